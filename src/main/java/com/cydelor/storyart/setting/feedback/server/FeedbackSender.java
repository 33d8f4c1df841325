/*
 * Collects attachments and device details and posts them as one multipart feedback request without
 * waiting for the reply. The file parts are the DeviceInfo image paths plus the two paths stored
 * in PictureInfoStore, and each stored path is added only if it is non-empty and exists on disk.
 * All fields go into the shared MultipartHelper instance, which is built into parts and enqueued
 * on the Retrofit service, with FeedbackCallback receiving the result.
 */
package com.cydelor.storyart.setting.feedback.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.network.MultipartHelper;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.storyart.setting.feedback.DeviceInfo;
import com.cydelor.storyart.setting.feedback.PictureInfoStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * sendFeedback via network
 */
public class FeedbackSender {

    public static void sendFeedback(Context context, DeviceInfo deviceInfo) {
        List<String> path = new ArrayList<>();
        if (deviceInfo.getImagePaths() != null) {
            path.addAll(deviceInfo.getImagePaths());
        }

        // The stored image is appended before the source image, so the file order is: user
        // attachments, then image, then source image.
        String photoPath = PictureInfoStore.getInstance(context).getImage();
        if (!TextUtils.isEmpty(photoPath)) {
            Log.v("FeedbackServer", "path:" + photoPath);
            if (FileUtil.fileExists(photoPath)) {
                path.add(photoPath);
            } else {
                Log.v("FeedbackServer", "isFileExist false");
            }
        }
        String sourcePath = PictureInfoStore.getInstance(context).getSourceImage();
        if (!TextUtils.isEmpty(sourcePath)) {
            Log.v("FeedbackServer", "path:" + sourcePath);
            if (FileUtil.fileExists(sourcePath)) {
                path.add(sourcePath);
            } else {
                Log.v("FeedbackServer", "isFileExist false");
            }
        }

        MultipartHelper helper = MultipartHelper.getInstance();
        helper.addFormField("email", deviceInfo.getEmail());
        helper.addFormField("description", deviceInfo.getDescription());
        helper.addFormFiles("feedbackImage", path);
        helper.addFormField("mobileBrand", deviceInfo.brand);
        helper.addFormField("mobileType", deviceInfo.model);
        helper.addFormField("osVersion", deviceInfo.systemVersion);
        helper.addFormField("lang", deviceInfo.language);
        helper.addFormField("country", deviceInfo.country);
        helper.addFormField("osInformation", deviceInfo.buildSummary());
        helper.addFormField("currentAppVersion", DeviceInfo.getAppVersion(context));
        helper.addFormField("preAppVersion", deviceInfo.getUpdateVersion(context));
        helper.addFormField("packageName", deviceInfo.packageName);

        List<MultipartBody.Part> parts = helper.build();

        // enqueue runs the upload asynchronously, and ifWise is always sent as "true".
        FeedbackApi.getService().uploadFeedback(parts,"true").enqueue(new FeedbackCallback());
    }
}
