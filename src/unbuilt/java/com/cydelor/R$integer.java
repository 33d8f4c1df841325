/*
 * Holds two integer resource identifiers as compile-time constants, in a class that cannot be
 * instantiated.
 */
package com.cydelor;

public final class R$integer {
   public static final int google_play_services_version = 2131361800;
   public static final int status_bar_notification_info_maxnum = 2131361813;

   private R$integer() {
   }
}
