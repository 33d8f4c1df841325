/*
 * A lazily created, process-wide singleton that reads two image paths from the private PictureInfo
 * preferences, returning an empty string when a key is absent. The preferences are opened from the
 * first Context passed in.
 */
package com.cydelor.storyart.setting.feedback;

import android.content.Context;
import android.content.SharedPreferences;

public class PictureInfoStore {

    private static SharedPreferences prefs = null;
    private static PictureInfoStore instance = null;

    private PictureInfoStore(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("PictureInfo", Context.MODE_PRIVATE);
        }
    }

    public static PictureInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new PictureInfoStore(context);
        }

        return instance;
    }

    public String getSourceImage() {
        return prefs.getString("source_image","");
    }

    public String getImage() {
        return prefs.getString("image","");
    }
}
