/*
 * Draws expanding rings around a central circle, driven by a self-reposting Runnable while the
 * diffuse flag is set. start() resets the ring list to one ring at distance zero and posts the
 * first frame. Each frame advances every ring, drops those that reach the outer edge, may add a
 * new ring, redraws and reposts itself. stop() clears the flag, the pending frame and the rings,
 * and the attach and detach callbacks keep the loop in step with the window.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zalsanex.smcommunity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹扩散动画：start() 后从中心圆（控件短边的一半）的边上不断扩散出一圈圈渐淡的圆，
 * 扩到控件边缘时消失；stop() 停止并清掉波纹。中间放“点击录证件”之类的按钮。
 */
public class DiffuseView extends View {

    private static final long FRAME_MS = 30;
    /**
     * 每帧扩散的距离（dp）和前一圈扩出多远时再发出新的一圈（占可扩散距离的比例）
     */
    private static final float STEP_DP = 1.5f;
    private static final float NEXT_RING_RATIO = 0.35f;
    private static final int START_ALPHA = 110;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float step;
    /**
     * 每一圈已扩散出去的距离（px）
     */
    private final List<Float> rings = new ArrayList<>();
    private boolean isDiffuse = false;

    /**
     * Returns without reposting once isDiffuse is false, which ends the loop even if a frame was
     * already queued.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isDiffuse) {
                return;
            }
            nextFrame();
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiffuseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.view_diffuse));
        step = STEP_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * 开始扩散
     */
    public void start() {
        if (isDiffuse) {
            return;
        }
        isDiffuse = true;
        rings.clear();
        rings.add(0f);
        // Removing first ensures that only one frame chain is running.
        removeCallbacks(frame);
        post(frame);
    }

    /**
     * 停止扩散
     */
    public void stop() {
        isDiffuse = false;
        removeCallbacks(frame);
        rings.clear();
        invalidate();
    }

    private float coreRadius() {
        return Math.min(getWidth(), getHeight()) / 4f;
    }

    private float spread() {
        // Distance a ring can travel from the core edge to the inscribed circle; for example, a
        // 400 by 300 px view gives a core of 75 and a spread of 150 - 75 = 75, and before layout
        // both are zero.
        return Math.min(getWidth(), getHeight()) / 2f - coreRadius();
    }

    private void nextFrame() {
        float spread = spread();
        for (int i = rings.size() - 1; i >= 0; i--) {
            float d = rings.get(i) + step;
            if (d >= spread) {
                rings.remove(i);
            } else {
                rings.set(i, d);
            }
        }
        // A new ring starts once the newest one passes 35% of the spread; with a spread of 75 px
        // and a step of 3 px (density 2), that is 26.25 px, reached on the ninth frame at 27 px.
        if (rings.isEmpty() || rings.get(rings.size() - 1) >= spread * NEXT_RING_RATIO) {
            rings.add(0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spread = spread();
        if (spread <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float core = coreRadius();
        for (Float d : rings) {
            // Alpha falls linearly from 110 at the core edge to 0 at the outer edge; a ring
            // halfway out draws at 55.
            paint.setAlpha((int) (START_ALPHA * (1 - d / spread)));
            canvas.drawCircle(cx, cy, core + d, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDiffuse) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending frame while off screen; isDiffuse stays true, so reattaching resumes
        // the loop.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
