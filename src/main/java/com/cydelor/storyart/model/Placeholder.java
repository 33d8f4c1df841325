/*
 * Empty model class with no fields or behavior.
 */
package com.cydelor.storyart.model;

public class Placeholder {
}
