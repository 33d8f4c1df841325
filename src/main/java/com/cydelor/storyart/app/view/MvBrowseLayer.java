/*
 * A ConstraintLayout whose size follows a template's video ratio instead of its measure specs.
 * Once a template is set, it is always as wide as the screen. The template must be set before
 * measuring for the ratio to apply, and without one it measures like a normal ConstraintLayout.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.net.ScreenSize;

/**
 * MV浏览界面浮层
 */

public class MvBrowseLayer extends ConstraintLayout {

    private MvTemplate template;

    public MvBrowseLayer(Context context) {
        super(context);
        init();
    }

    public MvBrowseLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MvBrowseLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a template is present, the parent's width and height specs are ignored entirely.
        if (template != null) {
            int width = ScreenSize.getScreenWidth();
            String ratio = template.getVideoRatio();
            // 1:1 模板为正方形，其余按 9:16 计算高度
            if (ratio != null && ratio.endsWith("1:1")) {
                setMeasuredDimension(width, width);
            }else {
                // The cast truncates: a width of 1000 gives 1777.7, measured as 1777.
                setMeasuredDimension(width, (int) (width * 16.0 / 9));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Nothing here requests a new layout, so the new ratio applies only on the next measure pass.
     */
    public void setTemplate(MvTemplate template) {
        this.template = template;
    }

}
