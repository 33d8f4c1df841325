/*
 * On each email edit, switches the icon and underline between an empty look and a filled look,
 * then refreshes the submit button. For example, "" gives feedback_email_selector with #9595A1,
 * and any character gives feedback_email_pre with #35D2F2.
 */
package com.cydelor.storyart.setting.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import music.video.slideshow.maker.R;

class EmailTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    EmailTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only emptiness matters here; the address format is checked when submit is clicked.
        if (s.length() == 0) {
            activity.emailIcon.setImageResource(R.drawable.feedback_email_selector);
            activity.emailLine.setBackgroundColor(Color.parseColor("#9595A1"));
        } else {
            activity.emailIcon.setImageResource(R.drawable.feedback_email_pre);
            activity.emailLine.setBackgroundColor(Color.parseColor("#35D2F2"));
        }
        activity.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
