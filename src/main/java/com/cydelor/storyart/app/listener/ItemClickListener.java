/*
 * Turns a plain click into an item callback carrying a fixed position. One instance is made per
 * item, and it reports the position it was built with along with the clicked view.
 */
package com.cydelor.storyart.app.listener;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

public final class ItemClickListener implements View.OnClickListener {
  public interface ItemClickCallback {
    void onItemClick(int position, View view);
  }


  final ItemClickCallback callback;


  public ItemClickListener(ItemClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }


  final int position;


  public void onClick(View view) {
    List<Object> list = new ArrayList();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/generated/callback/OnClickListener", "onClick", "onClick(Landroid/view/View;)V");
    // The callback is not null-checked here, so it must be non-null when the listener is
    // constructed.
    this.callback.onItemClick(this.position, view);
  }
}
