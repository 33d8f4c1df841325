package com.cydelor.storyart.common.ads;

/**
 * Slot ids of the ad server's config that the app names by role; the other slots (691 back home,
 * 693 gallery banner, 694 make video, 696 gift video, 711 save banner) are named by number.
 */
public class AdConstants {
    /** The reward video that unlocks a template and serves the gift box. */
    public static final int slotIdFirst = 690;
    /** The main interstitial of the home page. */
    public static final int slotIdSecond = 692;
    /** The interstitial before sharing a saved video. */
    public static final int slotIdThird = 695;
}
