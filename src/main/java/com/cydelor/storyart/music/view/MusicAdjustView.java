/*
 * Lets the user pick a start point in an audio track by scrolling a row of wave items, preview it
 * with a moving play marker, and on confirm write a clipped temp audio file. setDuration splits
 * totalDuration into items of perItemTime seconds and sizes the adapter. setClipDurationTime then
 * sets how far WaveLayoutManager may scroll and where the MAX mask starts, so it must follow
 * setDuration. The scroll offset is read back as whole seconds through getCurrentSecond.
 * WaveScrollListener uses that to update the start label and notify the listener, and it also
 * writes the playback flags (isPlaying, playPosition, scrollTriggered, resumeAfterScroll)
 * directly. Confirm clips clipDuration seconds from the chosen second and passes a MusicItem, or
 * null on failure, to onConfirm.
 */
package com.cydelor.storyart.music.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.common.net.AppLog;
import com.cydelor.storyart.config.file.ConfigFileReader;
import com.cydelor.storyart.music.adapter.BaseListAdapter;
import com.cydelor.storyart.music.adapter.BaseViewHolder2;
import com.cydelor.storyart.music.local.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪机制：开始时间从0开始，结束时间受限于totalDuration
 */
public class MusicAdjustView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "MusicAdjustView";

    /**
     * Holds the pixel scroll offset of the wave row; the start second, the scroll limit and the
     * MAX mask position are all read from it or pushed into it.
     */
    WaveLayoutManager waveLayoutManager;
    private WaveAdapter waveAdapter;

    private int segmentCount = 0; //波形项数量
    private int totalDuration = 0; //整段音乐播放时长
    /**
     * Seconds kept by the clip, capped at totalDuration by setClipDurationTime; getEndTime adds it
     * to the start second.
     */
    private int clipDuration = 0;
    /**
     * Whole items the clip spans, also given to the layout manager as the index where the MAX mask
     * begins; a 15 s clip at 3 s per item gives 5.
     */
    private int visibleSegments = 0;
    private int perItemTime = 3; //单个波形占用的时间，单位s，暂定为3秒钟
    private int remainderOffset; //最后一个波形项未占满的时长，单位s
    //savedPosition：开始编辑前的位置，currentPosition：当前选中的开始位置
    private int savedPosition = 0;
    int currentPosition = 0;
    TextView startTimeText;
    private ImageView playButton = null;
    private ObjectAnimator waveAnimator;
    /**
     * Preview animator time in milliseconds; 15000, the animator's full duration, tells
     * finishPlayback to fully stop rather than pause.
     */
    long playPosition;
    OnMusicAdjustListener listener;
    boolean pendingStop = false;
    boolean isPaused = false;
    boolean isPlaying = false;
    /**
     * Set on the first non-zero scroll step so playback is stopped once per drag; only
     * togglePlayback clears it.
     */
    boolean scrollTriggered = false;
    private AudioInfo audioInfo = null;
    /**
     * Whether playback was running when a drag began, so WaveScrollListener restarts it once
     * scrolling goes idle.
     */
    boolean resumeAfterScroll = false;
    ImageView waveAnimView;
    WaveRecyclerView waveRecyclerView;
    private Context context;
    private int maxMaskWidth = 0;    //最后一项需要截取时为其蒙层宽度，否则为0

    public MusicAdjustView(Context context) {
        this(context, null);
    }

    public MusicAdjustView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    @Override
    public void onClick(View v) {
        // Passes the view and this method's signature to MobileDispatcher.monitorListener before
        // any handling.
        List<Object> likeAopParams = new ArrayList();
        likeAopParams.add(v);
        MobileDispatcher.monitorListener(likeAopParams, "com/cydelor/storyart/music/view/MusicAdjustView", "onClick", "onClick(Landroid/view/View;)V");
        if (v.getId() == R.id.iv_cancel) {
            cancelEdit();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.iv_ok) {
            // The view is hidden first; clipping runs inside this call, so onConfirm is reached
            // only after clipAudio returns.
            setVisibility(GONE);
            if (listener != null) {
                stopPlayback();
                String path = clipAudio();
                MusicItem musicItem = null;
                // An empty path from clipAudio leaves musicItem null, and onConfirm still receives
                // that null, which marks a failed clip.
                if (!TextUtils.isEmpty(path)) {
                    musicItem = new MusicItem();
                    musicItem.mMusicIcon = "music/mLocal/select.png";
                    musicItem.mMusicName = audioInfo == null ? "Local" : audioInfo.name;
                    musicItem.mMusicPath = path;
                }
                listener.onConfirm(musicItem);
            }
        }
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    /**
     * Reads totalDuration, segmentCount and remainderOffset, so setDuration must come first; a
     * non-positive duration changes nothing.
     */
    public void setClipDurationTime(int duration) {
        if (duration <= 0) {
            return;
        }

        if (totalDuration <= duration) {
            clipDuration = totalDuration;
            visibleSegments = segmentCount;
        } else {
            clipDuration = duration;
            visibleSegments = clipDuration / perItemTime;
        }

        if (visibleSegments >= segmentCount) { //没有超出界面
            //当波形项不足以占满屏幕时，不可滚动
            waveLayoutManager.setMaxScrollRatio(0F);
        } else {
            // Scroll room in item widths is the real track length minus the clip, over
            // perItemTime: a 20 s track at 3 s per item with a 15 s clip gives (21 - 1 - 15) / 3,
            // about 1.67 items. The layout manager turns this into pixels only in its next
            // onLayoutChildren.
            float pxCount = (segmentCount * perItemTime - remainderOffset - clipDuration) * 1.0F / perItemTime;
            waveLayoutManager.setMaxScrollRatio(pxCount);
        }

        waveLayoutManager.setTargetIndex(visibleSegments);
    }

    public void setDuration(int duration) {
        totalDuration = duration;
        // Rounds up so a partial last item is covered: 20 s at 3 s per item gives (20 + 3) / 3 = 7
        // items, and remainderOffset becomes 21 - 20 = 1.
        segmentCount = (totalDuration % perItemTime == 0) ? (totalDuration / perItemTime) :
                ((totalDuration + perItemTime) / perItemTime);
        remainderOffset = segmentCount * perItemTime - totalDuration;
        if (segmentCount > 0) {
            waveAdapter.setItemCount(segmentCount);
        }

        int remainderSecond = totalDuration % perItemTime;
        // For that 20 s track remainderSecond is 2, so the mask covers (3 - 2) / 3 of a dp_38
        // width, the part of the last item past the track end.
        if ((totalDuration % perItemTime) > 0) { //显示最后一项的蒙层宽度
            float waveItemWidth = getResources().getDimension(R.dimen.dp_38);
            maxMaskWidth = (int) (waveItemWidth * ((perItemTime - remainderSecond) * 1.0F / perItemTime));
        } else {
            maxMaskWidth = 0;
        }
    }

    public void setOnMusicAdjustListener(OnMusicAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps this view and the layout manager on the same seconds-per-item value; setDuration
     * divides by it, so set it before that call.
     */
    public void setPerItemOccupiedTime(int duration) {
        perItemTime = duration;
        waveLayoutManager.setPerItemTime(perItemTime);
    }

    private String clipAudio() {
        String path = audioInfo.path;
        // The copy takes its suffix from the last dot, so a path with no dot yields null.
        if (TextUtils.isEmpty(path) || (path.indexOf(".") < 0)) {
            return null;
        }
        String suffix = path.substring(path.lastIndexOf("."));
        long starttime = getStarttime();
        long endtime = getEndTime();
        String clipPath = ConfigFileReader.getTempFilePath(context, suffix);
        // Drops the sub-second part so it compares with the whole-second endtime: a length of
        // 20480 becomes 20000.
        long durationMs = (MediaEditorUtils.getMediaDuration(path) / 1000L) * 1000L;
        // When the end reaches the media end, a selection from zero is a plain file copy; with a
        // later start the end is clamped to the media length instead.
        if (endtime >= durationMs) {
            if (starttime == 0L) {
                try {
                    FileUtil.copyFile(path, clipPath);
                    return clipPath;
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtil.deleteFile(clipPath);
                    return null;
                }
            }
            endtime = durationMs;
        }

        int result = MediaEditorUtils.clipAudio(path, clipPath, starttime, endtime);
        AppLog.logError(TAG, "clipAudio: inputPath = " + path + "\n outpath = " + clipPath + "\n" + " ret = " + result);
        if (result < 0) {
            FileUtil.deleteFile(clipPath);
            return null;
        }

        int codecId = MediaEditorUtils.detectAudioCodecId(clipPath);
        AppLog.logDebug(TAG, "audio codec id=" + codecId);
        // A negative id or id 10 is rejected: the event is reported, the user is shown a toast and
        // the clip file is deleted.
        if (codecId < 0 || codecId == 10) {
            EventReporter.logEventWithReason(getContext(), "mvEdit_music_incompatible", "codec_id", Integer.toString(codecId));
            ToastUtils.showLongToast(getContext(), R.string.mv_str_music_incompatible);
            FileUtil.deleteFile(clipPath);
            return null;
        }

        String outputPath = clipPath;
        // Ids 12 and 11 get a second full-length pass into a temp file with the .aac or .mp3
        // suffix unless the source already ends in it; otherwise result still holds the first
        // pass's non-negative value and the check below passes.
        if ((codecId == 12) && (!path.endsWith(".aac"))) {
            outputPath = ConfigFileReader.getTempFilePath(context, ".aac");
            result = MediaEditorUtils.clipAudio(clipPath, outputPath, 0, MediaEditorUtils.getMediaDuration(clipPath));
        } else if ((codecId == 11) && (!path.endsWith(".mp3"))) {
            outputPath = ConfigFileReader.getTempFilePath(context, ".mp3");
            result = MediaEditorUtils.clipAudio(clipPath, outputPath, 0, MediaEditorUtils.getMediaDuration(clipPath));
        }

        if (result < 0) {
            FileUtil.deleteFile(clipPath);
            FileUtil.deleteFile(outputPath);
            ToastUtils.showLongToast(getContext(), R.string.mv_str_music_incompatible);
            return null;
        }

        return outputPath;
    }

    private long getStarttime() {
        return waveLayoutManager.getCurrentSecond() * 1000L;
    }

    /**
     * With the whole track inside the clip the end is the track end; otherwise it is start plus
     * clip, so a 4 s start and a 15 s clip give 19000 ms.
     */
    private long getEndTime() {
        if (clipDuration >= totalDuration) {
            return totalDuration * 1000L;
        }

        return getStarttime() + (clipDuration * 1000L);
    }

    private void stopPlayback() {
        // Setting the animator's full duration forces the full-stop branch of finishPlayback.
        playPosition = 15000L;
        finishPlayback();
    }

    private void initViews() {
        inflate(context, R.layout.editor_music_sub_adjust_music, this);
        TextView maxText = (TextView) findViewById(R.id.total_music_title);
        maxText.setText(String.format(getResources().getString(R.string.mv_str_total), String.valueOf(15)));
        startTimeText = (TextView) findViewById(R.id.tv_start_time);

        waveRecyclerView = (WaveRecyclerView) findViewById(R.id.rv_wave);
        waveLayoutManager = new WaveLayoutManager(context);
        waveRecyclerView.setLayoutManager(waveLayoutManager);
        waveAdapter = new WaveAdapter(context);
        waveRecyclerView.setAdapter(waveAdapter);
        waveRecyclerView.addOnScrollListener(new WaveScrollListener(this));
        waveLayoutManager.setPerItemTime(perItemTime);

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_ok).setOnClickListener(this);

        int leftDrawablePadding = ThreadUtils.dpToPx(getContext(), 40f);
        // The play marker travels from the 40 dp left edge across five dp_38 widths during the 15
        // s animator run.
        int maxLineOffset = (int) (leftDrawablePadding + getResources().getDimension(R.dimen.dp_38) * 5.0F);
        View maxLayout = findViewById(R.id.rv_wave_anim_rl);
        maxLayout.getLayoutParams().width = leftDrawablePadding;
        playButton = (ImageView) findViewById(R.id.music_play_btn);
        waveAnimView = (ImageView) findViewById(R.id.rv_wave_anim);
        waveAnimator = ObjectAnimator.ofFloat(waveAnimView, "translationX", new float[]{(float) (maxLineOffset - leftDrawablePadding)});
        waveAnimator.setDuration(15000L);
        waveAnimator.addListener(new AdjustAnimatorListener(this));

        findViewById(R.id.music_play_btn_rl).setOnClickListener(new AdjustClickListener(this));
    }

    final void finishPlayback() {
        // Values above 15000 do nothing. Exactly 15000 is a full stop that reports the current
        // start second, hides the marker and clears the playing flags; a smaller value, from a
        // pause, skips that.
        if (playPosition <= 15000L) {
            if (playPosition == 15000L) { //停止播放时，更新开始时间选项
                int startPos = waveLayoutManager.getCurrentSecond();
                if (listener != null) {
                    listener.onStopTimeChanged(startPos);
                }
                waveAnimView.setVisibility(GONE);
                playPosition = 0L;
                pendingStop = false;
                isPlaying = false;
            }
            // Stop and pause both end here: the icon and isPaused switch and the animator is
            // cancelled, so resumePlayback seeks back to playPosition.
            isPaused = true;
            playButton.setImageResource(R.drawable.music_cut_play_press);
            waveAnimator.cancel();
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }
    }

    public void showView() {
        setVisibility(VISIBLE);
        // Remembers the start second on opening so cancelEdit can restore it.
        savedPosition = currentPosition;
    }

    public void resetPosition() {
        currentPosition = 0;
        savedPosition = 0;
        waveLayoutManager.setHorizontalOffset(0);
        waveRecyclerView.requestLayout();
    }

    public void resumePlayback() {
        isPaused = false;
        playButton.setImageResource(R.drawable.music_cut_play_nor);
        // Seeks to the stored time: the elapsed time after a pause, or 0 after a full stop.
        waveAnimator.setCurrentPlayTime(playPosition);
        waveAnimator.start();
        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    public void updateMaxStopView() {
        Log.e(TAG, "updateMaxStopView: " + waveLayoutManager.getHorizontalOffset() + "duration=" + segmentCount);
        int curPosition = waveLayoutManager.getCurrentSecond();
        startTimeText.setText(formatTime(curPosition));
        // Pushes the new offset into the recycler's masks before the relayout.
        waveRecyclerView.syncWithLayoutManager();
        waveRecyclerView.requestLayout();
    }

    public void cancelEdit() {
        // Order matters: commitPosition restores the saved offset and reports it, then
        // stopPlayback reports getCurrentSecond, which now reads that restored offset.
        commitPosition();
        stopPlayback();
        setVisibility(GONE);
    }

    public void togglePlayback() {
        if (isPlaying) {
            // Pausing keeps the animator's elapsed time for resumePlayback; isPlaying is flipped
            // after either branch.
            playPosition = waveAnimator.getCurrentPlayTime();
            finishPlayback();
        } else {
            resumePlayback();
        }
        scrollTriggered = false;
        isPlaying = !isPlaying;
    }

    public void commitPosition() {
        currentPosition = savedPosition;
        if (listener != null) {
            listener.onStopTimeChanged(savedPosition);
        }
        // Seconds become pixels with the same integer px-per-second as getCurrentSecond: itemWidth
        // 120 at 3 s per item gives 40 px/s, so 4 s maps to offset 160.
        waveLayoutManager.setHorizontalOffset(savedPosition * (waveLayoutManager.getItemWidth() / perItemTime));
        waveRecyclerView.requestLayout();
    }

    public String formatTime(int time) {
        // Formats seconds as mm:ss: 5 gives 00:05, 42 gives 00:42, 125 gives 02:05.
        if (time < 10) {
            return "00:0" + time;
        } else if (time >= 60) {
            StringBuilder minute = new StringBuilder();
            int tmp = time / 60;
            minute.append(tmp < 10 ? ("0" + tmp) : tmp).append(":");
            String temp = String.valueOf((time % 60));
            temp = temp.length() < 2 ? "0" + temp : temp;
            minute.append(temp);
            return minute.toString();
        }
        return "00:" + time;
    }

    class WaveAdapter extends BaseListAdapter<Integer> {
        WaveAdapter(Context context) {
            super(context);
        }

        /**
         * Items are only the indices 0 to itemCount - 1; the count alone drives the wave row.
         */
        public void setItemCount(int itemCount) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            for (int index = 0; index < itemCount; index++) {
                items.add(index);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.editor_music_sub_wave, parent, false);
            return new BaseViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            //Max项覆盖mask，显示最后一个波形模块的正确尺寸
            if ((getItemCount() >= 5) && position == (getItemCount() - 1) && (maxMaskWidth > 0)) {
                holder.getView(R.id.max_item_mask).getLayoutParams().width = maxMaskWidth;
                holder.getView(R.id.max_item_mask).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.max_item_mask).setVisibility(View.GONE);
            }
        }
    }

    /**
     * onStopTimeChanged receives the start time in whole seconds.
     */
    public interface OnMusicAdjustListener {
        void onConfirm(MusicItem musicItem);
        void onCancel();
        void onPlaybackStarted();
        void onPlaybackStopped();
        void onStopTimeChanged(int seconds);
    }
}
