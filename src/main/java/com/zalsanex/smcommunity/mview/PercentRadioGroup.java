/*
 * A RadioGroup whose children can size themselves as percentages, using the percent-support
 * library's PercentLayoutHelper. generateLayoutParams gives each child inflated from XML a
 * LayoutParams carrying its parsed percent info. onMeasure has the helper rewrite the children's
 * sizes before the normal RadioGroup measure. onLayout then restores the original params so the
 * next pass starts from the declared values.
 */
package com.zalsanex.smcommunity.mview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.zhy.android.percent.support.PercentLayoutHelper;

/**
 * 类说明：支持百分比布局的RadioGroup
 *
 */

public class PercentRadioGroup extends RadioGroup {

    private PercentLayoutHelper mPercentLayoutHelper;

    public static class LayoutParams extends RadioGroup.LayoutParams
                                            implements PercentLayoutHelper.PercentLayoutParams {
        /**
         * Set only by the XML constructor; params built from a size or another params object keep
         * null here.
         */
        private PercentLayoutHelper.PercentLayoutInfo mPercentLayoutInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mPercentLayoutInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return mPercentLayoutInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // The helper reads layout_width and layout_height in place of the base implementation.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    public PercentRadioGroup(Context context) {
        this(context, null);
    }

    public PercentRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPercentLayoutHelper = new PercentLayoutHelper(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Copies of the incoming specs that the helper resolves percentages against, while
        // super.onMeasure below still gets the originals.
        int percentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightSpecMode);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int percentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthSpecMode);

        // Inside a ScrollView the height is unspecified, so the content view's measured height, or
        // the display height outside an Activity, becomes the base for percent heights.
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            if (getParent() != null && getParent() instanceof ScrollView){
                Context cxt = getContext();
                int screenHeight = 0;
                if (cxt instanceof Activity){
                    screenHeight = ((Activity) cxt).findViewById(android.R.id.content).getMeasuredHeight();
                }else{
                    screenHeight = getScreenHeight();
                }
                percentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, heightSpecMode);
            }

        }
        //支持百分比布局的方法
        mPercentLayoutHelper.adjustChildren(percentWidthMeasureSpec, percentHeightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPercentLayoutHelper.handleMeasuredStateTooSmall()) {
            // A second measure runs only when the helper reports a child measured smaller than its
            // content needs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取屏幕的高度
     * @return
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Height in pixels of the default display.
        return outMetrics.heightPixels;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, so the percent-derived sizes last only for this
        // layout pass.
        mPercentLayoutHelper.restoreOriginalParams();
    }

    @Override
    public PercentRadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Percent attributes are parsed only for children inflated from XML.
        return new PercentRadioGroup.LayoutParams(getContext(), attrs);
    }
}
