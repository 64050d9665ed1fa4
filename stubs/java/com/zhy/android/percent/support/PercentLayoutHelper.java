/*
 * Stand-in for percent-support-extends' PercentLayoutHelper (com.zhy.android.percent.support, not
 * served on Maven Central): lets a ViewGroup size its children as a fraction of its own size.
 * A child's layout_widthPercent / layout_heightPercent are read from its XML attributes by name,
 * as strings such as "50%", "50%w" (of the parent's width) or "50%h" (of the parent's height).
 * adjustChildren writes the pixel sizes into the children's LayoutParams before the host measures,
 * and restoreOriginalParams puts the XML values back after layout.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentLayoutHelper {

    private static final String ATTR_WIDTH_PERCENT = "layout_widthPercent";
    private static final String ATTR_HEIGHT_PERCENT = "layout_heightPercent";
    private static final Pattern PERCENT_PATTERN =
            Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?|\\.\\d+)\\s*%\\s*([wh]?)\\s*$");

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    /**
     * LayoutParams of a host that supports percent sizing.
     */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Used from LayoutParams.setBaseAttributes: reads layout_width / layout_height but, unlike the
     * default, does not require them, so a child may give only a percent.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Parses the percent attributes of a child; null when it has none.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        PercentLayoutInfo info = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null) {
                continue;
            }
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
            if (ATTR_WIDTH_PERCENT.equals(name)) {
                PercentVal val = parsePercent(attrs.getAttributeValue(i), true);
                if (val != null) {
                    if (info == null) {
                        info = new PercentLayoutInfo();
                    }
                    info.widthPercent = val;
                }
            } else if (ATTR_HEIGHT_PERCENT.equals(name)) {
                PercentVal val = parsePercent(attrs.getAttributeValue(i), false);
                if (val != null) {
                    if (info == null) {
                        info = new PercentLayoutInfo();
                    }
                    info.heightPercent = val;
                }
            }
        }
        return info;
    }

    /**
     * "50%" is taken of the parent's width for a width and of its height for a height; a "w" or
     * "h" suffix names the base explicitly.
     */
    private static PercentVal parsePercent(String value, boolean isWidth) {
        if (value == null) {
            return null;
        }
        Matcher matcher = PERCENT_PATTERN.matcher(value);
        if (!matcher.matches()) {
            return null;
        }
        String base = matcher.group(2);
        boolean baseWidth = base.isEmpty() ? isWidth : "w".equals(base);
        return new PercentVal(Float.parseFloat(matcher.group(1)) / 100f, baseWidth);
    }

    /**
     * Sets the percent children's LayoutParams to pixel sizes computed from the host's measure
     * specs. Call from onMeasure before measuring.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info != null) {
                info.fillLayoutParams(params, widthHint, heightHint);
            }
        }
    }

    /**
     * After a measure pass: a percent child that was wrap_content in XML and reports it is too
     * small goes back to wrap_content. Returns true when the host must measure again.
     */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            View view = mHost.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info == null) {
                continue;
            }
            if (info.widthPercent != null && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
            if (info.heightPercent != null && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needsSecondMeasure = true;
            }
        }
        return needsSecondMeasure;
    }

    /**
     * Puts back the LayoutParams sizes that adjustChildren replaced. Call from onLayout.
     */
    public void restoreOriginalParams() {
        for (int i = 0, n = mHost.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = getInfo(params);
            if (info != null) {
                info.restoreLayoutParams(params);
            }
        }
    }

    private static PercentLayoutInfo getInfo(ViewGroup.LayoutParams params) {
        if (params instanceof PercentLayoutParams) {
            return ((PercentLayoutParams) params).getPercentLayoutInfo();
        }
        return null;
    }

    /**
     * A fraction (0.5 for "50%") of the parent's width or height.
     */
    private static class PercentVal {
        final float percent;
        final boolean isBaseWidth;

        PercentVal(float percent, boolean isBaseWidth) {
            this.percent = percent;
            this.isBaseWidth = isBaseWidth;
        }

        int resolve(int widthHint, int heightHint) {
            return (int) (percent * (isBaseWidth ? widthHint : heightHint));
        }
    }

    /**
     * The percent sizes of one child, and its XML width and height while they are replaced.
     */
    public static class PercentLayoutInfo {
        private PercentVal widthPercent;
        private PercentVal heightPercent;
        private boolean preserved;
        private int preservedWidth;
        private int preservedHeight;

        void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (!preserved) {
                preservedWidth = params.width;
                preservedHeight = params.height;
                preserved = true;
            }
            if (widthPercent != null) {
                params.width = widthPercent.resolve(widthHint, heightHint);
            }
            if (heightPercent != null) {
                params.height = heightPercent.resolve(widthHint, heightHint);
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (preserved) {
                params.width = preservedWidth;
                params.height = preservedHeight;
                preserved = false;
            }
        }
    }
}
