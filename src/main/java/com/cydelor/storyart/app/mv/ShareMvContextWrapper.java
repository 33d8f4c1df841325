/*
 * Context wrapper for the share screen that answers AUDIO_SERVICE lookups from the application
 * context and passes every other service name to the wrapped base context.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.content.ContextWrapper;

class ShareMvContextWrapper extends ContextWrapper {
    final ShareMvActivity activity;

    ShareMvContextWrapper(ShareMvActivity activity, Context base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
