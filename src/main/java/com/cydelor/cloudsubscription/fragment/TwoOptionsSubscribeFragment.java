/*
 * Two-option subscription page: the first type-1 page relation becomes the week option and the
 * next one the lifetime option, which starts selected. Tapping either option layout calls
 * selectOption, which moves the selected state, the bold price text and the purchase button label,
 * and records the SKU that getSkuId2 hands to the purchase click. Type-0 relations hold the price
 * labels, and onSkuDetailsLoaded later replaces their "---" placeholder with the formatted store
 * price. onViewCreated has to run first, since it sets the view fields and skuIds the other
 * methods read.
 */
package com.cydelor.cloudsubscription.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.cloudsubscription.R;
import com.cydelor.cloudsubscription.bean.PageRelation;
import com.cydelor.cloudsubscription.common.PageTheme;
import com.cydelor.cloudsubscription.network.VideoCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TwoOptionsSubscribeFragment extends BaseSubscribeFragment implements View.OnClickListener {
    /**
     * Used only as a seen-before marker while scanning relations: null means the next type-1
     * relation is the first option.
     */
    private PageRelation firstRelation;
    private LinearLayout weekLayout;
    private LinearLayout lifetimeLayout;
    private TextView weekPriceText;
    private TextView confirmText;
    private TextView annualTitle;

    /**
     * Index 0 holds the SKU behind the week layout and index 1 the one behind the lifetime layout,
     * both trimmed.
     */
    private final String[] skuIds = new String[2];
    /**
     * Starts as the second option's SKU and is afterwards changed only by selectOption.
     */
    private String selectedSku;

    /**
     * Returns the content of the first type-1 relation whose trimmed SKU equals skuId, used as the
     * purchase button label, or null when none matches.
     */
    private String findOptionContent(String skuId) {
        List<PageRelation> pageRelations = template.getPageRelation();
        for (PageRelation pageRelation : pageRelations) {
            if (pageRelation.getType() == 1
                    && pageRelation.getSkuInfo().getSkuId().trim().equals(skuId)) {
                return pageRelation.getContent();
            }
        }
        return null;
    }

    /**
     * Same lookup as findOptionContent but over type-0 relations, giving the price template that
     * may contain the "---" placeholder.
     */
    private String findPriceTemplate(String skuId) {
        List<PageRelation> pageRelations = template.getPageRelation();
        for (PageRelation pageRelation : pageRelations) {
            if (pageRelation.getType() == 0
                    && pageRelation.getSkuInfo().getSkuId().trim().equals(skuId)) {
                return pageRelation.getContent();
            }
        }
        return null;
    }

    /**
     * selectSku must be non-null. A SKU matching neither option still becomes selectedSku but
     * changes no view; if both entries were equal the second branch runs last and wins.
     */
    private void selectOption(String selectSku) {
        String buttonDesc = findOptionContent(selectSku);
        if (selectSku.equals(skuIds[0])) {
            weekLayout.setSelected(true);
            lifetimeLayout.setSelected(false);
            confirmText.setText(buttonDesc);
            weekPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            annualTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        if (selectSku.equals(skuIds[1])) {
            weekLayout.setSelected(false);
            lifetimeLayout.setSelected(true);
            confirmText.setText(buttonDesc);
            weekPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            annualTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        selectedSku = selectSku;
    }

    @Override
    protected String getSkuId2() {
        return selectedSku;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        // Passes the clicked view and fixed descriptor strings to MobileDispatcher.monitorListener
        // before the selection changes.
        MobileDispatcher.monitorListener(args, "com/cydelor/cloudsubscription/fragment/TwoOptionsSubscribe",
                "onClick", "onClick(Landroid/view/View;)V");
        int id = v.getId();
        // Clicks from any other view fall through without changing the selection.
        if (id == R.id.price_view_of_week_layout) {
            selectOption(skuIds[0]);
        } else if (id == R.id.price_view_of_lifetime_layout) {
            selectOption(skuIds[1]);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId;
        if (pageTheme == PageTheme.DARK) {
            layoutId = R.layout.fragment_subscribe_twooptions_dark;
        } else {
            layoutId = R.layout.fragment_subscribe_twooptions;
        }

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        TextView descTextView = rootView.findViewById(R.id.tv_desc);
        weekPriceText = rootView.findViewById(R.id.tv_week_year);
        confirmText = rootView.findViewById(R.id.tv_subscribe_confirm);
        bindSubscribeClick(confirmText);
        annualTitle = rootView.findViewById(R.id.tv_subscribe_annual_title);
        setupGuideMedia(rootView.findViewById(R.id.vv_guide), rootView.findViewById(R.id.vv_guide_image));
        bindRestorePurchase(rootView.findViewById(R.id.restore_purchase_view));
        bindPrivacyClause(rootView.findViewById(R.id.privacy_clause_view));
        bindTrialClause(rootView.findViewById(R.id.trial_clause_view));
        setupCloseButton(rootView.findViewById(R.id.iv_close_subscribe));

        // Both option layouts must be found before the relation loop, because the final
        // selectOption call sets their selected state.
        weekLayout = rootView.findViewById(R.id.price_view_of_week_layout);
        weekLayout.setOnClickListener(this);
        lifetimeLayout = rootView.findViewById(R.id.price_view_of_lifetime_layout);
        lifetimeLayout.setOnClickListener(this);

        TextView bottomTv = rootView.findViewById(R.id.tv_bottom);
        bottomTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView renewTv = rootView.findViewById(R.id.tv_renew);
        // hideRenew has to be set before the view is created; when set, the renewal notice is
        // removed from the layout.
        if (!hideRenew) {
            renewTv.setText(Html.fromHtml(getString(R.string.subscribe_renew)));
        } else {
            renewTv.setVisibility(View.GONE);
        }
        List<PageRelation> pageRelations = template.getPageRelation();
        // Sorting by ascending id fixes the order the loop sees, which matters because type-0
        // price labels are matched against skuIds[1] as filled in by earlier type-1 relations.
        Collections.sort(pageRelations, (o1, o2) -> (o1.getId() - o2.getId()));
        for (PageRelation pageRelation : pageRelations) {
            Log.d("TwoOptionsSubscribe", "relation id=" + pageRelation.getId());
            if (pageRelation.getType() == 3) {
                String titleContent = pageRelation.getContent();
                String[] titleAndDesc = titleContent.split("\\n");
                // The title is set only for multi-line content: "Unlock all\nNo ads\nHD export"
                // gives the title "Unlock all" and the description "No ads\nHD export", while
                // single-line content leaves the title and clears the description.
                if (titleAndDesc.length > 1) {
                    titleTv.setText(titleAndDesc[0]);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < titleAndDesc.length; i++) {
                    sb.append(titleAndDesc[i]);
                    if (i != titleAndDesc.length - 1) {
                        sb.append("\n");
                    }
                }
                descTextView.setText(sb.toString());
            } else if (pageRelation.getType() == 2) {
                bottomTv.setText(pageRelation.getContent());
            } else if (pageRelation.getType() == 1) {
                // 第一个选项作为第一个 sku，后一个选项作为第二个 sku 并默认选中
                if (firstRelation != null) {
                    selectedSku = pageRelation.getSkuInfo().getSkuId().trim();
                    skuIds[1] = selectedSku;
                    confirmText.setText(pageRelation.getContent());
                } else {
                    skuIds[0] = pageRelation.getSkuInfo().getSkuId().trim();
                }
                firstRelation = pageRelation;
            } else if (pageRelation.getType() == 0) {
                // 两个option对应的price type数据，保证有序
                if (pageRelation.getSkuInfo().getSkuId().trim().equals(skuIds[1])) {
                    annualTitle.setText(pageRelation.getContent());
                } else {
                    weekPriceText.setText(pageRelation.getContent());
                }
            }
        }
        // Applies the default selection to the views; it needs at least two type-1 relations so
        // that selectedSku is set.
        selectOption(selectedSku);
    }

    /**
     * Type 0 shows the URL as a Glide image and type 1 plays it in the video view; other types or
     * no template leave both views unchanged.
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
                    bindVideoView(videoView);
                    // Only http URLs go through VideoCache; other values are passed to
                    // setVideoPath as local paths.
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
    public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        // Skips the update when the fragment is not attached to its host.
        if (!isAdded()) {
            return;
        }
        for (SkuDetails sku : skuDetails) {
            // Micros to currency units as a float: 4990000 micros gives 4.99.
            float price = sku.getPriceAmountMicros() * 1.0f / 1000000f;
            String currencySymbol = getCurrencySymbol(sku.getPriceCurrencyCode());
            // skuIds[0] must already be set by onViewCreated; SKUs matching neither option are
            // skipped.
            if (skuIds[0].equals(sku.getSku())) {
                String priceText = findPriceTemplate(skuIds[0]);
                // 用实际价格替换占位符 "---"
                if (price > 0f && priceText != null && priceText.contains("---")) {
                    priceText = priceText.replace("---",
                            String.format(Locale.getDefault(), "%s%.2f", currencySymbol, price));
                }
                String finalPriceText = priceText;
                // post queues the text change on the view's message queue, so it runs on the UI
                // thread whatever thread delivered the SKU details.
                weekPriceText.post(() -> weekPriceText.setText(finalPriceText));
            } else if (skuIds[1].equals(sku.getSku())) {
                String priceText = findPriceTemplate(skuIds[1]);
                if (price > 0f && priceText != null && priceText.contains("---")) {
                    priceText = priceText.replace("---",
                            String.format(Locale.getDefault(), "%s%.2f", currencySymbol, price));
                }
                String finalPriceText = priceText;
                annualTitle.post(() -> annualTitle.setText(finalPriceText));
            }
        }
    }
}
