/*
 * Binds MusicItem rows whose icons load from the app assets, and marks one selected position with
 * a lifted, brightening and then endlessly rotating icon. setSelectedPosition stores the new index
 * and rebinds the old and new rows; onBindViewHolder then either makes the holder the shared
 * selectedHolder and calls startAnimation, or sends other rows back to rest. selectedHolder and
 * animatorSet are shared between binds: resetSelection clears them, and startAnimation builds a
 * new set only when none is held. Each bound icon gets a MusicItemClickListener holding the
 * adapter, item, position and holder.
 */
package com.cydelor.storyart.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private final int typeDefault = 0;
    private final int typeAlt = 1;
    private List<MusicItem> musicItems;
    /**
     * -1 means no row is selected yet.
     */
    int selectedPosition = -1;
    /**
     * The holder last bound as selected at a position above 0; resetSelection puts it back to rest
     * and drops it.
     */
    MusicViewHolder selectedHolder;
    Context context;
    MusicItemListener listener;
    /**
     * Non-null means a selection animation was built; startAnimation then snaps views to the
     * raised state instead of building another.
     */
    AnimatorSet animatorSet = null;
    boolean enabled = false;

    public MusicAdapter(Context context, boolean enabled) {
        this(context);
        this.enabled = enabled;
    }

    public MusicAdapter(Context context) {
        this.context = context;
        musicItems = new ArrayList<>();
    }

    /**
     * Appends rather than replaces; a null list adds nothing but still triggers a full rebind.
     */
    public void addItems(List<MusicItem> musicItemList) {
        if (musicItemList != null) {
            musicItems.addAll(musicItemList);
        }

        notifyDataSetChanged();
    }

    /**
     * animatorSet is cancelled and dropped only while it is running; cancelling it reaches the
     * AnimatorCancelListener added in startAnimation.
     */
    public void resetSelection() {
        if (selectedHolder == null) {
            return;
        }
        resetHolder(selectedHolder, false);
        selectedHolder = null;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftMarginLayout;
        RelativeLayout normalLayout;
        ImageView iconShadow;
        ImageView normalIcon;
        TextView nameText;
        private ImageView selectIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            leftMarginLayout = (RelativeLayout) itemView.findViewById(R.id.item_left_margin_rl);
            normalLayout = (RelativeLayout) itemView.findViewById(R.id.music_normal_layout);
            iconShadow = (ImageView) itemView.findViewById(R.id.music_normal_icon_shadow);
            normalIcon = (ImageView) itemView.findViewById(R.id.music_normal_icon);
            nameText = (TextView) itemView.findViewById(R.id.music_name_txt);
            selectIcon = (ImageView) itemView.findViewById(R.id.music_normal_icon_select);
        }
    }

    /**
     * Rebinding both rows lets the old one drop its highlight, e.g. moving from 2 to 5 rebinds
     * rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.music_item_layout, parent, false);
        return new MusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        final MusicItem musicItem = musicItems.get(position);
        if (musicItem != null) {
            if (!TextUtils.isEmpty(musicItem.mMusicIcon) && musicItem.mMusicIcon.startsWith("music")) {
                if (holder.normalLayout.getVisibility() == View.GONE) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                }
                if (holder.normalIcon.getVisibility() == View.GONE) {
                    holder.normalIcon.setVisibility(View.VISIBLE);
                }
                if (holder.iconShadow.getVisibility() == View.GONE) {
                    holder.iconShadow.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load("file:///android_asset/" + musicItem.mMusicIcon).into(holder.normalIcon);
                holder.nameText.setText(musicItem.mMusicName);

                holder.normalIcon.setOnClickListener(new MusicItemClickListener(this, musicItem, position, holder));
            }

            if (selectedPosition == position) {
                holder.nameText.setTextColor(Color.parseColor("#FF4B8D"));
                // Row 0 takes its pressed image and stays at rest with full alpha, so it never
                // becomes selectedHolder and starts no animation.
                if (selectedPosition == 0) {
                    holder.normalIcon.setImageResource(R.drawable.music_none_press);
                    resetHolder(holder, true);
                } else {
                    // Row 1 swaps to its pressed image; any later row hides selectIcon instead.
                    if (selectedPosition == 1) {
                        holder.normalIcon.setImageResource(R.drawable.music_local_press);
                    } else {
                        holder.selectIcon.setVisibility(View.GONE);
                    }
                    selectedHolder = holder;
                    selectedHolder.itemView.setTag(selectedPosition);
                    startAnimation();
                }
            } else {
                holder.nameText.setTextColor(Color.parseColor("#464646"));
                // Only holders that already carry a tag, which the selected branch sets, get it
                // moved to this position.
                if ((Integer) holder.itemView.getTag() != null) {
                    holder.itemView.setTag(position);
                }
                // A recycled view still lifted from an earlier selection slides back down; one
                // already at rest is reset at once.
                if (holder.normalLayout.getTranslationY() != 0) {
                    animateReset(holder);
                } else {
                    resetHolder(holder, false);
                }
            }

            // Only the first row shows leftMarginLayout.
            if (position == 0) {
                holder.leftMarginLayout.setVisibility(View.VISIBLE);
            } else {
                holder.leftMarginLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Over 50 ms, drops the layout from -10dp to 0, dims icon and name to 0.8, fades the shadow
     * out and turns the icon back to 0 degrees. These end values match resetHolder(false). The set
     * is local, so resetSelection cannot cancel it.
     */
    private void animateReset(MusicViewHolder holder) {
        if (holder == null) {
            return;
        }
        final RelativeLayout normalLayout = holder.normalLayout;
        final View normalIcon = holder.normalIcon;
        final ImageView iconShadow = holder.iconShadow;
        final TextView nameText = holder.nameText;

        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(normalLayout, "translationY", -ThreadUtils.dpToPx(context, 10.f) * 1.f, 0);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(normalIcon, "alpha", 1.0f, 0.8f);
        ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(iconShadow, "alpha", 1.0f, 0.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(nameText, "alpha", 1.0f, 0.8f);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(normalIcon, "rotation", normalIcon.getRotation(), 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(upAnimator, shadowAnimator, scaleAnimator, alphaAnimator, rotationAnimator);
        animatorSet.setDuration(50);
        animatorSet.start();
    }

    /**
     * isSelected true keeps icon and name at full alpha (used for row 0); false dims them to 0.8.
     * Either way the shadow is hidden and the lift and rotation are cleared.
     */
    private void resetHolder(MusicViewHolder holder, boolean isSelected) {
        if (holder == null) {
            return;
        }
        final RelativeLayout normalLayout = holder.normalLayout;
        final View normalIcon = holder.normalIcon;
        final View nameText = holder.nameText;
        final ImageView iconShadow = holder.iconShadow;
        normalIcon.setAlpha(isSelected == true ? 1.f : 0.8f);
        nameText.setAlpha(isSelected == true ? 1.f : 0.8f);
        iconShadow.setAlpha(0.f);
        normalLayout.setTranslationY(0);
        normalIcon.setRotation(0);
    }

    /**
     * Lifts by 10dp and raises alpha from 0.8 to 1 over 500 ms. A linear 0 to 360 rotation then
     * repeats every 5000 ms, starting once the alpha step ends. The animators target no view
     * themselves; each update value goes to a listener built with this adapter.
     */
    private void startAnimation() {
        if (animatorSet == null) {
            ValueAnimator upAnimator = ValueAnimator.ofFloat(0, -ThreadUtils.dpToPx(context, 10.f) * 1.f);
            upAnimator.setDuration(500);
            upAnimator.addUpdateListener(new TranslationUpdateListener(this));
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(0.8f, 1.f);
            alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
            alphaAnimator.setDuration(500);
            ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(0, 360);
            rotationAnimator.addUpdateListener(new RotationUpdateListener(this));
            rotationAnimator.setDuration(5000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());

            animatorSet = new AnimatorSet();
            if (upAnimator != null) {
                animatorSet.playTogether(upAnimator, alphaAnimator);
            } else {
                animatorSet.play(alphaAnimator);
            }
            animatorSet.play(rotationAnimator).after(alphaAnimator);
            animatorSet.addListener(new AnimatorCancelListener(this));
            animatorSet.start();
        } else {
            if (selectedHolder != null) {
                selectedHolder.normalLayout.setTranslationY(-ThreadUtils.dpToPx(context, 10.f) * 1.f);
                selectedHolder.normalIcon.setAlpha(1.f);
                selectedHolder.nameText.setAlpha(1.f);
                selectedHolder.iconShadow.setAlpha(1.f);
            }
        }

    }

    @Override
    public int getItemCount() {
        return musicItems.size();
    }

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    public interface MusicItemListener {
        void onItemSelected(MusicItem musicItem);
    }

    /**
     * Ids follow positions, not items, so an item that moves gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
