package com.cydelor.storyart.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of ApiService.getVersion. Same envelope as ResourceRepo: body from JSON key "d",
 * m from "m", c (the server's status code, 500 when it has no version info) and t from their own
 * names. The body carries the newest version under "information".
 */
public class VersionRepo {

  @SerializedName("d") private Body body;
  private int c;
  @SerializedName("m") private Object m;
  private int t;

  public Body getBody() {
    return body;
  }

  public int getC() {
    return c;
  }

  public Object getM() {
    return m;
  }

  public int getT() {
    return t;
  }

  public void setBody(Body body) {
    this.body = body;
  }

  public void setC(int c) {
    this.c = c;
  }

  public void setM(Object m) {
    this.m = m;
  }

  public void setT(int t) {
    this.t = t;
  }

  public static class Body {

    @SerializedName("information") private VersionUpdateInfo information;

    public VersionUpdateInfo getInformation() {
      return information;
    }

    public void setInformation(VersionUpdateInfo information) {
      this.information = information;
    }
  }
}
