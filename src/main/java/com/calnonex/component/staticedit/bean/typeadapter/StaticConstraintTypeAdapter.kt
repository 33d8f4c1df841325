/*
 * Pairs the IStaticConstraint interface with the StaticConstraint class by passing that class to
 * SerializeAdapter, for JSON serialization.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.StaticConstraint

class StaticConstraintTypeAdapter : SerializeAdapter<IStaticConstraint, StaticConstraint>(StaticConstraint::class.java)
