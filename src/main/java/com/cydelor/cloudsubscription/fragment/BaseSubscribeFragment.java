/*
 * Base for the subscription page fragments: it reads a SubscribeTemplate and PageTheme from the
 * arguments in onCreate, wires clickable views so each click fans out to the registered
 * SubscribeListener callbacks, and sizes, loops and drives a guide VideoView through the
 * lifecycle. Subclasses inflate their layouts, call the bind and setup helpers from onViewCreated,
 * and supply the purchase SKU through getSkuId2. Close clicks go through a shared
 * CloseClickListener that reads the same listener list, and the paused flag set in onPause and
 * onResume decides whether a freshly prepared video starts.
 */
package com.cydelor.cloudsubscription.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.R;
import com.cydelor.cloudsubscription.bean.SubscribeTemplate;
import com.cydelor.cloudsubscription.common.PageTheme;
import com.cydelor.cloudsubscription.widget.CountdownButton;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public abstract class BaseSubscribeFragment extends Fragment {

    /**
     * Created on the first addListener call and null until then, so every notifier checks for null
     * before looping; callbacks fire in insertion order.
     */
    protected List<SubscribeListener> listeners;
    protected SubscribeTemplate template;
    protected PageTheme pageTheme;
    /**
     * True between onPause and onResume; while it is set the video prepared callback neither
     * resizes nor starts playback.
     */
    protected boolean paused;
    protected VideoView videoView;
    /**
     * Read by subclasses while building their views, so it only takes effect if set before
     * onViewCreated.
     */
    protected boolean hideRenew;

    /**
     * One instance shared by every path in setupCloseButton, so all close clicks notify onClose on
     * the same listener list.
     */
    private View.OnClickListener closeClickListener = new CloseClickListener(this);

    /**
     * 添加订阅监听
     */
    public void addListener(SubscribeListener listener) {
        // Null listeners are dropped; a listener added twice is kept twice and notified twice per
        // event.
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public abstract void onSkuDetailsLoaded(List<SkuDetails> skuDetails);

    protected abstract String getSkuId2();

    protected void bindVideoView(VideoView videoView) {
        this.videoView = videoView;
        if (videoView != null) {
            initVideoView(videoView);
        }
    }

    protected void bindPrivacyClause(View privacyClause) {
        privacyClause.setOnClickListener(rootView -> {
            if (listeners != null) {
                for (SubscribeListener listener : listeners) {
                    listener.onPrivacyClick();
                }
            }
        });
    }

    protected void bindRestorePurchase(View restorePurchase) {
        restorePurchase.setOnClickListener(rootView -> {
            if (listeners != null) {
                for (SubscribeListener listener : listeners) {
                    listener.onRestorePurchase();
                }
            }
        });
    }

    protected void bindSubscribeClick(View subscribeClick) {
        subscribeClick.setOnClickListener(rootView -> {
            String skuId = getSkuId2();
            // With no SKU chosen the click is swallowed and no listener hears onSubscribe.
            if (TextUtils.isEmpty(skuId)) {
                return;
            }
            if (listeners != null) {
                for (SubscribeListener listener : listeners) {
                    listener.onSubscribe(skuId);
                }
            }
        });
    }

    protected void bindTrialClause(View trialClause) {
        trialClause.setOnClickListener(rootView -> {
            if (listeners != null) {
                for (SubscribeListener listener : listeners) {
                    listener.onTrialClick();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null; subclasses read template in onViewCreated, so
        // the template argument is required.
        Bundle args = getArguments();
        if (args != null) {
            template = (SubscribeTemplate) args.getSerializable("template");
            pageTheme = (PageTheme) args.getSerializable("page_theme");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the guide video each time the fragment becomes visible; onStop pauses it and
        // onDestroy releases it with stopPlayback.
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void setHideRenew(boolean hideRenew) {
        this.hideRenew = hideRenew;
    }

    protected static String getCurrencySymbol(String code) {
        // The symbol follows the default locale, so USD may render as $ or US$;
        // Currency.getInstance throws IllegalArgumentException for an unknown code.
        return Currency.getInstance(code).getSymbol();
    }

    protected void setupCloseButton(CountdownButton closeButton) {
        if (template != null) {
            int btnStyle = template.getBtnStyle();
            // Style 2 sets no click listener here until a 3-second countdown ends; style 0 shows
            // the close icon, 1 the limited label, and any other style shows neither yet still
            // closes on click.
            if (btnStyle == 2) {
                // 倒计时 3 秒后才显示关闭按钮并允许关闭
                closeButton.startCountdown(3, () -> {
                    closeButton.showCloseIcon();
                    closeButton.setOnClickListener(closeClickListener);
                });
            } else {
                if (btnStyle == 0) {
                    closeButton.showCloseIcon();
                } else if (btnStyle == 1) {
                    closeButton.showLimitedLabel();
                }
                closeButton.setOnClickListener(closeClickListener);
            }
            // 关闭按钮位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            int btnLocation = template.getBtnLocation();
            if (btnLocation == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_18);
            } else if (btnLocation == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_18);
            }
            closeButton.setLayoutParams(layoutParams);
        } else {
            closeButton.setOnClickListener(closeClickListener);
        }
    }

    protected void initVideoView(VideoView videoView) {
        videoView.setOnPreparedListener(mediaPlayer -> {
            // When preparation finishes while the fragment is paused, this callback leaves the
            // player untouched.
            if (!paused) {
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();

                WindowManager wm = (WindowManager) videoView.getContext().getSystemService(Context.WINDOW_SERVICE);
                int windowWidth = wm.getDefaultDisplay().getWidth();

                // 宽度撑满全屏，高度等比适应
                int newWindowHeight = (int) (windowWidth / (videoWidth * 1.0f / videoHeight));
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = windowWidth;
                layoutParams.height = newWindowHeight;
                videoView.setLayoutParams(layoutParams);

                logVideoSize(windowWidth, newWindowHeight);

                // 视频循环播放
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
        videoView.setOnInfoListener((mediaPlayer, i, i1) -> {
            // Forces a re-layout on every info event; returning false does not mark the event as
            // handled.
            videoView.requestLayout();
            return false;
        });

        videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call the completion listener.
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            return true;
        });
        videoView.setOnCompletionListener(mediaPlayer -> {
            // Restarts playback on completion, so the video repeats even when the prepared
            // callback skipped setting looping because the fragment was paused.
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
    }

    protected void logVideoSize(int width, int height) {
        Log.d("SubscribeFragment", "videoView, width=" + width + ", height=" + height);
    }

    /**
     * 内购页不同按钮回调
     */
    public interface SubscribeListener {
        void onClose();

        void onSubscribe(String skuId);

        void onTrialClick();

        void onPrivacyClick();

        void onRestorePurchase();
    }

}
