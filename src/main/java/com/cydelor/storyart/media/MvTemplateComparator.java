/*
 * Orders templates by the order of their group in MvSortUtil.groupOrders, highest first, then
 * local resources before remote ones, then by the template's own order, highest first. Templates
 * whose group is empty or missing from the map compare equal to each other and sort after the
 * known ones.
 */
package com.cydelor.storyart.media;

import android.text.TextUtils;

import com.cydelor.storyart.bean.MvTemplate;

import java.util.Comparator;

final class MvTemplateComparator implements Comparator<MvTemplate> {

  @Override
  public int compare(MvTemplate m1, MvTemplate m2) {
    boolean known1 = !MvSortUtil.groupOrders.isEmpty() &&
            !TextUtils.isEmpty(m1.getGroupName()) &&
            MvSortUtil.groupOrders.get(m1.getGroupName()) != null;
    boolean known2 = !MvSortUtil.groupOrders.isEmpty() &&
            !TextUtils.isEmpty(m2.getGroupName()) &&
            MvSortUtil.groupOrders.get(m2.getGroupName()) != null;
    if (!known1 || !known2) {
      return known1 == known2 ? 0 : (known1 ? -1 : 1);
    }
    int groupOrder = MvSortUtil.groupOrders.get(m2.getGroupName()).compareTo(MvSortUtil.groupOrders.get(m1.getGroupName()));
    if (groupOrder != 0) {
      return groupOrder;
    }
    if (m1.isLocalRes() && !m2.isLocalRes()) {
      return -1;
    } else if (m2.isLocalRes() && !m1.isLocalRes()) {
      return 1;
    }
    return (Integer.valueOf(m2.getOrder())).compareTo(m1.getOrder());
  }
}
