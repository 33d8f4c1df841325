package com.cydelor.storyart.network;

import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;

import java.util.List;

/**
 * <p>Description: networkUtils callback interface used by up param.
 */
public interface ResourceCallback {
    /**
     * On success.
     *
     * @param groups the groups
     */
    void onSuccess(List<MusicCateBean> groups, ResourceRepo.Body body);

    /**
     * On failure.
     *
     * @param t the t
     */
    void onFailure(Throwable t);
}
