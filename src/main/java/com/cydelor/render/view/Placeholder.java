/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cydelor.render.view;

class Placeholder {}
