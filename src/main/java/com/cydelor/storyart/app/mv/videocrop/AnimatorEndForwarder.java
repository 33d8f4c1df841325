/*
 * Relays each animation end to VideoAnimator's endListener unless the owner is paused.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cydelor.common.utils.LogUtil;

class AnimatorEndForwarder extends AnimatorListenerAdapter {

    final VideoAnimator owner;

    AnimatorEndForwarder(VideoAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LogUtil.debug("VideoAnimator", "Animation end. ");
        // pause() sets paused before cancelling, and cancel still reports an end, so this check
        // keeps a pause from reaching endListener.
        if (!owner.paused && owner.endListener != null) {
            owner.endListener.onAnimationEnd(animation);
        }
    }
}
