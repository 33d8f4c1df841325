/*
 * Holds one group name together with its list of strings.
 */
package com.calnonex.component.base.component.static_edit

data class FloatResItem(
    val groupName: String,
    val list: List<String>
)
