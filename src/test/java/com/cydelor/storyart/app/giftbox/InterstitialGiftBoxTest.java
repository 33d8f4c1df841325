package com.cydelor.storyart.app.giftbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

/**
 * The gift box inflated from its stub: get, the video image and a tap on the start animation
 * claim the reward; close asks first, and "no" hides the box and dismisses.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialGiftBoxTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private InterstitialGiftBox giftBox;

    @Before
    public void inflate() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.gift_box_layout);
        root.addView(stub);
        activity.setContentView(root);
        giftBox = new InterstitialGiftBox(stub, activity);
        giftBox.setCallback(new InterstitialGiftBox.GiftBoxListener() {
            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void onRewardClick() {
                calls.add("reward");
            }
        });
        giftBox.showStartAnimation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getAndStartAnimationTapClaimTheReward() {
        assertTrue(giftBox.isGiftBoxShown());
        assertEquals("WATCH VIDEO TO GET IT FREE", giftBox.getButton.getText().toString());
        giftBox.getButton.performClick();
        giftBox.videoView.performClick();
        giftBox.lottieView.performClick();
        assertEquals(List.of("reward", "reward", "reward"), calls);
        assertTrue(giftBox.isGiftBoxShown());
    }

    @Test
    public void closeAsksFirstAndNoHidesTheBox() {
        activity.findViewById(R.id.gift_box_close_view).performClick();
        assertTrue(giftBox.confirmDialog.isShowing());
        assertTrue(giftBox.isGiftBoxShown());
        giftBox.confirmDialog.findViewById(R.id.tv_dialog_no).performClick();
        assertFalse(giftBox.confirmDialog.isShowing());
        assertFalse(giftBox.isGiftBoxShown());
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void yesInTheConfirmSheetClaimsTheReward() {
        giftBox.showConfirmDialog();
        giftBox.confirmDialog.findViewById(R.id.tv_dialog_yes).performClick();
        assertEquals(List.of("reward"), calls);
        assertTrue(giftBox.isGiftBoxShown());
    }

    @Test
    public void tapOnTheEndAnimationClosesTheBox() {
        giftBox.showEndAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        giftBox.lottieView.performClick();
        assertFalse(giftBox.isGiftBoxShown());
        assertTrue(calls.isEmpty());
    }
}
