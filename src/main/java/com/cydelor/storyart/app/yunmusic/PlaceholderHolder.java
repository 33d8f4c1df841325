/*
 * Empty package-private class with no fields or methods.
 */
package com.cydelor.storyart.app.yunmusic;

class PlaceholderHolder {
}
