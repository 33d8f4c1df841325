/*
 * Manages up to three picture attachments on a feedback screen, using three fixed rows that each
 * hold a description TextView and an ImageView. addImage checks the resolved file size before
 * appending a Uri to imageUris, and every change to the list goes through refreshViews, which
 * labels the used rows and hides the rest. getFilePath turns each Uri into a path, and the label,
 * the size check and getImagePaths all depend on it. removeSelectedImage acts on the
 * package-visible selectedIndex, which starts at -1 and is not assigned in this class.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class ImageUploadView {

    private final String TAG = "ImageUploadView";

    private final int MAX_COUNT = 3;    // 最大上传图片的数量
    private List<Uri> imageUris = new ArrayList<>();    // 已经添加的图片

    private LinearLayout[] imageLayouts = new LinearLayout[MAX_COUNT];
    private TextView[] imageDescriptions = new TextView[MAX_COUNT];
    private ImageView[] imageViews = new ImageView[MAX_COUNT];

    int selectedIndex = -1;

    private Activity activity;
    Handler handler;

    public ImageUploadView(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        initViews();
        refreshViews();
    }

    /**
     * Builds the label from the base name, then the size in parentheses, then the extension,
     * cutting only the base name so the label stays within 22 characters before an ellipsis. For
     * example, /a/my.photo.jpg of 200 KB gives the name my.photo and the tail (200KB).jpg, which
     * is 11 characters, so the result is my.photo(200KB).jpg.
     */
    private String getDisplayName(Uri uri) {
        String path = getFilePath(uri);
        String[] arr = path.split("/");
        String name = arr[arr.length - 1];
        String [] arrName = name.split("\\.");
        String fileName = arrName[0];
        for (int i = 1; i < arrName.length - 1; i++) {  //fileName中可能包含 "."
            fileName = fileName + "." + arrName[i];
        }
        String fileSize = "(" + getFileSizeText(uri) + ")";
        String tail = fileSize + (arrName.length > 1 ? "." + arrName[arrName.length-1] : "");
        if (fileName.length() > 22 - tail.length()) {
            fileName = fileName.substring(0, 22 - tail.length()) + "...";
        }
        return fileName + tail;
    }

    /**
     * A null Uri or an unrecognised scheme gives null. File Uris and Uris with no scheme use their
     * path directly, while content Uris read the media DATA column of the first cursor row.
     */
    private String getFilePath(Uri uri) {
        String filePath = null;

        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        return filePath;
    }

    private void initViews() {
        imageLayouts[0] = activity.findViewById(R.id.ll_image1);
        imageLayouts[1] = activity.findViewById(R.id.ll_image2);
        imageLayouts[2] = activity.findViewById(R.id.ll_image3);
        imageDescriptions[0] = activity.findViewById(R.id.tv_des_1);
        imageDescriptions[1] = activity.findViewById(R.id.tv_des_2);
        imageDescriptions[2] = activity.findViewById(R.id.tv_des_3);
        imageViews[0] = activity.findViewById(R.id.iv_img_1);
        imageViews[1] = activity.findViewById(R.id.iv_img_2);
        imageViews[2] = activity.findViewById(R.id.iv_img_3);

        for (int i = 0; i < imageLayouts.length; i++) {
            imageLayouts[i].setOnClickListener(new ImageItemClickListener(this, i));
            imageViews[i].setOnClickListener(new ImageAttachClickListener(this, i));
        }
    }

    public void removeSelectedImage() {
        if (selectedIndex >= 0 && selectedIndex < imageUris.size()) {
            imageUris.remove(selectedIndex);
            refreshViews();
        }
    }

    /**
     * The loop index carries over from the first loop into the second, so rows 0 to size-1 are
     * shown in insertion order and the rest are hidden. With two images, rows 0 and 1 are VISIBLE
     * and row 2 is GONE. Callers keep the list at or under MAX_COUNT by checking canAddImage
     * first.
     */
    public void refreshViews() {
        int i;
        for (i = 0; i < imageUris.size(); ++i) {
            imageDescriptions[i].setText("" + getDisplayName(imageUris.get(i)));
            imageLayouts[i].setVisibility(View.VISIBLE);
        }
        for (; i < MAX_COUNT; ++i) {
            imageLayouts[i].setVisibility(View.GONE);
        }
    }

    /**
     * 可否添加图片文件
     */
    public boolean canAddImage() {
        return imageUris.size() < MAX_COUNT;
    }

    /**
     * 判断图片大小是否在限制内
     */
    private boolean isImageSizeValid(Uri uri) {
        // A path that cannot be resolved fails the check. Integer division truncates, so any file
        // under 3,146,752 bytes passes, and a missing file counts as length 0.
        String path = getFilePath(uri);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // 最大上传的size，单位KB（3M）
        return new File(path).length() / 1024 <= 3072L;
    }

    /**
     * 添加图片文件，如果可以
     */
    public void addImage(Uri uri) {
        // Files that fail the check are not added; an empty message with what = 3 goes to the
        // handler given at construction instead.
        if (isImageSizeValid(uri)) {
            imageUris.add(uri);
            refreshViews();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 获取文件大小的描述信息
     */
    private String getFileSizeText(Uri uri) {
        // Sizes under 1024 KB show as whole kilobytes, truncated: 524,800 bytes shows as 512KB.
        // Larger sizes show as megabytes to one decimal place, rounded half up (mode 4): 1,572,864
        // bytes shows as 1.5MB.
        String path = getFilePath(uri);
        File file = new File(path);

        String result = "";
        //单位是byte
        if(file.length() / 1024 < 1024) {
            Log.v(TAG, file.length() / 1024 + "KB");
            result = file.length() / 1024 + "KB";
        } else {
            BigDecimal decimal = new BigDecimal(file.length() / 1024.0 / 1024.0).setScale(1, 4);
            Log.v(TAG, decimal + "MB");
            result = decimal + "MB";
        }
        return result;
    }

    /**
     * 获取uri的文件列表
     */
    public List<Uri> getImageUris() {
        return imageUris;
    }

    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < imageUris.size(); ++i) {
            paths.add(getFilePath(imageUris.get(i)));
        }
        return paths;
    }
}
