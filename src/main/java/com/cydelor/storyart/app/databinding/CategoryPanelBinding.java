/*
 * Holds the views of a category panel layout as public final fields, along with the
 * MyCollectionViewModel bound to them. A subclass supplies the views through the constructor. It
 * also implements setViewModel, which must store the model in viewModel so that getViewModel
 * returns it and binding can read it.
 */
package com.cydelor.storyart.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.vm.MyCollectionViewModel;

public abstract class CategoryPanelBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView actionText;
    public final TextView secondaryText;
    public final RecyclerView recyclerView;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RelativeLayout topLayout;
    public final TextView bottomText;
    /**
     * Set by setViewModel. A null value is treated as "no model" both when binding and when
     * clicked.
     */
    protected MyCollectionViewModel viewModel;

    /**
     * Passes localFieldCount on to ViewDataBinding, which sizes its table of observed fields from
     * it. Each view argument is stored as given, with no null check.
     */
    protected CategoryPanelBinding(Object bindingComponent, View root, int localFieldCount,
                                   TextView titleText, TextView actionText, TextView secondaryText, RecyclerView recyclerView,
                                   ImageView leftIcon, ImageView rightIcon, RelativeLayout topLayout, TextView bottomText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.actionText = actionText;
        this.secondaryText = secondaryText;
        this.recyclerView = recyclerView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topLayout = topLayout;
        this.bottomText = bottomText;
    }

    /**
     * Returns whatever setViewModel last stored, or null before any call.
     */
    public MyCollectionViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(MyCollectionViewModel viewModel);
}
