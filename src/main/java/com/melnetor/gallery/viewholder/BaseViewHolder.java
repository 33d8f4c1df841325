/*
 * Base for gallery view holders. It keeps the owning Activity and a string-keyed map for attaching
 * extra values to a holder. Subclasses bind through onBindViewHolder(PhotoInfo, int), while
 * BindableHolder's bindView and bindData stay empty.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.widget.adapter.base.BindableHolder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewHolder extends BindableHolder {
    private Map<String, Object> mMapDatas = null;
    protected Activity mActivity = null;
    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        mActivity = activity;
    }

    /**
     * The map is created on the first get or put, so a holder that never stores data allocates
     * none. Reading an unset key returns null.
     */
    private void ensureMapData(){
        if(mMapDatas == null){
            mMapDatas = new HashMap<>();
        }
    }
    public Object getData(String strKey){
        ensureMapData();
        return  mMapDatas.get(strKey);
    }
    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public Object putData(String strKey, Object obj){
        ensureMapData();
        return mMapDatas.put(strKey,  obj);
    }
    public abstract void onBindViewHolder(PhotoInfo info, int position);

    @Override
    public void bindView(int position) {

    }
    @Override
    public void bindData(int position, Object data, int viewType) {

    }
}
