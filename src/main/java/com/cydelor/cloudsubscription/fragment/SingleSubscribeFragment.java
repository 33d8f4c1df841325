/*
 * Single-offer subscription page that picks a light or dark layout from the page theme, shows the
 * guide image or video, and builds its title, icon-prefixed description rows, scrollable footer
 * and purchase button from the template's page relations. Description rows are inflated one per
 * line of the type-3 content. The purchase button reports the SKU of the type-1 relation through
 * getSkuId2.
 */
package com.cydelor.cloudsubscription.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.cydelor.cloudsubscription.common.PageTheme;
import com.cydelor.cloudsubscription.network.VideoCache;
import com.cydelor.cloudsubscription.widget.CenteredImageSpan;

import java.util.List;

public class SingleSubscribeFragment extends BaseSubscribeFragment {

    private String skuId;

    public SingleSubscribeFragment() {
    }

    /**
     * Builds a fresh image span on each call, so every description row gets its own span instance.
     */
    private CenteredImageSpan createPrefixSpan() {
        return new CenteredImageSpan(getContext(), R.drawable.ic_subscribe_desc_prefix);
    }

    /**
     * Type 0 shows the URL as an image through Glide and type 1 plays it as video; other types or
     * a null template change neither view.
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
                    // Installs the player callbacks before the source is set, so they are in place
                    // when the video prepares.
                    bindVideoView(videoView);
                    // Remote http URLs are played through VideoCache; any other value is treated
                    // as a local file path.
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
        int layoutId;
        // Any theme other than DARK, including a null theme when no argument was passed, gets the
        // light layout.
        if (pageTheme == PageTheme.DARK) {
            layoutId = R.layout.fragment_subscribe_single_dark;
        } else {
            layoutId = R.layout.fragment_subscribe_single;
        }

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        TextView titleTv = rootView.findViewById(R.id.title);
        ViewGroup descContainer = rootView.findViewById(R.id.desc);
        TextView subscribeAnnual = rootView.findViewById(R.id.tv_subscribe_confirm);
        bindSubscribeClick(subscribeAnnual);

        TextView bottomTv = rootView.findViewById(R.id.tv_bottom);
        // Lets the footer text scroll inside its view when it is longer than the view can show.
        bottomTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        setupGuideMedia(rootView.findViewById(R.id.vv_guide), rootView.findViewById(R.id.vv_guide_image));
        bindRestorePurchase(rootView.findViewById(R.id.restore_purchase_view));
        bindPrivacyClause(rootView.findViewById(R.id.privacy_clause_view));
        bindTrialClause(rootView.findViewById(R.id.trial_clause_view));
        setupCloseButton(rootView.findViewById(R.id.iv_close_subscribe));

        // Requires the template argument; relations are handled in list order.
        List<PageRelation> pageRelations = template.getPageRelation();
        for (PageRelation pageRelation : pageRelations) {
            if (pageRelation.getType() == 3) {
                String titleContent = pageRelation.getContent();
                String[] titleAndDesc = titleContent.split("\\n");
                // Needs at least three lines: "Title\nFast\nNo ads" sets the title and adds two
                // rows, while two-line content sets neither the title nor any row.
                if (titleAndDesc.length > 2) {
                    titleTv.setText(titleAndDesc[0]);

                    for (int i = 1; i < titleAndDesc.length; i++) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // The three leading spaces reserve room for the icon; the span over index
                        // 0 to 1 draws the icon in place of the first space.
                        builder.append("   ").append(titleAndDesc[i]);
                        // 设置描述前缀的图标
                        builder.setSpan(createPrefixSpan(), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        // Inflated with attachToRoot false so the row gets layout params from the
                        // container, then added explicitly so rows appear in line order.
                        TextView descTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.subscribe_single_text_desc, descContainer, false);
                        descTextView.setText(builder);
                        descContainer.addView(descTextView);
                    }
                }
            } else if (pageRelation.getType() == 2) {
                bottomTv.setText(pageRelation.getContent());
            } else if (pageRelation.getType() == 1) {
                // Trimmed SKU kept for the purchase click; a later type-1 relation would replace
                // it.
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
