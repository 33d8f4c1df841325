/*
 * Turns a list of PhotoInfo entries into pager pages. Photo entries get a fit-centre PhotoPreView
 * filled by Glide, and video entries get an inflated layout run by a VideoControl. Controls live
 * in controlSparseArray keyed by page position. They are created or reused on bind, released when
 * the pager destroys the page, and paused or re-shown from the page-change callbacks and from
 * onPause and onResume. To remove a page, the caller drops the entry from the list given to the
 * constructor, which getCount reads directly. It then passes the entry's path to remove() before
 * notifyDataSetChanged, so getItemPosition reports that page gone.
 */
package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.adapter.RecyclerViewPagerAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.helper.AlbumSize;
import com.melnetor.gallery.widget.FixFullScreenVideoView;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.gallery.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImgViewPagerAdapter extends RecyclerViewPagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    /**
     * Path of the page to drop, matched against each view's R.id.tag_position tag in
     * getItemPosition; it stays set after the page is gone.
     */
    private String delete_tag;
    private boolean firstEnter;
    private List<PhotoInfo> imgList;
    private int mHeight;
    /**
     * Read once in the constructor; bindVideo uses it as both sides of the square placeholder
     * frame.
     */
    private int mScreenWidth;
    private int mWidth;
    private int currentPosition;
    /**
     * One VideoControl per page position. destroyItem releases a control but leaves it here, so a
     * later bind at the same position reuses it; only onDestroy removes entries.
     */
    androidx.collection.ArrayMap<Integer, VideoControl> controlSparseArray;

    public ImgViewPagerAdapter(Context context, List<PhotoInfo> list) {
        this.context = context;
        this.imgList = list;
        this.controlSparseArray = new androidx.collection.ArrayMap<>();
        this.mScreenWidth = ThreadUtils.getScreenWidth(context);
    }

    /**
     * Reuses the control already stored for this position. Because bindVideo returns early while a
     * control is still bound, binding the same position twice does nothing until release.
     */
    private void setVideoData(int position, View view, PhotoInfo photoInfo) {
        VideoControl videoControl = this.controlSparseArray.get(Integer.valueOf(position));
        if (videoControl == null) {
            videoControl = new VideoControl(this);
        }
        videoControl.bindVideo(position, view, photoInfo);
        this.controlSparseArray.put(Integer.valueOf(position), videoControl);
    }

    /**
     * Cancels any Glide request still tied to the page view and releases that position's video
     * control, which stops playback and hides the video views.
     */
    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        super.destroyItem(viewGroup, position, obj);
        Glide.with(this.context).clear((View) obj);
        VideoControl videoControl = this.controlSparseArray.get(Integer.valueOf(position));
        if (videoControl != null) {
            videoControl.release();
        }
    }

    @Override
    public int getCount() {
        return this.imgList.size();
    }

    /**
     * The pager asks this for each live page after notifyDataSetChanged. The cast relies on
     * onBindView having stored the entry's path as a String tag; pages whose tag differs from
     * delete_tag keep the base class answer.
     */
    @Override
    public int getItemPosition(Object obj) {
        String tag = (String) ((View) obj).getTag(R.id.tag_position);
        String deleteTag = this.delete_tag;
        // POSITION_NONE makes the pager drop the page marked for removal
        return (deleteTag == null || !deleteTag.equals(tag)) ? super.getItemPosition(obj) : POSITION_NONE;
    }

    /**
     * Type 1 for video entries and 0 otherwise; onCreateView builds a PhotoPreView for 0 and the
     * video layout for 1.
     */
    @Override
    public int getViewType(int position) {
        return this.imgList.get(position).isVideo() ? 1 : 0;
    }

    public void initPosition(int position) {
        this.currentPosition = position;
        this.firstEnter = true;
    }

    /**
     * The path and entry tags are set before any load starts, because getItemPosition and
     * PhotoImageTarget read them back from the view. A PhotoPreView gets its bitmap from Glide;
     * any other view is treated as a video page.
     */
    @Override
    public void onBindView(int position, View view) {
        PhotoInfo photoInfo = this.imgList.get(position);
        view.setTag(R.id.tag_position, photoInfo._data);
        view.setTag(R.id.data, photoInfo);
        if (view instanceof PhotoPreView) {
            PhotoPreView photoPreView = (PhotoPreView) view;
            // Decodes the entry's file preferring ARGB_8888 and fits it to the view centre without
            // animation. The placeholder shows in the meantime and the decoded result is cached on
            // disk. PhotoImageTarget then sets or clears the entry's enable flag.
            Glide.with(this.context).asBitmap().load(new File(this.imgList.get(position)._data)).apply(new RequestOptions().placeholder(R.drawable.gallery_browse_defualt).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().dontAnimate().format(DecodeFormat.PREFER_ARGB_8888)).into(new PhotoImageTarget(this, photoPreView));
            return;
        }
        setVideoData(position, view, photoInfo);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, int viewType) {
        // Type 0 builds a fit-centre photo view that fills the page. Any
        // other type inflates the video item layout.
        if (viewType == 0) {
            PhotoPreView photoPreView = new PhotoPreView(this.context);
            photoPreView.enable();
            photoPreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoPreView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return photoPreView;
        }
        return View.inflate(this.context, R.layout.gallery_item_gallery_video, null);
    }

    /**
     * Releases each stored control and removes it through the iterator, which keeps the walk valid
     * while entries disappear; null values are skipped and stay in the map.
     */
    public void onDestroy() {
        androidx.collection.ArrayMap<Integer, VideoControl> controlMap = this.controlSparseArray;
        if (controlMap != null) {
            Iterator<Map.Entry<Integer, VideoControl>> it = controlMap.entrySet().iterator();
            while (it.hasNext()) {
                VideoControl value = it.next().getValue();
                if (value != null) {
                    value.release();
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Pauses every stored control, which also shows each play button. Looking up keyAt(i) again
     * with get returns the value at index i.
     */
    public void onPause() {
        if (this.controlSparseArray != null) {
            for (int i = 0; i < this.controlSparseArray.size(); i++) {
                VideoControl videoControl = this.controlSparseArray.get(Integer.valueOf(this.controlSparseArray.keyAt(i).intValue()));
                if (videoControl != null) {
                    videoControl.pauseVideo();
                }
            }
        }
    }

    /**
     * Only makes each stored control's video layout visible again; playback is not restarted and
     * play buttons are not changed.
     */
    public void onResume() {
        if (this.controlSparseArray != null) {
            for (int i = 0; i < this.controlSparseArray.size(); i++) {
                VideoControl videoControl = this.controlSparseArray.get(Integer.valueOf(this.controlSparseArray.keyAt(i).intValue()));
                if (videoControl != null) {
                    videoControl.showLayout();
                }
            }
        }
    }

    // Shows the video layouts of the neighbouring pages while swiping
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position 0 has only a right neighbour and the last page only a left one. With 5 pages,
        // position 4 shows control 3, and position 2 shows controls 1 and 3. A single page takes
        // the first branch.
        if (position == 0) {
            VideoControl nextControl = this.controlSparseArray.get(1);
            if (nextControl != null) {
                nextControl.showLayout();
            }
        } else if (position == getCount() - 1 && getCount() > 1) {
            VideoControl previousControl = this.controlSparseArray.get(Integer.valueOf(getCount() - 2));
            if (previousControl != null) {
                previousControl.showLayout();
            }
        } else {
            VideoControl previousControl = this.controlSparseArray.get(Integer.valueOf(position - 1));
            if (previousControl != null) {
                previousControl.showLayout();
            }
            VideoControl nextControl = this.controlSparseArray.get(Integer.valueOf(position + 1));
            if (nextControl != null) {
                nextControl.showLayout();
            }
        }
    }

    // Pauses the videos of the neighbouring pages once a page is selected
    @Override
    public void onPageSelected(int position) {
        // Neighbours are found as in onPageScrolled, so only the pages next to the selected one
        // are paused; the selected page's own video keeps its state.
        setCurrentPosition(position);
        if (position == 0) {
            VideoControl nextControl = this.controlSparseArray.get(1);
            if (nextControl != null) {
                nextControl.pauseVideo();
            }
        } else if (position == getCount() - 1 && getCount() > 1) {
            VideoControl previousControl = this.controlSparseArray.get(Integer.valueOf(getCount() - 2));
            if (previousControl != null) {
                previousControl.pauseVideo();
            }
        } else {
            VideoControl previousControl = this.controlSparseArray.get(Integer.valueOf(position - 1));
            if (previousControl != null) {
                previousControl.pauseVideo();
            }
            VideoControl nextControl = this.controlSparseArray.get(Integer.valueOf(position + 1));
            if (nextControl != null) {
                nextControl.pauseVideo();
            }
        }
    }

    /**
     * Only records the tag. The page goes away when the caller then calls notifyDataSetChanged;
     * the entry must also leave the list, since getCount reads its size.
     */
    public void remove(String deleteTag) {
        this.delete_tag = deleteTag;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Sets the area showFrame hands to AlbumManager.calSize; until this is called both values are
     * 0.
     */
    public void setSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Page objects are compared with their views by identity, matching destroyItem's cast of the
     * object to a View.
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Runs one video page. bindVideo wires its views and asks the album loader for a frame.
     * showFrame sizes the layout and gives the video view its path. release undoes the binding;
     * the bound flag makes a second bindVideo a no-op until then.
     */
    class VideoControl implements View.OnClickListener {
        WeakReference<ImgViewPagerAdapter> adapterRef;
        MediaPlayer mediaPlayer;
        FixFullScreenVideoView videoView;
        ImageView controlView;
        Handler handler;
        ImageView frameView;
        private View layoutView;
        private boolean bound;

        public VideoControl(ImgViewPagerAdapter imgViewPagerAdapter) {
            this.adapterRef = new WeakReference<>(imgViewPagerAdapter);
            this.handler = new VideoHandler(this, Looper.getMainLooper(), ImgViewPagerAdapter.this);
        }

        /**
         * A click on the play button starts playback, but only once its VideoInfo is enabled; a
         * click on any other view of the page pauses playback and shows the play button again.
         * Player exceptions are printed and swallowed.
         */
        @Override
        public void onClick(View view) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(view);
            String className = "com/melnetor/gallery/imgbrowse/ImgViewPagerAdapter$VideoControl";
            MobileDispatcher.monitorListener(arrayList, className, "onClick", "onClick(Landroid/view/View;)V");
            if (view.getId() == R.id.iv_control) {
                VideoInfo videoInfo = (VideoInfo) view.getTag(R.id.data);
                // bindVideo disables the entry and showFrame enables it, so taps that come before
                // showFrame are ignored.
                if (videoInfo == null || !videoInfo.isEnable()) {
                    return;
                }
                try {
                    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.start();
                        // The poster frame goes away and the play
                        // button hides but keeps its space.
                        this.frameView.setVisibility(View.GONE);
                        ImageView imageView = this.controlView;
                        if (imageView != null) {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    ImageView imageView = this.controlView;
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The play button is shown even if nothing was playing or the player threw, so a paused
         * page always shows it when the view exists.
         */
        public void pauseVideo() {
            try {
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            ImageView imageView = this.controlView;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Stretches the frame view to its parent, shows the video view and enables the entry. The
         * video layout is then sized from the bitmap, or from the VideoInfo's stored size if there
         * is no bitmap, and that size is stored in AlbumManager under the video path. Prepared and
         * error listeners are attached before setVideoPath, the completion listener after it.
         */
        final void showFrame(VideoInfo videoInfo, Bitmap bitmap) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.frameView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            this.frameView.setLayoutParams(layoutParams);
            this.videoView.setVisibility(View.VISIBLE);
            videoInfo.setEnable(true);
            this.frameView.setImageBitmap(bitmap);
            int width = 0;
            int height = 0;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            } else if (videoInfo.getWidth() != 0 && videoInfo.getHeight() != 0) {
                width = videoInfo.getWidth();
                height = videoInfo.getHeight();
            }
            // With neither source the layout keeps its size. For example, a 1280x720 bitmap sends
            // 1280, 720, mWidth and mHeight to calSize, whose result becomes the layout size.
            if (width != 0 && height != 0) {
                AlbumSize calSize = AlbumManager.calSize(ImgViewPagerAdapter.this.context, width, height, ImgViewPagerAdapter.this.mWidth, ImgViewPagerAdapter.this.mHeight);
                AlbumManager.getInstance().put(videoInfo.getPath(), calSize);
                RelativeLayout.LayoutParams layoutViewParams = (RelativeLayout.LayoutParams) this.layoutView.getLayoutParams();
                layoutViewParams.width = calSize.getWidth();
                layoutViewParams.height = calSize.getHeight();
                this.layoutView.setLayoutParams(layoutViewParams);
            }
            this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
            this.videoView.setOnErrorListener(new VideoErrorListener(this));
            this.videoView.setVideoPath(videoInfo.getPath());
            this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
        }

        public void showLayout() {
            View view = this.layoutView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Resets the page to a not-ready look. The frame becomes a square of screen width showing
         * the failure image centre-cropped, the video view is hidden and the entry disabled. It
         * then starts the frame load with a FrameLoadCallback. The page and the play button both
         * use this control as click listener. The cast assumes every entry bound here is a
         * VideoInfo.
         */
        public void bindVideo(int position, View view, PhotoInfo photoInfo) {
            if (this.bound) {
                return;
            }
            this.bound = true;
            VideoInfo videoInfo = (VideoInfo) photoInfo;
            this.frameView = (ImageView) view.findViewById(R.id.iv_frame);
            this.frameView.setTag(R.id.data, videoInfo);
            this.videoView = (FixFullScreenVideoView) view.findViewById(R.id.vv_show);
            this.videoView.setVisibility(View.VISIBLE);
            this.controlView = (ImageView) view.findViewById(R.id.iv_control);
            this.controlView.setTag(R.id.data, videoInfo);
            this.controlView.setOnClickListener(this);
            this.layoutView = view.findViewById(R.id.layout_video);
            view.setOnClickListener(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.frameView.getLayoutParams();
            this.frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.frameView.setImageResource(R.drawable.gallery_img_picture_failed);
            this.videoView.setVisibility(View.GONE);
            videoInfo.setEnable(false);
            layoutParams.width = ImgViewPagerAdapter.this.mScreenWidth;
            layoutParams.height = ImgViewPagerAdapter.this.mScreenWidth;
            this.frameView.setLayoutParams(layoutParams);
            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(this.frameView, videoInfo, new FrameLoadCallback(this));
        }

        /**
         * Clears bound so the next bindVideo runs again, stops playback, hides the video view,
         * layout and play button, and drops the player reference.
         */
        public void release() {
            this.bound = false;
            FixFullScreenVideoView fixFullScreenVideoView = this.videoView;
            if (fixFullScreenVideoView != null) {
                fixFullScreenVideoView.stopPlayback();
                this.videoView.setVisibility(View.GONE);
            }
            View view = this.layoutView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            ImageView imageView = this.controlView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            this.mediaPlayer = null;
        }
    }
}
