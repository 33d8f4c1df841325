package com.cydelor.f.callback;

public interface OnToggleListener {
    void onToggle(boolean done);
}
