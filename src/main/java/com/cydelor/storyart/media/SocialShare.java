package com.cydelor.storyart.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.cydelor.storyart.R;
import com.cydelor.storyart.common.net.ToastHelper;

import java.util.List;

public class SocialShare {

    /**
     * isStory picks Instagram's story handler instead of the feed handler, and the intent is sent
     * only when that handler activity is among the activities that accept it.
     */
    public static void shareToInstagram(Activity activity, Uri uri, String type, boolean isStory) {
        if (!isAppInstalled(activity, "com.instagram.android")) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.instagram_notinstall_alert),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //ins逻辑
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type + "/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // Add caption to post.
        StringBuilder caption = new StringBuilder();

        caption.append("");
        caption.append("#Picslide");
        shareIntent.putExtra(Intent.EXTRA_TEXT, caption.toString());

        final PackageManager packageManager = activity.getPackageManager();
        // Lists every installed activity that accepts this send intent, so the loop can look for
        // Instagram's handlers by class name.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, 0);
        boolean canStoryShare = false, canFeedShare = false;
        for (ResolveInfo info : activities) {
            Log.d("share_debug", "info.activityInfo.name = " + info.activityInfo.name);
            // Class names are compared without regard to case, and a match pins the intent to that
            // explicit component; a later match would replace an earlier one.
            if (isStory && info.activityInfo.name.equalsIgnoreCase("com.instagram.share.handleractivity.StoryShareHandlerActivity")) {
                shareIntent.setClassName("com.instagram.android", "com.instagram.share.handleractivity.StoryShareHandlerActivity");
                canStoryShare = true;
            } else if (!isStory && info.activityInfo.name.equalsIgnoreCase("com.instagram.share.handleractivity.ShareHandlerActivity")) {
                shareIntent.setClassName("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
                canFeedShare = true;
            }
        }
        // resolveActivity checks that the pinned component resolves; when neither handler matched,
        // the same not-installed toast is shown even though the package exists.
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null && (canFeedShare || canStoryShare)) {
            activity.startActivityForResult(Intent.createChooser(shareIntent, "Share"), 569);
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.instagram_notinstall_alert),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareToTikTok(Activity activity, Uri mediaUri, String type) {
        if (!isAppInstalled(activity, "com.ss.android.ugc.trill")) {
            ToastHelper.showToast(activity, activity.getString(R.string.tiktok_notinstall_alert));
            return;
        }
        Intent wxIntent = new Intent();
        wxIntent.setAction(Intent.ACTION_SEND);
        wxIntent.setType(type + "/*");
        wxIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        wxIntent.putExtra(Intent.EXTRA_TEXT, "#Picslide");
        // setPackage limits the chooser to TikTok activities that accept this MIME type.
        wxIntent.setPackage("com.ss.android.ugc.trill");
        activity.startActivityForResult(Intent.createChooser(wxIntent, "Share"), 569);
    }

    /**
     * 分享到WhatsApp
     */
    public static void shareToWhatsApp(Activity activity, Uri uri, String type) {
        if (!isAppInstalled(activity, "com.whatsapp")) {
            ToastHelper.showToast(activity, activity.getString(R.string.whatsapp_notinstall_alert));
            return;
        }
        Intent wxIntent = new Intent();
        wxIntent.setAction(Intent.ACTION_SEND);
        wxIntent.setType(type + "/*");
        wxIntent.putExtra(Intent.EXTRA_STREAM, uri);
        wxIntent.putExtra(Intent.EXTRA_TEXT, "#Picslide");
        // Limiting the intent to the WhatsApp package means the chooser lists only its send
        // targets.
        wxIntent.setPackage("com.whatsapp");
        activity.startActivityForResult(Intent.createChooser(wxIntent, "Share"), 569);
    }


    /**
     * 分享到更多
     */
    public static void shareToChooser(Activity activity, Uri uri, String type) {
        // No package or caption is set, so any app that accepts the MIME type can appear, under
        // the share_send_to_string title.
        Intent wxIntent = new Intent();
        wxIntent.setAction(Intent.ACTION_SEND);
        wxIntent.setType(type + "/*");
        wxIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivityForResult(Intent.createChooser(wxIntent, activity.getResources().getText(R.string.share_send_to_string)), 569);
    }

    /**
     * The uri parameter holds a package name; getPackageInfo throws NameNotFoundException when
     * that package is absent, and that is the only case that gives false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(uri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
