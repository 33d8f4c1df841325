/*
 * Builds multipart form parts for Retrofit through one shared static builder. getInstance replaces
 * the builder, the add methods append to it, and build returns its parts, so each request must
 * start with getInstance.
 */
package com.cydelor.common.network;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartHelper {
    private static MultipartHelper instance;
    private static MultipartBody.Builder builder;

    private MultipartHelper() {

    }

    public static MultipartHelper getInstance() {
        if (instance == null) {
            instance = new MultipartHelper();
        }
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        return instance;
    }

    public MultipartHelper addFormField(String name, String value) {
        // Null or empty names and values are skipped without notice.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            builder.addFormDataPart(name, value);
        }
        return this;
    }

    public MultipartHelper addFormFiles(String name, List<String> filePaths) {
        if (TextUtils.isEmpty(name) || filePaths == null) {
            return this;
        }
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            // Every file gets the multipart/form-data content type and its own name as filename;
            // the file is read only when the body is written.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart(name, file.getName(), fileBody);
        }
        return this;
    }

    public List<MultipartBody.Part> build() {
        MultipartBody body = builder.build();
        return body.parts();
    }
}
