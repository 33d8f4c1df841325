/*
 * Filter module contract; adds nothing to the inherited initialize method.
 */
package com.calnonex.component.base.core.filter

import com.calnonex.component.base.Initializer

interface FilterModule : Initializer
