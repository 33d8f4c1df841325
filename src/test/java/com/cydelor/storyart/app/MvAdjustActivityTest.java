package com.cydelor.storyart.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calnonex.component.base.component.static_edit.StaticEditView;
import com.calnonex.component.staticedit.TemplateFixtureAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The adjust screen on the editor's static edit view with a photo in layer 1: confirm returns
 * the adjustment as not cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvAdjustActivityTest {

    @Test
    public void confirmReturnsNotCancelled() {
        StaticEditView editor = TemplateFixtureAccess.loadRegistered();
        TemplateFixtureAccess.putPhoto(editor);
        Intent intent = new Intent(TemplateFixtureAccess.context(), MvAdjustActivity.class);
        intent.putExtra("key_mv_layer", "1");
        intent.putExtra("key_mv_entry_info", "9:16");
        MvAdjustActivity activity = Robolectric.buildActivity(MvAdjustActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getAdsorptionComponent$slideshow_maker().getContainer() != null);

        activity.onSureClick(activity.getWindow().getDecorView());
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.getBooleanExtra("key_mv_adjust_cancel", true));
        assertTrue(activity.isFinishing());
    }
}
