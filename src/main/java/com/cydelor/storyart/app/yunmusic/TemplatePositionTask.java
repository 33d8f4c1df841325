/*
 * Pool task from MusicPageListener.onPlay that stores the list position on the template, then
 * starts the pager's downloader with the activity, the template and the pager as the callback
 * target.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.bean.MvTemplate;

class TemplatePositionTask implements Runnable {
    final MusicPageListener outer;
    final MvTemplate template;
    final int position;

    TemplatePositionTask(MusicPageListener listener, MvTemplate template, int position) {
        this.outer = listener;
        this.template = template;
        this.position = position;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // The position is set before download starts, so it travels with the template.
        template.setPosition(position);
        outer.pager.downloader.download(outer.pager.activity, template, outer.pager);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
