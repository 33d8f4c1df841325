/*
 * Stores device and app facts (screen resolution, memory size, model, OS and app versions, a
 * platform code) with plain getters and setters, and prints them in toString.
 */
package com.cydelor.storyart.bean;

public class DeviceBean {
  private String resolution;
  private int memSize;
  private String model;
  private String osVersion;
  private int platform;
  private String appVersion;

  public String getAppVersion() {
    return appVersion;
  }

  public int getMemSize() {
    return memSize;
  }

  public String getModel() {
    return model;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public int getPlatform() {
    return platform;
  }

  public String getResolution() {
    return resolution;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setMemSize(int memSize) {
    this.memSize = memSize;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public void setPlatform(int platform) {
    this.platform = platform;
  }

  public void setResolution(String resolution) {
    this.resolution = resolution;
  }

  @Override
  public String toString() {
    // No separators sit between entries, so resolution "720x1280" and memSize 2 print as
    // "{resolution:720x1280memSize:2model:...}".
    return "{resolution:" + resolution + "memSize:" + memSize + "model:" + model + "osVersion:"
        + osVersion
        + "platform:" + platform + "appVersion:" + appVersion + "}";
  }
}
