package com.cydelor.storyart.bean;

/**
 * The newest app version the server offers: its version code (compared with the installed one)
 * and the text shown in the upgrade dialog. Gson reads the keys "versionCode" and "text".
 */
public class VersionUpdateInfo {

  private int versionCode;
  private String text;

  public int getVersionCode() {
    return versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
