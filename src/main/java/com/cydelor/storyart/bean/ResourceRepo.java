/*
 * Maps a server reply onto Java objects for Gson: a top-level envelope with numeric c and t, a
 * loosely typed m, and a body under "d". The body carries one page of MusicCateBean entries plus
 * total count, current page, page count, page size and a suffix string.
 */
package com.cydelor.storyart.bean;

import com.google.gson.annotations.SerializedName;
import com.cydelor.storyart.common.bean.MusicCateBean;

import java.util.List;

public class ResourceRepo {

  /**
   * Gson reads the JSON key "d" into this field; c and t carry no annotation and match keys by
   * their own names.
   */
  @SerializedName("d") private Body body;
  private int c;
  /**
   * Typed as Object, so Gson fills it with whatever shape the reply has, such as a map, list,
   * string or number.
   */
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

  /**
   * Static nested class, so Gson can build it without an enclosing ResourceRepo instance.
   */
  public static class Body {

    /**
     * Read from the JSON key "list"; getList and setList follow that key rather than the field
     * name.
     */
    @SerializedName("list") private List<MusicCateBean> templateList;
    private int totalCount;
    private int currPage;
    private int totalPage;
    private int pageSize;
    private String suffix;

    public int getCurrPage() {
      return currPage;
    }

    public List<MusicCateBean> getList() {
      return templateList;
    }

    public int getPageSize() {
      return pageSize;
    }

    public String getSuffix() {
      return suffix;
    }

    public int getTotalCount() {
      return totalCount;
    }

    public int getTotalPage() {
      return totalPage;
    }

    public void setCurrPage(int currPage) {
      this.currPage = currPage;
    }

    public void setList(List<MusicCateBean> templateList) {
      this.templateList = templateList;
    }

    public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
    }

    public void setSuffix(String suffix) {
      this.suffix = suffix;
    }

    public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
      this.totalPage = totalPage;
    }
  }
}
