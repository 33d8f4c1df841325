package com.cydelor.storyart.bean;

import com.google.gson.annotations.SerializedName;
import com.cydelor.storyart.common.bean.GroupBean;

import java.util.List;

/**
 * Answer of the group resource request (ApiService.getGroupResources). Same envelope as ResourceRepo:
 * body from JSON key "d", m from "m", c and t from their own names. The body holds the template
 * groups under "list".
 */
public class NewResourceRepo {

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

    /**
     * Read from JSON key "list"; null when the key is absent, so callers check before iterating.
     */
    @SerializedName("list") private List<GroupBean> groupList;

    public List<GroupBean> getList() {
      return groupList;
    }

    public void setList(List<GroupBean> groupList) {
      this.groupList = groupList;
    }
  }
}
