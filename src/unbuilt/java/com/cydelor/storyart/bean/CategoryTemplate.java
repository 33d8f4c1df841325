/*
 * Serializable model for a template category, built from a CateBean by transTo. It holds category
 * metadata plus two lists of detail items. onDetailResourceInfoAttached stages incoming items in
 * mTempResourceList and fires the single registered callback. notifyDataSetChanged then moves
 * staged items into mResourceList, replacing its contents. The position and URL lookups and
 * getResourceList read only mResourceList, so new items become visible to them only after
 * notifyDataSetChanged. The expected order is attach, then callback, then notifyDataSetChanged,
 * then lookup.
 */
package com.cydelor.storyart.bean;

import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.storage.PathProvider;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CategoryTemplate implements Serializable {
    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID = -5140032073017724161L;

    private String mProductId;
    private String mProductPrice;

    private int mResourceId;
    private int mTipType = 0;
    private int resourceType = 7;
    private String mCurrentTemplateName = null;
    private String mLocalResourceDir;
    private boolean mIsLocalResource = false;

    private int indexofList;
    /**
     * Holds the latest detail response, replaced on every attach even when its list is empty.
     */
    protected TemplateDetailBean mResourceResponse = null;

    protected List<TemplateDetailBean.DBean.ListBean> mResourceList = new ArrayList<TemplateDetailBean.DBean.ListBean>();
    protected List<TemplateDetailBean.DBean.ListBean> mTempResourceList = new ArrayList<>();

    /**
     * Only one callback is held. addCallBack replaces any earlier one, and passing null stops
     * notifications.
     */
    private CallBack mCallBack = null;

    public CategoryTemplate() {
    }

    public static CategoryTemplate transTo(CateBean cateBean) {
        CategoryTemplate categoryTemplate = new CategoryTemplate();
        categoryTemplate.setResourceId(cateBean.getId());
        categoryTemplate.setTipType(cateBean.getTipType());
        categoryTemplate.setResourceType(cateBean.getResourceType());
        categoryTemplate.setCurrentTemplateName(cateBean.getDescription());
        categoryTemplate.setProductId(cateBean.getProductId());
        categoryTemplate.setProductPrice(cateBean.getPrice());
        categoryTemplate.setIsLocalResource(cateBean.isLocalResource());
        // Uses the platform separator, so resource id 12 gives "resource/12/config" on Android.
        // getAssetsResourceConfigPath builds "resource/12/config.xml" separately with a literal
        // slash.
        categoryTemplate.setLocalResourceDir("resource" + File.separator + cateBean.getId() + File.separator + "config");
        return categoryTemplate;
    }

    public void addCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public TemplateDetailBean.DBean.ListBean findItemBeanByPosition(int position) {
        // Out-of-range positions return null instead of throwing, e.g. position 3 on a three-item
        // list.
        if (position >= 0 && position < mResourceList.size()) {
            return mResourceList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns the index of the first item whose package URL equals key, skipping null entries. key
     * must be non-null, since it is the receiver of equals.
     */
    public int findPositionByUrl(String key) {
        for (int i = 0; i < mResourceList.size(); i++) {
            TemplateDetailBean.DBean.ListBean listBean = mResourceList.get(i);
            if (listBean != null && key.equals(listBean.getPackageUrl())) {
                return i;
            }
        }
        // The not-found result is -2, not -1, so callers must compare against -2.
        return -2;
    }

    public String getAssetsResourceConfigPath() {
        return "resource/" + mResourceId + "/config.xml";
    }

    public String getCurrentTemplateName() {
        return mCurrentTemplateName;
    }

    public int getIndexofList() {
        return indexofList;
    }

    public String getLocalResourceDir() {
        return mLocalResourceDir;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductPrice() {
        return mProductPrice;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public Collection<? extends TemplateDetailBean.DBean.ListBean> getResourceList() {
        // The live internal list is returned, so callers see later swaps made by
        // notifyDataSetChanged.
        return mResourceList;
    }

    public String getResourcePath() {
        return PathProvider.getResourceDir() + mResourceId + File.separator;
    }

    public int getResourceType() {
        return resourceType;
    }

    public TemplateDetailBean getTemplateDetailBean() {
        return mResourceResponse;
    }

    public int getTipType() {
        return mTipType;
    }

    public boolean isDynamicTemplate() {
        return resourceType == 9;
    }

    public boolean isFreePuzzleTemplate() {
        return mResourceId == 6;
    }

    public boolean isLocalResource() {
        return mIsLocalResource;
    }

    public boolean isNewDataArrived() {
        // True while staged items are waiting, from an attach with a non-empty list until the next
        // notifyDataSetChanged.
        return !mTempResourceList.isEmpty();
    }

    public boolean isPurchaseTemplate() {
        return mTipType == 1;
    }

    /**
     * 把预加载的数据转存到当前数据列表中
     */
    public void notifyDataSetChanged() {
        // With nothing staged this does nothing, so a repeated call leaves the current list
        // intact. After a swap the staged list is empty again.
        if (isNewDataArrived()) {
            mResourceList.clear();
            mResourceList.addAll(mTempResourceList);
            mTempResourceList.clear();
        }
    }

    /**
     * 保存详情数据，列表不为空时暂存该列表并通知回调。
     */
    public void onDetailResourceInfoAttached(TemplateDetailBean response, List<TemplateDetailBean.DBean.ListBean> resourceList) {
        mResourceResponse = response;
        // A null or empty list still stores the response, but it leaves the staged list untouched
        // and does not fire the callback.
        if (resourceList == null || resourceList.isEmpty()) {
            return;
        }

        // Clearing first means a second attach before notifyDataSetChanged replaces the staged
        // items instead of appending to them.
        mTempResourceList.clear();
        mTempResourceList.addAll(resourceList);

        // The callback fires after staging, so a notifyDataSetChanged call inside it already sees
        // the new items.
        if (mCallBack != null) {
            mCallBack.onDetailResourceInfoAttached();
        }
    }

    public void setCurrentTemplateName(String mCurrentTemplateName) {
        this.mCurrentTemplateName = mCurrentTemplateName;
    }

    public void setIndexofList(int indexofList) {
        this.indexofList = indexofList;
    }

    public void setIsLocalResource(boolean is) {
        mIsLocalResource = is;
    }

    public void setLocalResourceDir(String localResourceDir) {
        this.mLocalResourceDir = localResourceDir;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setProductPrice(String mProductPrice) {
        this.mProductPrice = mProductPrice;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public void setResourceType(int mResourceType) {
        this.resourceType = mResourceType;
    }

    public void setTipType(int tipType) {
        this.mTipType = tipType;
    }

    /**
     * Implemented by whoever needs to know that staged detail items are ready to be applied with
     * notifyDataSetChanged.
     */
    public interface CallBack {
        public void onDetailResourceInfoAttached();
    }

}
