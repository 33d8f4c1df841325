package com.calnonex.component.base.component.static_edit

import android.os.Parcelable

/**
 * A layer's picture paths, passed between components.
 */
interface ILayerModel : Parcelable
