/*
 * Serializable pair of strings holding the SKU id and the purchase mode configured on a
 * subscription page; PageRelation embeds one of these.
 */
package com.cydelor.cloudsubscription.bean;

import java.io.Serializable;

public class SkuInfo implements Serializable {
    /**
     * 订阅页中配置的 Sku 购买方式
     */
    private String scType;
    /**
     * 订阅页中配置的 SKUId
     */
    private String skuId;

    public String getScType() {
        return scType;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setScType(String scType) {
        this.scType = scType;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
