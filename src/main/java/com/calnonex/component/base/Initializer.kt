/*
 * One-method setup contract that FilterModule extends without adding members.
 */
package com.calnonex.component.base

interface Initializer {

    fun initialize()
}
