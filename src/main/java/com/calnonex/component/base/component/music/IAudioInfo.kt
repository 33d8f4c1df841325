/*
 * Marks audio info objects that must be Parcelable, adding no members.
 */
package com.calnonex.component.base.component.music

import android.os.Parcelable

interface IAudioInfo : Parcelable
