/*
 * Holds one group record together with the CateBean resources it contains, as plain fields behind
 * getters and setters. Gson binds the resource list to the resourceList JSON key. The display name
 * passes through LanguageUtils before it is returned.
 */
package com.cydelor.storyart.common.bean;

import com.google.gson.annotations.SerializedName;
import com.cydelor.storyart.common.net.LanguageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: the resource list serializes with the group because CateBean is Serializable too.
 */
public class GroupBean implements Serializable, Cloneable {

    private String chargeLevel;
    private int createTime;
    private String detailImgUrl;
    private String groupName;
    private int groupType;
    private int id;
    /**
     * Gson reads and writes this field under the resourceList key. The key is given explicitly, so
     * renaming the field keeps the same JSON key.
     */
    @SerializedName("resourceList")
    private List<CateBean> resourceList;
    private String shopImgUrl;
    private String showName;
    private String smallImgUrl;
    private String videoPreviewUrl;
    private int subscriptTypeHot;
    private int subscriptTypeNew;

    private int updateTime;
    private long supportHighVersion;
    private long supportLowVersion;

    public String getChargeLevel() {
        return chargeLevel;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this bean.
     */
    public List<CateBean> getResourceList() {
        return resourceList;
    }

    public String getShopImgUrl() {
        return shopImgUrl;
    }

    /**
     * Returns what LanguageUtils.getCurrentLanguageName gives for the stored showName, not the raw
     * value passed to setShowName.
     */
    public String getShowName() {
        return LanguageUtils.getCurrentLanguageName(showName);
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public int getSubscriptTypeHot() {
        return subscriptTypeHot;
    }

    public int getSubscriptTypeNew() {
        return subscriptTypeNew;
    }

    public long getSupportHighVersion() {
        return supportHighVersion;
    }

    public long getSupportLowVersion() {
        return supportLowVersion;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setChargeLevel(String chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    /**
     * Plain getter; unlike CateBean, nothing in this class is derived lazily.
     */
    public String getVideoPreviewUrl() {
        return videoPreviewUrl;

    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the given list reference without copying it; a null list is kept as is.
     */
    public void setResourceList(List<CateBean> resourceList) {
        this.resourceList = resourceList;
    }

    public void setShopImgUrl(String shopImgUrl) {
        this.shopImgUrl = shopImgUrl;
    }

    /**
     * Stores the raw name. getShowName applies the language lookup on every read, not here.
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public void setSubscriptTypeHot(int subscriptTypeHot) {
        this.subscriptTypeHot = subscriptTypeHot;
    }

    public void setSubscriptTypeNew(int subscriptTypeNew) {
        this.subscriptTypeNew = subscriptTypeNew;
    }

    public void setSupportHighVersion(long supportHighVersion) {
        this.supportHighVersion = supportHighVersion;
    }

    public void setSupportLowVersion(long supportLowVersion) {
        this.supportLowVersion = supportLowVersion;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

}
