/*
 * Models one music resource record as plain fields behind getters and setters, plus a few getters
 * that derive or cache values. Group and description names pass through LanguageUtils. The
 * localized group name and the English-derived group name are each cached in their own field on
 * first use. resType maps the numeric resourceType onto the ResType enum, and isVideoMv tests
 * category. equals and hashCode use the id field alone.
 */
package com.cydelor.storyart.common.bean;

import android.text.TextUtils;

import com.cydelor.storyart.common.net.LanguageUtils;

import java.io.Serializable;

public class MusicCateBean implements Serializable, Cloneable {

    /**
     * A fixed stream identifier, so Java serialization does not compute one from the shape of the
     * class.
     */
    private static final long serialVersionUID = 6268444349032515237L;
    private int id;
    private int appId;//应用ID
    private int category;
    private String bgColor;

    /**
     * Computed on the first call while the cache is null or empty: the English name of groupName
     * with spaces turned into underscores, so an English name Love Song becomes Love_Song. A null
     * result is kept, and the lookup is retried on the next call.
     */
    public String getDefaultGroupName() {
        if (TextUtils.isEmpty(defaultGroupName)) {
            String defaultName = LanguageUtils.getEnglishName(groupName);
            defaultGroupName = defaultName != null ? defaultName.replace(" ", "_") : defaultName;
        }
        return defaultGroupName;
    }

    /**
     * Cache for getDefaultGroupName; setDefaultGroupName fills it directly, and then the lookup is
     * skipped.
     */
    private String defaultGroupName;
    private String description;
    private String fileName;
    private String groupName;

    private String packageUrl;
    private int status;
    private int strategy;
    private int isRecommend;
    private int resourceType;

    private int packageSize;//包大小
    private int lockType;
    private String productId;
    private int subscriptType;
    private String price;
    private String resImageNum;
    private int priority;
    private int musicTime;

    private String videoPath;
    private int tipType;
    /**
     * False until setLocalResource changes it; no getter or parsing sets it.
     */
    private boolean isLocalResource = false;


    private String iconUrl;
    private String minResImageNum;
    private String videoRatio;

    private String videoResUrl;
    private String localGroupName;
    private boolean hasPurchased;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * A null colour is replaced by ffffff and stored. The returned text drops every #, so #FF8800
     * becomes FF8800, while the field keeps the #.
     */
    public String getBgColor() {
        if (bgColor == null) {
            bgColor = "ffffff";
        }
        return bgColor.replace("#", "");
    }

    /**
     * Returns the LanguageUtils result for description, not the raw stored text.
     */
    public String getDescription() {
        return LanguageUtils.getCurrentLanguageName(description);
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    /**
     * Decimal text of id; for example, id 42 gives the string 42.
     */
    public String getIdOfString() {
        return id + "";
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    /**
     * Caches the localized groupName once it is non-empty. A later setGroupName does not refresh
     * it unless setLocalGroupName empties the cache.
     */
    public String getLocalGroupName() {
        if (TextUtils.isEmpty(localGroupName)) {
            localGroupName = LanguageUtils.getCurrentLanguageName(groupName);
        }
        return localGroupName;
    }

    public void setLocalGroupName(String localGroupName) {
        this.localGroupName = localGroupName;
    }


    public String getGroupName() {
        return groupName;
    }


    public String getIconUrl() {
        return iconUrl;
    }


    public String getPackageUrl() {
        return packageUrl;
    }


    public int getPriority() {
        return priority;
    }

    public int getResourceType() {
        return resourceType;
    }


    public void setLocalResource(boolean localResource) {
        isLocalResource = localResource;
    }


    public int getStatus() {
        return status;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getLockType(){
        return lockType;
    }


    public String getMinResImageNum() {
        return minResImageNum;
    }


    public String getVideoResUrl() {
        return videoResUrl;
    }


    public void setMinResImageNum(String minResImageNum) {
        this.minResImageNum = minResImageNum;
    }


    public String getResImageNum() {
        return resImageNum;
    }


    public int getPackageSize() {
        return packageSize;
    }


    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }


    public int getTipType() {
        return tipType;
    }


    public int getMusicTime() {
        return musicTime;
    }


    public String getVideoPath() {
        return videoPath;
    }


    public boolean getHasPurchased() {
        return hasPurchased;
    }


    public int getSubscriptType() {
        return subscriptType;
    }

    public String getProductId() {
        return productId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVideoRatio() {
        return videoRatio;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }


    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }


    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setId(int id) {
        this.id = id;
    }


    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }


    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }


    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }


    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }


    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }


    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public void setHasPurchased(boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
    }


    public void setSubscriptType(int subscriptType) {
        this.subscriptType = subscriptType;
    }


    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setLockType(int lockType){
        this.lockType = lockType;
    }



    public void setVideoResUrl(String videoResUrl) {
        this.videoResUrl = videoResUrl;
    }


    public boolean isLocalResource() {
        return isLocalResource;
    }


    /**
     * Maps resourceType codes 1, 7, 9 and 12 to LOCAL, STILL, ANI and MV. Every other code, such
     * as 3 or 0, gives ResType.NULL.
     */
    public ResType resType() {
        switch (resourceType) {
            case 1:
                return ResType.LOCAL;
            case 7:
                return ResType.STILL;
            case 9:
                return ResType.ANI;
            case 12:
                return ResType.MV;
            default:
                return ResType.NULL;
        }
    }
    /**
     * NULL is an ordinary constant for unmapped codes, so resType never returns a Java null.
     */
    public  enum  ResType {
        ANI, STILL, LOCAL, NULL, MV
    }

    /**
     * Shallow copy through Object.clone. The class implements Cloneable, so the null return in the
     * catch is not reached.
     */
    @Override
    public Object clone() {
        MusicCateBean o = null;
        try {
            o = (MusicCateBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Beans with the same id are equal whatever their other fields hold. Other types fall back to
     * reference identity through Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MusicCateBean)) {
            return super.equals(o);
        }
        return getId() == ((MusicCateBean) o).getId();
    }

    /**
     * Returns id so that equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Reads only category: category 102 gives true even when resourceType maps to a type other
     * than MV, and resourceType 12 alone gives false.
     */
    public boolean isVideoMv() {
        return category == 102;
    }
}
