/*
 * Holds four ints in public final fields that the constructor sets once and nothing changes
 * afterwards.
 */
package com.cydelor.storyart.common.bean;

public class IntQuad {

    public final int first, second, third, fourth;

    public IntQuad(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
