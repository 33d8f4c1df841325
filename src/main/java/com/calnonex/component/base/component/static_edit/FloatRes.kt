/*
 * A list of FloatResItem groups that inherits every ArrayList operation.
 */
package com.calnonex.component.base.component.static_edit

class FloatRes : java.util.ArrayList<FloatResItem>()
