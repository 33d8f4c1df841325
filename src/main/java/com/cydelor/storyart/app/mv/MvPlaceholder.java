/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.cydelor.storyart.app.mv;

class MvPlaceholder {
}
