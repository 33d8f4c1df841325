/*
 * Declares an empty package-private class with no members.
 */
package com.cydelor.cloudsegment;

class SegmentPlaceholder {
}
