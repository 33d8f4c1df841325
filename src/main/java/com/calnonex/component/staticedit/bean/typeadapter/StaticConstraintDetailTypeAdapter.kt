/*
 * Pairs the IStaticConstraintDetail interface with the StaticConstraintDetail class by passing
 * that class to SerializeAdapter, for JSON serialization.
 */
package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.StaticConstraintDetail

class StaticConstraintDetailTypeAdapter : SerializeAdapter<IStaticConstraintDetail, StaticConstraintDetail>(StaticConstraintDetail::class.java)
