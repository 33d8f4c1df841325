/*
 * Decides VIP status from a template's tiny type: any value other than 1, such as a charge level
 * of 2, counts as VIP.
 */
package com.cydelor.storyart.media;

import android.content.Context;

import com.cydelor.storyart.bean.MvTemplate;

public class MvTemplateHelper {

  private static Context appContext;

  public static void setContext(Context context) {
    appContext = context;
  }

  public static boolean isVipTemplate(MvTemplate temp) {

    return temp.getTinyType() != 1;
  }

}
