/*
 * Serializable description of one subscription template: its id and type, URL data, button
 * placement and style, location fields and a list of PageRelation entries with per-page texts and
 * SKUs. Serializing it carries the whole list along, so every PageRelation and its SkuInfo must
 * stay Serializable.
 */
package com.cydelor.cloudsubscription.bean;

import java.io.Serializable;
import java.util.List;

public class SubscribeTemplate implements Serializable {
    /**
     * 订阅模板类型
     */
    private int templateType;
    /**
     * 订阅模板ID
     */
    private int id;

    private String scName;
    private String scUrl;
    /**
     * 该订阅页面包含页面数量
     */
    private int scUrlSize;
    private int scUrlType;


    private String ad;
    /**
     * Int fields hold 0 when their key is absent from the JSON Gson reads, since Gson leaves
     * missing keys at the Java default.
     */
    private int appId;
    /**
     * 场景位置
     */
    private String location;

    /**
     * 场景位置对应的ID
     */
    private String locationId;

    private int btnLocation;
    private int btnStyle;

    /**
     * Null until set; when Gson fills it, each element of the JSON array becomes one PageRelation,
     * and the count is not tied to scUrlSize by anything in this class.
     */
    private List<PageRelation> pageRelation;

    public String getAd() {
        return ad;
    }

    public int getAppId() {
        return appId;
    }


    public int getBtnLocation() {
        return btnLocation;
    }

    public int getBtnStyle() {
        return btnStyle;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationId() {
        return locationId;
    }

    public List<PageRelation> getPageRelation() {
        return pageRelation;
    }

    public String getScName() {
        return scName;
    }

    public String getScUrl() {
        return scUrl;
    }

    public int getScUrlSize() {
        return scUrlSize;
    }

    public int getScUrlType() {
        return scUrlType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }


    public void setBtnLocation(int btnLocation) {
        this.btnLocation = btnLocation;
    }

    public void setBtnStyle(int btnStyle) {
        this.btnStyle = btnStyle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getPageRelation.
     */
    public void setPageRelation(List<PageRelation> pageRelation) {
        this.pageRelation = pageRelation;
    }

    public void setScName(String scName) {
        this.scName = scName;
    }

    public void setScUrl(String scUrl) {
        this.scUrl = scUrl;
    }

    public void setScUrlSize(int scUrlSize) {
        this.scUrlSize = scUrlSize;
    }

    public void setScUrlType(int scUrlType) {
        this.scUrlType = scUrlType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
