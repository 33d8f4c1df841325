package com.cydelor.f.callback;

public interface OnColorListener {
    void onTextureUpdated(int texId, int texWidth, int texHeight);
}
