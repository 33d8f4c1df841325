/*
 * Models one downloadable resource record whose plain fields are filled through setters. Its
 * category, file name, image count, video ratio and video-MV flag are derived lazily from JSON
 * text. The getters for category, fileName, resImageNum and videoRatio call parseExtra while their
 * field still holds its default (0 or null). That first call reads the extra object and, through
 * resMediaCfg, decides isVideoMv, and later calls return the stored field. Equality and hashing
 * rest on resId alone, and clone gives a shallow field copy.
 */
package com.cydelor.storyart.common.bean;

import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.g2.JSONArrayInjector;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateBean implements Serializable, Cloneable {

    /**
     * Written by parseExtra from resMediaCfg and by setVideoMv. parseExtra runs only from the lazy
     * getters, so isVideoMv reflects resMediaCfg only after one of them has run.
     */
    private boolean isVideoMv;
    private int category;
    private int id;
    private String chargeLevel;
    private int createTime;
    private long packageSize;
    private long supportHighVersion;
    private int updateTime;
    private long supportLowVersion;
    private int resTypeId;

    /**
     * JSON array text. A non-empty value makes parseExtra scan its entries, and a resMediaCfg key
     * inside extra replaces whatever was set here.
     */
    private String resMediaCfg;
    private String otherPreviewUrl;
    private int resId;
    private String v1PreviewUrl;
    private String v2PreviewUrl;
    private String v3PreviewUrl;
    private long version;
    private String packageUrl;
    private int subscriptTypeHot;
    /**
     * JSON object text read by parseExtra. While it is null, every lazy getter returns its field
     * unchanged.
     */
    private String extra;
    private String resShowName;
    private int subscriptTypeNew;

    private String videoPath;
    private String videoPreviewUrl;
    private int resImageNum;
    private String fileName;

    private String videoRatio;//保存视频比例字段

    /**
     * When extra is null or has no category key, the field stays 0, so each call re-runs
     * parseExtra.
     */
    public int getCategory() {
        if (category == 0) {
            parseExtra();
        }
        return category;
    }

    public String getChargeLevel() {
        return chargeLevel;
    }

    public int getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * A null field triggers parseExtra. optString keeps null when extra lacks fileName, so the
     * parse repeats on later calls.
     */
    public String getFileName() {
        if(fileName == null) {
            parseExtra();
        }
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getOtherPreviewUrl() {
        return otherPreviewUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Zero counts as not yet parsed, so a resImageNum of 0 in extra cannot be told apart from a
     * missing one.
     */
    public int getResImageNum() {
        if (resImageNum == 0) {
            parseExtra();
        }
        return resImageNum;
    }

    public String getResMediaCfg() {
        return resMediaCfg;
    }

    public String getResShowName() {
        return resShowName;
    }

    public int getResTypeId() {
        return resTypeId;
    }

    public int getSubscriptTypeHot() {
        return subscriptTypeHot;
    }

    public int getSubscriptTypeNew() {
        return subscriptTypeNew;
    }

    public long getSupportHighVersion() {
        return supportHighVersion;
    }

    public long getSupportLowVersion() {
        return supportLowVersion;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public String getV1PreviewUrl() {
        return v1PreviewUrl;
    }

    public String getV2PreviewUrl() {
        return v2PreviewUrl;
    }

    public String getV3PreviewUrl() {
        return v3PreviewUrl;
    }

    public long getVersion() {
        return version;
    }

    /**
     * Returns the stored flag without parsing. Call a lazy getter such as getCategory first if the
     * value must come from resMediaCfg.
     */
    public boolean isVideoMv() {
        return isVideoMv;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoPreviewUrl() {
        return videoPreviewUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setChargeLevel(String chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    /**
     * Lazy fields that are already filled keep their values after a new extra, because the getters
     * parse only while a field is still 0 or null.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOtherPreviewUrl(String otherPreviewUrl) {
        this.otherPreviewUrl = otherPreviewUrl;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResImageNum(int resImageNum) {
        this.resImageNum = resImageNum;
    }

    public void setResMediaCfg(String resMediaCfg) {
        this.resMediaCfg = resMediaCfg;
    }

    public void setResShowName(String resShowName) {
        this.resShowName = resShowName;
    }

    public void setResTypeId(int resTypeId) {
        this.resTypeId = resTypeId;
    }

    public void setSubscriptTypeHot(int subscriptTypeHot) {
        this.subscriptTypeHot = subscriptTypeHot;
    }

    public void setSubscriptTypeNew(int subscriptTypeNew) {
        this.subscriptTypeNew = subscriptTypeNew;
    }

    public void setSupportHighVersion(long supportHighVersion) {
        this.supportHighVersion = supportHighVersion;
    }

    public void setSupportLowVersion(long supportLowVersion) {
        this.supportLowVersion = supportLowVersion;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setV1PreviewUrl(String v1PreviewUrl) {
        this.v1PreviewUrl = v1PreviewUrl;
    }

    public void setV2PreviewUrl(String v2PreviewUrl) {
        this.v2PreviewUrl = v2PreviewUrl;
    }

    public void setV3PreviewUrl(String v3PreviewUrl) {
        this.v3PreviewUrl = v3PreviewUrl;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setVideoMv(boolean videoMv) {
        isVideoMv = videoMv;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

    /**
     * A null field triggers parseExtra; for example, an extra holding videoRatio 16:9 makes the
     * first call store and return 16:9.
     */
    public String getVideoRatio() {
        // A missing key leaves only that field unfilled; the other keys are still read.
        if(videoRatio == null){
            parseExtra();
        }
        return videoRatio;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }

    /**
     * Works in two stages: extra fills the lazy fields, then resMediaCfg, possibly just taken from
     * extra, decides isVideoMv. The second stage runs even when the first one throws.
     */
    private void parseExtra() {
        if (extra == null) {
            // A null extra skips both stages, so isVideoMv and resMediaCfg keep their current
            // values.
            return;
        }
        try {
            // The extra text becomes the object read below through JSONObjectInjector, which also
            // receives this class's path and a method label.
            JSONObject jsonObject = JSONObjectInjector.JSONObjectInjector(extra,
                    "com/cydelor/storyart/common/bean/CateBean", "paresExtra");
            videoRatio = jsonObject.optString("videoRatio", videoRatio);
            fileName = jsonObject.optString("fileName", fileName);
            resImageNum = jsonObject.optInt("resImageNum", resImageNum);
            category = jsonObject.optInt("category", category);
            // Read before the array stage, so a resMediaCfg key inside extra is the text that gets
            // scanned below.
            resMediaCfg = jsonObject.optString("resMediaCfg", resMediaCfg);
        }catch (JSONException e) {
            // malformed extra leaves the fields unset
        }
        // Null or empty text counts as no media configuration, and the else branch clears
        // isVideoMv.
        if (!TextUtils.isEmpty(resMediaCfg)) {
            try {
                JSONArray jsonArray = JSONArrayInjector.JSONArrayInjector(resMediaCfg,
                        "com/cydelor/storyart/common/bean/CateBean", "paresExtra");
                // Every entry is examined, starting at index 0.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object entry = jsonArray.get(i);
                    if (entry != null) {
                        JSONObject jsonObject = null;
                        // Entries may be nested objects or strings that hold JSON; a string entry
                        // is parsed after the check below.
                        if (entry instanceof JSONObject) {
                            jsonObject = (JSONObject) entry;
                        } else {
                            String str = (String) entry;
                            if (!TextUtils.isEmpty(str)) {
                                // strip a leading byte order mark
                                if (str.startsWith("\uFEFF")) {
                                    str = str.substring(1);
                                }
                                jsonObject = JSONObjectInjector.JSONObjectInjector(str,
                                        "com/cydelor/storyart/common/bean/CateBean", "paresExtra");
                            }
                        }
                        if (jsonObject != null) {
                            int duration = jsonObject.optInt("duration");
                            String ratio = jsonObject.optString("ratio");
                            double zoom = jsonObject.optDouble("zoom");
                            // Any object entry marks the resource as a video MV.
                            isVideoMv = true;
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException anywhere in this stage clears the flag, even if earlier entries
                // had already set it.
                isVideoMv = false;
                e.printStackTrace();
            }
        } else {
            isVideoMv = false;
        }
    }
    /**
     * Shallow copy: super.clone copies every field. Because the class implements Cloneable, the
     * catch branch, which would return null, is not reached.
     */
    @Override
    public Object clone() {
        CateBean o = null;
        try {
            o = (CateBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Two beans are equal when their resId values match, whatever their id or other fields. Other
     * types fall back to reference identity through Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CateBean)) {
            return super.equals(o);
        }
        return getResId() == ((CateBean) o).getResId();
    }

    /**
     * Returns resId so that equal beans share a hash, as HashMap and HashSet need.
     */
    @Override
    public int hashCode() {
        return getResId();
    }
}
