package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.Action

/**
 * Pairs the IAction interface with Action, whose Class object is handed to SerializeAdapter.
 */
class ActionTypeAdapter : SerializeAdapter<IAction, Action>(Action::class.java)
