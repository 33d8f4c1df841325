package com.cydelor.storyart.network;

import com.cydelor.storyart.bean.VersionUpdateInfo;

/**
 * <p>Description: networkUtils callback interface used by up param.
 */
public interface VersionCallback {
    /**
     * On version update. Return update info.
     *
     * @param versionUpdateInfo the version update info
     */
    void onVersionUpdate(VersionUpdateInfo versionUpdateInfo);

    /**
     * On failure.
     *
     * @param t the t
     */
    void onFailure(Throwable t);
}
