/*
 * Process-wide holder, created lazily on first getInstance, for the file produced by a camera
 * capture, so one component can store it and another read it later.
 */
package com.cydelor.storyart.core;

import android.util.Log;

import java.io.File;

/**
 * 单例类，用于管理拍照生成的文件
 */

public class CameraFileManager {

    private File cameraFile;
    private String cameraPath;

    private static CameraFileManager instance;

    private CameraFileManager() {
    }

    public static CameraFileManager getInstance() {
        if (instance == null) {
            Log.d("CameraFileManager", "getInstance: create new instance.");
            instance = new CameraFileManager();
        }
        return instance;
    }

    public File getCameraFile() {
        // The logged value shows whether a file was set beforehand; null means no setCameraFile
        // call has stored one yet.
        Log.d("CameraFileManager", "getCameraFile mCameraFile: " + cameraFile);
        return cameraFile;
    }

    public void setCameraFile(File cameraFile) {
        Log.d("CameraFileManager", "setCameraFile : " + cameraFile);
        this.cameraFile = cameraFile;
        if (this.cameraFile != null) {
            cameraPath = this.cameraFile.getAbsolutePath();
        }
    }
}
