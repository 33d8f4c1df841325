/*
 * Abstract base holding the shared state of a template entry: identity, naming and grouping,
 * thumbnail, local and download status, package and video locations, and music length. All fields
 * are protected, so subclasses read and write them directly as well as through the accessors; the
 * class declares no abstract methods.
 */
package com.cydelor.storyart.bean;

public abstract class MvTemplate {

    /**
     * Changed through setCopying and read through isCopying; nothing here updates it on its own.
     */
    protected boolean isCopying;
    protected int category;
    protected String description;
    /**
     * Starts at zero explicitly and is read and written only through getdownloadGegree and
     * setdownloadGegree.
     */
    protected int downloadGegree = 0;
    protected String id;
    protected boolean isLocalRes;
    /**
     * Favorite and new flags default to false until a setter runs.
     */
    protected boolean isFavorite;
    protected boolean isNew;
    protected String name;
    protected String thumb;
    protected int position;
    protected int order;
    /**
     * An int, not a boolean, so callers compare it against numeric values.
     */
    protected int isDoubleGroup;
    /**
     * Both image-count fields are strings, so any numeric use needs parsing by the caller.
     */
    protected String resImageNum;
    protected String minResImageNum;
    protected int musicTime;
    protected String groupName;
    protected String defaultGroupName;
    /**
     * Remote video address, kept apart from videoPath below; no accessor here reads or writes
     * videoPath, so only subclasses can reach it.
     */
    protected String videoResUrl;
    protected String videoRatio;
    protected String rootPath;
    /**
     * Package size is an int, which caps it at Integer.MAX_VALUE in whatever unit callers store.
     */
    protected int packageSize;
    protected String packageUrl;
    protected int tinyType;
    protected String videoPath;


    public int getCategory() {
        return category;
    }

    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public int getIsDoubleGroup() {
        return isDoubleGroup;
    }

    public String getMinResImageNum() {
        return minResImageNum;
    }

    public int getMusicTime() {
        return musicTime;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getResImageNum() {
        return resImageNum;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getThumb() {
        return thumb;
    }

    public int getTinyType() {
        return tinyType;
    }

    public String getVideoRatio() {
        return videoRatio;
    }

    public String getVideoResUrl() {
        return videoResUrl;
    }

    public boolean isCopying() {
        return isCopying;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isLocalRes() {
        return isLocalRes;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCopying(boolean copying) {
        isCopying = copying;
    }

    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDoubleGroup(int isDoubleGroup) {
        this.isDoubleGroup = isDoubleGroup;
    }

    public void setLocalRes(boolean localRes) {
        isLocalRes = localRes;
    }

    public void setMinResImageNum(String minResImageNum) {
        this.minResImageNum = minResImageNum;
    }

    public void setMusicTime(int musicTime) {
        this.musicTime = musicTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named setNewTag rather than setNew, yet it is the only setter for isNew, read back through
     * isNew.
     */
    public void setNewTag(boolean aNew) {
        isNew = aNew;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTinyType(int tinyType) {
        this.tinyType = tinyType;
    }

    public void setVideoRatio(String videoRatio) {
        this.videoRatio = videoRatio;
    }

    public void setVideoResUrl(String videoResUrl) {
        this.videoResUrl = videoResUrl;
    }


    /**
     * The lowercase "d" after get and set differs from the other accessors, so callers must use
     * these exact names.
     */
    public int getdownloadGegree() {
        return downloadGegree;
    }

    public void setdownloadGegree(int downloadGegree) {
        this.downloadGegree = downloadGegree;
    }
}
