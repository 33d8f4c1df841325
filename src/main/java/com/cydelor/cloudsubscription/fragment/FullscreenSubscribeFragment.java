/*
 * Full-screen subscription page with a single purchase button: it inflates a fixed layout, shows
 * the template's guide media as an image or a video, wires the base-class buttons, and fills the
 * title and purchase button from the template's page relations. The SKU taken from the type-1
 * relation is what a purchase click reports through getSkuId2.
 */
package com.cydelor.cloudsubscription.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.cydelor.cloudsubscription.R;
import com.cydelor.cloudsubscription.bean.PageRelation;
import com.cydelor.cloudsubscription.network.VideoCache;

import java.util.List;

public class FullscreenSubscribeFragment extends BaseSubscribeFragment {

    private String skuId;

    public FullscreenSubscribeFragment() {
    }

    /**
     * Scheme type 0 loads the URL as an image through Glide and hides the video; type 1 hides the
     * image and plays the URL; any other type or a null template leaves both views as laid out.
     */
    protected void setupGuideMedia(VideoView videoView, ImageView videoImg) {
        if (template != null) {
            int urlType = template.getScUrlType();
            if (urlType == 0) {
                //图片
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
                if (videoImg != null) {
                    videoImg.setVisibility(View.VISIBLE);
                    Glide.with(videoImg)
                            .load(template.getScUrl())
                            .into(videoImg);
                }
            } else if (urlType == 1) {
                //视频
                if (videoImg != null) {
                    videoImg.setVisibility(View.GONE);
                }
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                    // Runs before a source is set, so the prepared, error and completion callbacks
                    // are installed before the player can prepare.
                    bindVideoView(videoView);
                    // Only URLs starting with http go through VideoCache; anything else, an empty
                    // string included, is handed to setVideoPath as a local path.
                    if (!TextUtils.isEmpty(template.getScUrl()) && template.getScUrl().startsWith("http")) {
                        VideoCache videoCache = VideoCache.create(videoView.getContext());
                        videoCache.setUrl(template.getScUrl());

                        // 播放远程视频，做个缓存
                        videoCache.play(videoView);
                    } else {
                        // 播放本地视频
                        videoView.setVideoPath(template.getScUrl());
                    }
                }
            }
        }
    }

    @Override
    protected String getSkuId2() {
        return skuId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_fullscreen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        TextView subscribeAnnual = rootView.findViewById(R.id.tv_subscribe_confirm);
        bindSubscribeClick(subscribeAnnual);
        setupGuideMedia(rootView.findViewById(R.id.vv_guide), rootView.findViewById(R.id.vv_guide_image));
        bindRestorePurchase(rootView.findViewById(R.id.restore_purchase_view));
        bindPrivacyClause(rootView.findViewById(R.id.privacy_clause_view));
        bindTrialClause(rootView.findViewById(R.id.trial_clause_view));
        setupCloseButton(rootView.findViewById(R.id.iv_close_subscribe));

        // Requires the template argument; relations are applied in list order, so when several
        // share a type the last one wins.
        List<PageRelation> pageRelations = template.getPageRelation();
        for (PageRelation pageRelation : pageRelations) {
            if (pageRelation.getType() == 3) {
                String title = pageRelation.getContent();
                // 标题中的 "pro" 高亮显示
                int start = title.toLowerCase().indexOf("pro");
                if (start >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(title);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4B8D")), start, start + 3, 0);
                    titleTv.setText(builder);
                } else {
                    titleTv.setText(title);
                }
            } else if (pageRelation.getType() == 1) {
                // Trimmed before storing; this value is what onSubscribe receives on a purchase
                // click.
                skuId = pageRelation.getSkuInfo().getSkuId().trim();
                subscribeAnnual.setText(pageRelation.getContent());
            }
        }
    }

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        if (!isAdded()) {
            return;
        }
    }
}
