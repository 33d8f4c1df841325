/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.calnonex.component.base.component.text

interface TextMarker
