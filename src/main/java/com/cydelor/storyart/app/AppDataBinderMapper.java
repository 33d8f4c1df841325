/*
 * Resolves data binding layout ids to this module's generated binding classes. A static table maps
 * four layout resources to the indices 1 to 4, and both getDataBinder overloads switch on that
 * index. Before building a binding they check that the root view's tag names the expected layout.
 * Layouts this mapper does not know return null, and collectDependencies supplies the other
 * mappers that cover the remaining layouts.
 */
package com.cydelor.storyart.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.cydelor.storyart.CommonDataBinderMapper;
import com.cydelor.storyart.app.databinding.CategoryPanelBindingImpl;
import com.cydelor.storyart.app.databinding.MusicPanelBindingImpl;
import com.cydelor.storyart.app.databinding.PreviewItemBindingImpl;
import com.cydelor.storyart.app.databinding.RoundImageBindingImpl;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * Holds the layout-to-index table used by both switches. SparseIntArray.get returns 0 for a
     * missing key, which is why callers treat only id>0 as a known layout.
     */
    private static final SparseIntArray layoutIds;
    static{
        layoutIds = new SparseIntArray(4);
        layoutIds.put(R.layout.activity_collection, 1);
        layoutIds.put(R.layout.item_clt, 2);
        layoutIds.put(R.layout.layout_music_panel, 3);
        layoutIds.put(R.layout.mv_filter_photo_item_view, 4);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId){
        int id = layoutIds.get(layoutId);
        if(id>0){
            // A known layout's root must carry a tag, so a null tag throws instead of returning
            // null.
            Object object = view.getTag();
            if(object == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(id){
                case 1: {
                    // The tag must equal this exact string. Any other tag throws
                    // IllegalArgumentException with the received value rather than falling through
                    // to null.
                    if("layout/activity_collection_0".equals(object)){
                        return new CategoryPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_collection is invalid. Received: " + object);
                }
                case 2: {
                    if("layout/item_clt_0".equals(object)){
                        return new PreviewItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_clt is invalid. Received: " + object);
                }
                case 3: {
                    if("layout/layout_music_panel_0".equals(object)){
                        // This binding's constructor takes a view array, so the single root is
                        // wrapped in a one-element array to match the multi-view overload.
                        return new MusicPanelBindingImpl(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + object);
                }
                case 4: {
                    if("layout/mv_filter_photo_item_view_0".equals(object)){
                        return new RoundImageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for mv_filter_photo_item_view is invalid. Received: " + object);
                }
            }
        }
        // Null means this mapper does not own the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns early, so views[0] below is always present.
        if(views == null || views.length == 0) {
            return null;
        }
        int id = layoutIds.get(layoutId);
        if(id>0){
            // Only the first view's tag is checked, even when several views are passed.
            Object object = views[0].getTag();
            if(object == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only the music panel layout can be built from several root views. Any other known
            // layout falls through to null.
            if(id == 3){
                if("layout/layout_music_panel_0".equals(object)){
                    return new MusicPanelBindingImpl(bindingComponent, views);
                }
                throw new IllegalArgumentException("The tag for layout_music_panel is invalid. Received: " + object);
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns two further mappers, one from the base adapters library and one from the common
        // module, so layouts defined outside this module can also be resolved.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new DataBinderMapperImpl());
        result.add(new CommonDataBinderMapper());
        return result;
    }
}
