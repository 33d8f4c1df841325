/*
 * Delivers a group resource request's result: parsed groups plus response body, or the failure.
 */
package com.cydelor.storyart.network;

import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.GroupBean;

import java.util.List;

public interface GroupCallback {
    void onSuccess(List<GroupBean> groups, NewResourceRepo.Body body);

    void onFailure(Throwable t);
}
