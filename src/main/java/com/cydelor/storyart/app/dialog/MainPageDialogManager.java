/*
 * Manages four overlays on the main page: a one-time guide, a network error page, an unlock dialog
 * and a gift box. Each overlay is built lazily from a ViewStub found in init. One lazily created
 * instance holds the activity, handler and listener. init must run before any show method, because
 * each show checks the initialized flag, and reset clears that flag along with the instance. The
 * show methods refuse to stack overlays, and the overlay show and hide paths report to a
 * MainPageListener. Package-private fields let the click listeners and runnables in this package
 * drive the views and notify the listener.
 */
package com.cydelor.storyart.app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.storyart.app.giftbox.InterstitialGiftBox;
import com.cydelor.storyart.prefs.AppConfig;

import music.video.slideshow.maker.R;

/**
 * Also the gift box's callback: onDismiss and onRewardClick pass gift box events on to the
 * listener.
 */
public class MainPageDialogManager implements InterstitialGiftBox.GiftBoxListener {
    static final String TAG = "MainPageDialogManager";
    /**
     * Set only by a successful init and cleared by reset; while false, every show method logs and
     * returns.
     */
    private boolean initialized;
    private Activity activity;
    private ViewStub giftBoxStub;
    ViewStub networkErrorStub;
    ImageView retryLoadingView;
    private ViewStub guideStub;
    RelativeLayout networkErrorLayout;
    private RelativeLayout guideLayout;
    /**
     * Guide flag under "sp_key_home_page_guide_show", true by default; the guide shows only while
     * it is true, and the gift box only once it is false.
     */
    private AppConfig settings = AppConfig.getInstance();
    private ViewStub unlockDialogStub;
    private RelativeLayout unlockLayout;
    /**
     * Runs the delayed hides: 3000 ms for the guide, 600 ms for the retry loading icon; null after
     * reset.
     */
    private Handler handler;
    Button retryButton;
    /**
     * Built on the first getInstance call; reset nulls it, so the next call returns a fresh
     * manager with no listener.
     */
    private static MainPageDialogManager instance;
    private InterstitialGiftBox giftBoxDialog;
    /**
     * Limits the gift box to one showing per instance; only reset clears it, and hideGiftView
     * leaves it set.
     */
    private boolean giftBoxShown = false;
    /**
     * Package-private so listeners and runnables can notify it; may be null, so each call site
     * checks first.
     */
    MainPageListener listener;

    private MainPageDialogManager() {
    }

    // Hide guide overlay and notify listener
    final void hideGuideView() {
        Log.d(TAG, "hideGuideView.");
        if (guideStub != null) {
            guideStub.setVisibility(View.GONE);
        }
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
        }
        // Notifies on every call, whether or not the guide was visible.
        if (listener != null) {
            listener.onGuideCleared();
        }
    }

    // Hide retry loading icon after delay
    final void postHideRetryLoading() {
        // Before init or after reset, the loading icon is left as it is.
        if (handler == null) {
            return;
        }
        // The 600 ms delay keeps the loading GIF up briefly before HideRetryLoadingRunnable stops
        // it and re-enables the retry button.
        handler.postDelayed(new HideRetryLoadingRunnable(this), 600L);
    }


    // Inflate guide overlay view
    private void inflateGuideView() {
        // Inflating removes the stub from its parent, which is why callers inflate only while
        // getParent() is non-null.
        guideStub.inflate();
        guideLayout = activity.findViewById(R.id.home_guide_root_view);
        // Any touch hides the guide; the listener returns false, so the touch is not consumed.
        guideLayout.setOnTouchListener(new GuideTouchListener(this));
    }

    // Inflate network error overlay view
    final void inflateNetworkErrorView() {
        // Called from ShowNetworkErrorRunnable on the UI thread, and only on first display.
        networkErrorStub.inflate();
        networkErrorLayout = activity.findViewById(R.id.network_error_layout);
        // The GIF loaded into this view is the drawable that showRetryLoading and
        // HideRetryLoadingRunnable cast to GifDrawable.
        retryLoadingView = activity.findViewById(R.id.retry_loading_view);
        // Load GIF loading animation into ImageView
        Glide.with(activity.getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions())
                .asGif()
                .load(R.drawable.gif_loading)
                .into(retryLoadingView);

        View errorBack = activity.findViewById(R.id.error_back_view);
        errorBack.setOnClickListener(new ErrorBackClickListener(this));
        retryButton = activity.findViewById(R.id.retry_button_view);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    // Inflate unlock dialog view
    private void inflateUnlockDialog() {
        unlockDialogStub.inflate();
        unlockLayout = activity.findViewById(R.id.unlock_root_layout);
        // Configure close, premium and free unlock buttons
        activity.findViewById(R.id.iv_hide_adsdialog).setOnClickListener(new HideUnlockClickListener(this));
        // Premium and free unlock close the dialog with hideUnlockDialog(false); the close icon
        // and a back press pass true.
        activity.findViewById(R.id.get_premium).setOnClickListener(new PremiumClickListener(this));
        activity.findViewById(R.id.free_unlock_btn).setOnClickListener(new FreeUnlockListener(this));
    }

    // Show retry loading GIF overlay
    final void showRetryLoading() {
        if (retryLoadingView != null) {
            retryLoadingView.setVisibility(View.VISIBLE);
            GifDrawable gifDrawable = (GifDrawable) retryLoadingView.getDrawable();
            // Starts only a stopped animation, so repeated retries don't restart it.
            if (gifDrawable != null && !gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    // Handle back press to hide any active overlay
    public boolean onBackPressed() {
        // The order sets the priority: error page, then gift box, then unlock dialog. A visible
        // guide is not handled here.
        if (isNetworkErrorShowing()) {
            hideNetworkErrorPage();
            return true;
        } else if (isGiftBoxShowing()) {
            // The gift box is not closed here; it is asked to show its confirm dialog.
            giftBoxDialog.showConfirmDialog();
            return true;
        } else if (isUnlockDialogShowing()) {
            hideUnlockDialog(true);
            return true;
        }
        return false;
    }

    // Reset manager state and clear UI references
    public void reset() {
        // View references and the listener stay on this object; a later getInstance returns a new
        // manager that needs init and setListener again.
        activity = null;
        handler = null;
        initialized = false;
        giftBoxDialog = null;
        giftBoxShown = false;
        instance = null;
    }

    // Forward to the gift box and notify listener
    public void onPause() {
        if (giftBoxDialog != null) {
            giftBoxDialog.showEndAnimation();
        }
        if (listener != null) {
            // Reported even when no gift box exists.
            listener.onLoadingShown();
        }
    }

    public boolean showGiftView() {
        // While this is true the guide is still pending, so the gift box waits until the guide has
        // been shown once.
        boolean shouldShowGuide = settings.getBooleanDefault("sp_key_home_page_guide_show", true);
        // Example: after init, with the guide flag false and no overlay visible, the first call
        // shows the box and returns true; a second call fails on giftBoxShown.
        if (initialized && !giftBoxShown && !isNetworkErrorShowing() && !isGuideShowing()
                && !isUnlockDialogShowing() && !isGiftBoxShowing() && !shouldShowGuide) {
            Log.d(TAG, "showGiftView.");
            // Created once per instance and then reused.
            if (giftBoxDialog == null) {
                giftBoxDialog = new InterstitialGiftBox(giftBoxStub, activity);
                giftBoxDialog.setCallback(this);
            }
            giftBoxDialog.showStartAnimation();
            giftBoxShown = true;
            if (listener != null) {
                listener.onGiftBoxShown();
            }
            return true;
        }
        Log.d(TAG, "showGiftView failed: mInitialized = " + initialized + ", " +
                "isNetworkErrorShow = " + isNetworkErrorShowing() + ", " +
                "isGuideShow = " + isGuideShowing() + ", " +
                "isUnlockDialogShow = " + isUnlockDialogShowing() + ", " +
                "isGiftBoxShow = " + isGiftBoxShowing() + ", " +
                "mGiftBoxHasShowed = " + giftBoxShown + ", " +
                "showGuideView = " + shouldShowGuide);
        return false;
    }

    // Display the network error overlay on UI thread
    public void showNetworkErrorPage() {
        // Scheduled before the checks, so a call made while the page is already up still ends a
        // retry's loading icon after 600 ms.
        postHideRetryLoading();
        if (!initialized || isNetworkErrorShowing() || activity == null) {
            Log.d(TAG, "showNetworkErrorPage failed: mInitialized = " + initialized + ", isNetworkErrorShow = " + isNetworkErrorShowing());
            return;
        }
        // Lets callers run on any thread; inflating and showing happen in
        // ShowNetworkErrorRunnable.
        activity.runOnUiThread(new ShowNetworkErrorRunnable(this));
    }

    // Show unlock dialog
    public void showUnlockDialog() {
        // Unlike the other show methods, this does not check whether any overlay is already
        // visible.
        if (!initialized || unlockDialogStub == null || activity == null) {
            Log.d(TAG, "showUnlockDialog failed: mInitialized = " + initialized + ", mUnlockDialogStub = " + unlockDialogStub);
            return;
        }
        Log.d(TAG, "showUnlockDialog.");
        if (unlockDialogStub.getParent() != null) {
            inflateUnlockDialog();
        }
        unlockDialogStub.setVisibility(View.VISIBLE);
        if (unlockLayout != null) {
            unlockLayout.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onUnlockDialogShown();
        }
    }

    // Adjust guide text margin based on orientation
    private void adjustGuideMargin(RelativeLayout guideRoot) {
        if (guideRoot == null) {
            return;
        }
        int width = guideRoot.getWidth();
        int height = guideRoot.getHeight();
        // Before layout, the width and height are 0, so the margin set in the layout XML is kept.
        if (width <= 0 || height <= 0 || activity == null) {
            return;
        }
        // This local shadows the guideLayout field; it is the inner home_guide_layout, not the
        // overlay root.
        RelativeLayout guideLayout = activity.findViewById(R.id.home_guide_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
        // Portrait uses 31% of the height and landscape 55%: a height of 2000 gives a margin of
        // 620, and a height of 1080 gives (int)(594.0) = 594.
        if (width < height) {
            params.topMargin = (int) (0.31d * height);
        } else {
            params.topMargin = (int) (0.55d * height);
        }
        guideLayout.setLayoutParams(params);
    }

    public static MainPageDialogManager getInstance() {
        if (instance == null) {
            instance = new MainPageDialogManager();
        }
        return instance;
    }

    // Set external listener for dialog events
    public void setListener(MainPageListener listener) {
        // Replaces any earlier listener; null silences all events.
        this.listener = listener;
    }

    public void hideGiftView() {
        Log.d(TAG, "hideGiftView.");
        if (giftBoxDialog != null) {
            giftBoxDialog.hideGiftBox();
        }
        if (listener != null) {
            listener.onGiftHidden();
        }
    }

    /**
     * Before init or after reset, nothing is hidden and the listener is not told.
     */
    public void hideNetworkErrorPage() {
        if (activity == null) return;
        activity.runOnUiThread(new HideNetworkErrorRunnable(this));
    }

    public boolean isShowing() {
        return isNetworkErrorShowing() || isGuideShowing() || isUnlockDialogShowing() || isGiftBoxShowing();
    }

    public boolean isGiftBoxShowing() {
        return giftBoxDialog != null && giftBoxDialog.isGiftBoxShown();
    }

    public boolean isGuideShowing() {
        // These visibility checks read the inflated roots, so they return false before the first
        // inflation.
        return guideLayout != null && guideLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isNetworkErrorShowing() {
        return networkErrorLayout != null && networkErrorLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isUnlockDialogShowing() {
        return unlockLayout != null && unlockLayout.getVisibility() == View.VISIBLE;
    }

    // Initialize with activity and handler references
    public void init(Activity activity, Handler handler) {
        // A failed init leaves any earlier state as it was.
        if (activity == null || handler == null) {
            Log.d(TAG, "init failed: activity = " + activity + ", handler = " + handler);
            return;
        }
        this.activity = activity;
        this.handler = handler;
        // Only the stubs are looked up here; nothing is inflated until its first show.
        giftBoxStub = this.activity.findViewById(R.id.gift_box_layout);
        guideStub = this.activity.findViewById(R.id.home_page_guide_stub);
        networkErrorStub = this.activity.findViewById(R.id.network_error_stub);
        unlockDialogStub = this.activity.findViewById(R.id.unlock_dialog_stub);
        initialized = true;
    }

    public interface MainPageListener {
        void onGiftBoxShown();

        void onGiftHidden();

        void onGuideShown();

        void onGiftRewardClick();

        void onSubscribeClick();

        void onGuideCleared();

        void onNetworkErrorShown();

        void onNetworkErrorHidden();

        void onLoadingShown();

        void onRetryRequested();

        void onUnlockDialogShown();

        /**
         * fromAction is true for the close icon and a back press, and false after a premium or
         * free unlock click.
         */
        void onUnlockDialogHidden(boolean fromAction);

        void onFreeUnlockClicked();
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onGiftHidden();
        }
    }

    public void showGuideView(RelativeLayout layout) {
        boolean shouldShow = settings.getBooleanDefault("sp_key_home_page_guide_show", true);
        // It reads the same flag as showGiftView but needs it true, so the guide and the gift box
        // never both qualify.
        if (!initialized || !shouldShow || isNetworkErrorShowing() || isGuideShowing() || activity == null) {
            Log.d(TAG, "showGuideView failed: mInitialized = " + initialized + ", " +
                    "showGuideView = " + shouldShow + ", " +
                    "isNetworkErrorShow = " + isNetworkErrorShowing() + ", " +
                    "isGuideShow = " + isGuideShowing());
            return;
        }
        Log.d(TAG, "showGuideView.");
        if (guideStub.getParent() != null) {
            inflateGuideView();
        }
        guideStub.setVisibility(View.VISIBLE);
        if (guideLayout != null) {
            guideLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the guide is made visible and uses the caller's layout size.
        adjustGuideMargin(layout);
        if (listener != null) {
            listener.onGuideShown();
        }
        // Cleared at once, so the guide appears only once and showGiftView is unblocked.
        settings.putBooleanValue("sp_key_home_page_guide_show", false);
        // Hides the guide after 3 s unless a touch hides it first.
        handler.postDelayed(new HideGuideRunnable(this), 3000L);
    }

    public void hideUnlockDialog(boolean fromAction) {
        Log.d(TAG, "hideUnlockDialog.");
        if (unlockDialogStub != null) {
            unlockDialogStub.setVisibility(View.GONE);
        }
        if (unlockLayout != null) {
            unlockLayout.setVisibility(View.GONE);
        }
        // Notified even if the dialog was not visible.
        if (listener != null) {
            listener.onUnlockDialogHidden(fromAction);
        }
    }

    @Override
    public void onRewardClick() {
        if (listener != null) {
            listener.onGiftRewardClick();
        }
    }
}
