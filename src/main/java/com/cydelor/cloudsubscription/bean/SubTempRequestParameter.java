/*
 * Parameter bean of strings, string lists and ints with no naming annotations, so a default Gson,
 * such as the one in JsonUtils.toJson, writes each field under its own Java name.
 */
package com.cydelor.cloudsubscription.bean;

import java.io.Serializable;
import java.util.List;

public class SubTempRequestParameter implements Serializable {

    /**
     * Lists stay null until set, and default Gson leaves null fields out of its output, so an
     * unset list produces no key at all rather than an empty array.
     */
    private List<String> ad;
    private List<String> channel;
    private String country;
    private String cp;
    private String lang;
    /**
     * Int fields default to 0 and, unlike the null strings and lists, are still written when they
     * are 0.
     */
    private int platform;
    private int userType;
    private int version;

    public List<String> getAd() {
        return ad;
    }

    public List<String> getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public String getCp() {
        return cp;
    }

    public String getLang() {
        return lang;
    }

    public int getPlatform() {
        return platform;
    }

    public int getUserType() {
        return userType;
    }

    public int getVersion() {
        return version;
    }

    public void setAd(List<String> ad) {
        this.ad = ad;
    }

    public void setChannel(List<String> channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
