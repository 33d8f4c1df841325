/*
 * Clickable text span that opens SettingWebActivity. The intent carries the localized terms-of-use
 * title under the extra "text" and the page address under "http".
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydelor.storyart.setting.SettingWebActivity;

import music.video.slideshow.maker.R;

class TermsOfUseSpan extends ClickableSpan {
    final MainActivity activity;

    TermsOfUseSpan(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.getApplicationContext(), SettingWebActivity.class);
        intent.putExtra("text", activity.getResources().getString(R.string.mv_str_terms_ues));
        intent.putExtra("http", "http://legal.example/us/tou.html");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides ClickableSpan's default styling without calling super, so neither the link
        // color nor an underline is drawn on this span.
        ds.setUnderlineText(false);
    }
}
