/*
 * Runnable that asks the owner's proxy for a proxy URL for the owner's current url, then wraps the
 * result in a SetVideoPathTask and passes it to ThreadUtils.post to set it on the view.
 */
package com.cydelor.cloudsubscription.network;

import android.widget.VideoView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;

class VideoUrlTask implements Runnable {

    final VideoCache owner;
    final VideoView view;

    VideoUrlTask(VideoCache owner, VideoView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        String url = owner.proxy.getProxyUrl(owner.url);
        ThreadUtils.post(new SetVideoPathTask(this, url));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
