/*
 * Serializable record of one page of a subscription template, holding its id, language, display
 * texts, button text and the SkuInfo tied to it; SubscribeTemplate keeps a list of these.
 */
package com.cydelor.cloudsubscription.bean;

import java.io.Serializable;

/**
 * Java serialization of this object works only because SkuInfo is Serializable too; adding a field
 * of a non-serializable type would make writing it fail.
 */
public class PageRelation implements Serializable {
    private int id;
    private String lang;
    /**
     * 该订阅页面的Sku商品相关信息
     */
    private SkuInfo skuInfo;

    /**
     * sku 内容
     */
    private String content;

    /**
     * 显示打折 eg： 49% off
     */
    private String discount;

    /**
     * Subscribe Button content
     */
    private String btnContent;

    private int type;

    public String getBtnContent() {
        return btnContent;
    }

    public String getContent() {
        return content;
    }

    public String getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public int getType() {
        return type;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setSkuInfo(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
