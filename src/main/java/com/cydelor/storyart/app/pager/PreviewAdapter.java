/*
 * Supplies the pager's template preview pages and builds each page only when it is first needed.
 * Three lists run parallel to templates: item views, thumbnail views and texture observers. Each
 * slot holds a shared placeholder (emptyView, emptyPreview or emptyObserver) until createItemView
 * fills it, and placeholders are recognised by reference. Both instantiateItem and the provider
 * from getPlayerProvider build a missing page, so a player can get its observer before its page is
 * shown.
 */
package com.cydelor.storyart.app.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.app.view.MvTextureView;
import com.cydelor.storyart.app.view.PreviewImageView;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.mvplayer.TextureObservable;
import com.cydelor.storyart.common.mvplayer.TextureProvider;
import com.cydelor.storyart.common.net.ScreenSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.video.slideshow.maker.R;

public class PreviewAdapter extends PagerAdapter {
    private final Context context;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * 156 dp converted to pixels, subtracted from the screen height when square templates are
     * centred.
     */
    private final int previewHeight;
    private final List<MvTemplate> templates = new ArrayList<>();
    private final List<PreviewImageView> previewViews = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final List<TextureObservable> observers = new ArrayList<>();
    private final View emptyView;
    private final PreviewImageView emptyPreview;
    private final TextureObservable emptyObserver;

    public PreviewAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.getScreenWidth();
        screenHeight = ScreenSize.getScreenHeight();
        previewHeight = ThreadUtils.dpToPx(this.context, 156.0F);
        emptyView = new View(context);
        emptyObserver = new TextureObservable();
        emptyPreview = new PreviewImageView(context);
        LogUtil.log("PreviewAdapter", "xbbo::<init>. observable=" + emptyObserver);
    }

    /**
     * Replaces everything, including pages already built, so views from the previous list can no
     * longer be reached through this adapter.
     */
    public void setTemplates(List<MvTemplate> templates) {
        this.itemViews.clear();
        this.observers.clear();
        this.previewViews.clear();
        this.templates.clear();
        this.templates.addAll(templates);

        LogUtil.log("PreviewAdapter", "xbbo::updateData. total=" + this.templates.size());

        final int count = this.templates.size();
        // 初始先占位, 不然 createItemView 中 set 会越界
        this.observers.addAll(Collections.nCopies(count, emptyObserver));
        this.previewViews.addAll(Collections.nCopies(count, emptyPreview));
        this.itemViews.addAll(Collections.nCopies(count, emptyView));

        notifyDataSetChanged();
    }

    public void logThumbnail(int index) {
        // A slot still holding emptyView gives null from findViewById, because that plain view has
        // no id, so nothing is logged for pages not yet built.
        if (index < 0 || index >= this.itemViews.size()) {
            return;
        }

        final View item = this.itemViews.get(index);
        PreviewImageView preview = item.findViewById(R.id.browse_mv_item);
        if (preview != null) {
            LogUtil.log("PreviewAdapter", "xbbo_thumbnail::tip"
                + "  view=" + preview + ", index=" + index
                + ", visibility=" + preview.getVisibility()
            );
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions are reduced modulo the template count, e.g. position 7 with 5 templates uses
        // index 2.
        final int index = position % getCount();
        PreviewImageView preview = this.previewViews.get(index);
        // Only a built page has a real thumbnail: its bitmap is cleared, and the texture view
        // added by instantiateItem is taken out of the thumbnail's parent.
        if (preview != this.emptyPreview) {
            preview.setImageBitmap(null);

            ViewGroup item = (ViewGroup) preview.getParent();
            MvTextureView video = item.findViewById(R.id.browse_video_view);
            if (video != null) {
                item.removeView(video);
            }
        } else {
            LogUtil.log("PreviewAdapter", "xbbo::destroy. unexpected. position=" + position);
        }

        // The page is removed from the pager but stays in itemViews, so a later instantiateItem
        // reuses it without inflating it again.
        container.removeView(this.itemViews.get(index));
    }

    @Override
    public int getCount() {
        return this.templates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.log("PreviewAdapter", "xbbo::instantiate. position=" + position);

        final int index = position % getCount();
        PreviewImageView preview = this.previewViews.get(index);
        if (preview == this.emptyPreview) {
            this.createItemView(position);
            preview = this.previewViews.get(index);
        }

        final ViewGroup item = (ViewGroup) preview.getParent();
        // Each time the page is instantiated, inflation attaches a new texture view to the
        // thumbnail's parent; destroyItem removes it again.
        LayoutInflater.from(this.context).inflate(R.layout.mv_browse_item_textureview, item, true);
        MvTextureView video = item.findViewById(R.id.browse_video_view);
        video.setTemplate(this.templates.get(index));
        // The video view gets the same observer that getPlayerProvider hands out for this index.
        video.setPlayer(this.observers.get(index));

        // Keeps the thumbnail above the video view that was just added.
        preview.bringToFront();

        container.addView(this.itemViews.get(index));
        MvThumbnailCache.getInstance(this.context).setPreview(this.context, this.templates.get(index), preview);

        return this.itemViews.get(index);
    }

    public void setItemVisibility(int index, boolean hidden) {
        if (index < 0 || index >= this.previewViews.size()) {
            return;
        }

        PreviewImageView view = this.previewViews.get(index);
        LogUtil.log("PreviewAdapter", "xbbo::visibility="
                + view.getVisibility()
                + ", view="
                + view
        );

        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * The lookup runs each time the provider is called, not when it is created, so it sees the
     * lists as they are at that moment; position is used as an index without the modulo step.
     */
    public TextureProvider getPlayerProvider(final int position) {
        return () -> {
            TextureObservable observable = observers.get(position);
            if (observable == emptyObserver) {
                createItemView(position);
                observable = observers.get(position);
            }

            return observable;
        };
    }

    /**
     * position must be a valid index into templates and into all three parallel lists.
     */
    private View createItemView(int position) {
        final MvTemplate template = this.templates.get(position);

        View item = LayoutInflater.from(this.context).inflate(R.layout.mv_browse_item, null);
        final boolean isSquare = "1:1".equals(template.getVideoRatio());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                item.findViewById(R.id.fl_rounded_mv_overlay).getLayoutParams();
        // A square template is centred in the height left after previewHeight: with a 1920 px
        // screen, a 468 px previewHeight and a 1080 px width, (1920 - 468 - 1080) / 2 = 186. Other
        // ratios get a margin of 0 and show the mask.
        layoutParams.topMargin = isSquare ? (screenHeight - previewHeight - screenWidth) / 2 : 0;

        ImageView mask = item.findViewById(R.id.browse_mv_mask);
        if (!isSquare) mask.setVisibility(View.VISIBLE);

        PreviewImageView view = item.findViewById(R.id.browse_mv_item);
        view.setTemplate(template);
        this.previewViews.set(position, view);
        this.observers.set(position, new TextureObservable());
        this.itemViews.set(position, item);
        LogUtil.log("PreviewAdapter", "xbbo::instantiate."
                + " template=" + template
                + ", position=" + position
                + ", observer=" + this.observers.get(position)
        );

        return item;
    }
}
