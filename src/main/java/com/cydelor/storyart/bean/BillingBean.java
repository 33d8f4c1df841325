/*
 * Holds one purchase record as plain fields with getters and setters: product, price, quantity,
 * order and token data, plus af-prefixed values kept as strings. toString prints every field in
 * one line.
 */
package com.cydelor.storyart.bean;

public class BillingBean {
  private String productId;
  private String price;
  private int productNum;
  private String appsflyerId;
  private String eventCurrency;
  private String orderId;
  /**
   * Reported through isIfBuyOut, following the bean naming rule that boolean getters start with
   * "is".
   */
  private boolean ifBuyOut;
  /**
   * Kept as a long rather than an int, so values such as millisecond timestamps fit without
   * overflow.
   */
  private long purchaseTime;
  private String purchaseToken;
  /**
   * Separate from purchaseToken; the two are stored and printed independently, and neither setter
   * touches the other.
   */
  private String token;
  private String afContentId;
  private String afContentType;
  /**
   * The af-prefixed quantity and revenue are strings, unlike productNum and price handling
   * elsewhere, so callers convert them themselves.
   */
  private String afQuantity;
  private String afRevenue;

  public String getAfContentId() {
    return afContentId;
  }

  public String getAfContentType() {
    return afContentType;
  }

  public String getAfQuantity() {
    return afQuantity;
  }

  public String getAfRevenue() {
    return afRevenue;
  }

  public String getAppsflyerId() {
    return appsflyerId;
  }

  public String getEventCurrency() {
    return eventCurrency;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPrice() {
    return price;
  }

  public String getProductId() {
    return productId;
  }

  public int getProductNum() {
    return productNum;
  }

  public long getPurchaseTime() {
    return purchaseTime;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public String getToken() {
    return token;
  }

  public boolean isIfBuyOut() {
    return ifBuyOut;
  }

  public void setAfContentId(String afContentId) {
    this.afContentId = afContentId;
  }

  public void setAfContentType(String afContentType) {
    this.afContentType = afContentType;
  }

  public void setAfQuantity(String afQuantity) {
    this.afQuantity = afQuantity;
  }

  public void setAfRevenue(String afRevenue) {
    this.afRevenue = afRevenue;
  }

  public void setAppsflyerId(String appsflyerId) {
    this.appsflyerId = appsflyerId;
  }

  public void setEventCurrency(String eventCurrency) {
    this.eventCurrency = eventCurrency;
  }

  public void setIfBuyOut(boolean ifBuyOut) {
    this.ifBuyOut = ifBuyOut;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductNum(int productNum) {
    this.productNum = productNum;
  }

  public void setPurchaseTime(long purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  public void setPurchaseToken(String purchaseToken) {
    this.purchaseToken = purchaseToken;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public String toString() {
    // Values are joined unquoted, so a null field prints as the text null; the list ends with
    // ",}", and productNum 1 with ifBuyOut false yields "...,productNum:1,...,ifBuyOut:false,...".
    return "{appsflyerId:" + appsflyerId + ",orderId:" + orderId + ",productId:" + productId +
        ",price:" + price
        + ",productNum:" + productNum + ",eventCurrency:" + eventCurrency + ",ifBuyOut:"
        + ifBuyOut
        + ",purchaseTime:" + purchaseTime + ",purchaseToken:" + purchaseToken + ",token:" + token
        + ",afContentId:" + afContentId + ",afContentType:" + afContentType
        + ",afRevenue:" + afRevenue + ",afQuantity:" + afQuantity + ",}";
  }
}
