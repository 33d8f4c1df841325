/*
 * Clickable text span that opens SettingWebActivity. The intent carries the localized privacy
 * policy title under the extra "text" and the page address under "http".
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydelor.storyart.setting.SettingWebActivity;

import music.video.slideshow.maker.R;

class PrivacyPolicySpan extends ClickableSpan {
    final MainActivity activity;

    PrivacyPolicySpan(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.getApplicationContext(), SettingWebActivity.class);
        intent.putExtra("text", activity.getResources().getString(R.string.mv_str_privacy_policy));
        intent.putExtra("http", "http://legal.example/us/pp.html");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, ClickableSpan's default link color and underline are not
        // applied. The text keeps its normal paint, with underlining explicitly off.
        ds.setUnderlineText(false);
    }
}
