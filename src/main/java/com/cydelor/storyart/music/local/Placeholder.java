/*
 * Declares an empty package-private class with no members.
 */
package com.cydelor.storyart.music.local;

class Placeholder {
}
