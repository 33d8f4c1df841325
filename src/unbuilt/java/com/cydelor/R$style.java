/*
 * Lists style and theme resource identifiers as public static final int constants, all set inline,
 * so the compiler copies each value into the classes that use it. Values rise with the field names
 * in string order, where uppercase letters sort before lowercase. That is why
 * Widget_Support_CoordinatorLayout at 2131755718 comes before
 * com_applovin_mediation_MaxDebuggerActivity_ActionBar at 2131755719. This class has no static
 * block.
 */
package com.cydelor;

public final class R$style {
   /**
    * These are constant expressions, so a changed value here reaches other classes only once those
    * classes are recompiled.
    */
   public static final int LargeIconView = 2131755238;
   public static final int SmallIconView = 2131755316;
   public static final int TextAppearance_Compat_Notification = 2131755380;
   public static final int TextAppearance_Compat_Notification_Info = 2131755381;
   public static final int TextAppearance_Compat_Notification_Line2 = 2131755383;
   public static final int TextAppearance_Compat_Notification_Time = 2131755386;
   public static final int TextAppearance_Compat_Notification_Title = 2131755388;
   public static final int Theme_IAPTheme = 2131755443;
   public static final int Theme_dialog = 2131755539;
   public static final int Widget_Compat_NotificationActionContainer = 2131755614;
   public static final int Widget_Compat_NotificationActionText = 2131755615;
   public static final int Widget_Support_CoordinatorLayout = 2131755718;
   /**
    * The com_applovin_mediation entries run unbroken from 2131755719 to 2131755738, twenty values
    * for twenty fields.
    */
   public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar = 2131755719;
   public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar_Live = 2131755720;
   public static final int com_applovin_mediation_MaxDebuggerActivity_ActionBar_TitleTextStyle = 2131755721;
   public static final int com_applovin_mediation_MaxDebuggerActivity_Theme = 2131755722;
   public static final int com_applovin_mediation_MaxDebuggerActivity_Theme_Live = 2131755723;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_AdBadgeTextView = 2131755724;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_AutoScrollingTextView = 2131755725;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_CTAButton = 2131755726;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeAdBadgeTextView = 2131755727;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeScrollingBodyTextView = 2131755728;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeScrollingTitleTextView = 2131755729;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeVerticalBodyTextSize = 2131755730;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_LargeVerticalTitleTextSize = 2131755731;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_ScrollingTitleTextView = 2131755732;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallAdBadgeTextView = 2131755733;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallScrollingBodyTextView = 2131755734;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallScrollingTitleTextView = 2131755735;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallVerticalBodyTextSize = 2131755736;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_SmallVerticalTitleTextSize = 2131755737;
   public static final int com_applovin_mediation_nativeAds_MaxNativeAdView_TitleTextStyle = 2131755738;
   /**
    * Last and highest value, after a gap from 2131755738 to 2131755751.
    */
   public static final int mobpower_InterstitialDialogActivityTheme = 2131755751;

   /**
    * Private and empty, so the class only holds these constants.
    */
   private R$style() {
   }
}
