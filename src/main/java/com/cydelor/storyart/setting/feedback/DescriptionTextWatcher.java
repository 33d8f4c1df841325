/*
 * Re-evaluates the feedback screen's submit button on every edit of the description field by
 * calling FeedbackActivity.updateSubmitState; only onTextChanged does any work, while the before
 * and after callbacks are empty.
 */
package com.cydelor.storyart.setting.feedback;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    DescriptionTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
