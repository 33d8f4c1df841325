package com.calnonex.component.base.component.player

/**
 * The view a player shows its template in (PlayerView): a ViewGroup whose first child is the
 * SlideView.
 */
interface IPlayerDataListener
