/*
 * Declares an empty class with no members, constructor parameters or supertype.
 */
package com.cydelor.storyart.app.mv

class MVFilterActivity
