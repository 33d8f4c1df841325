/*
 * An Initializer that adds one prepare() step.
 */
package com.calnonex.component.base.component.segment

import com.calnonex.component.base.Initializer

interface ISegmentListener : Initializer {

    fun prepare()

}
