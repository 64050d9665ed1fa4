/*
 * A loading dialog whose only content is a FlowerView drawn on a canvas. Builder holds the options
 * with defaults, and build passes itself to the private constructor, which hands the values to
 * FlowerView. While attached to a window, FlowerView reposts a tick every 80 ms that advances the
 * bright petal index modulo 12 and redraws. onDraw colors each petal by its step distance from
 * that index, in the chosen direction.
 */
package com.zalsanex.smcommunity.mview.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mview.ACProgressConstant;

/**
 * 加载中对话框：一圈花瓣，亮色（themeColor）的一瓣沿 direction 的方向转动，其余花瓣渐隐到 fadeColor，
 * 下方显示 text。用 Builder 创建：
 * new ACProgressFlower.Builder(context).direction(ACProgressConstant.DIRECT_CLOCKWISE)
 * .themeColor(Color.WHITE).text("请稍后...").fadeColor(Color.DKGRAY).build()
 */
public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context, R.style.view_progress_flower_dialog);
        setCancelable(true);
        // The back key cancels the dialog, but a tap outside does not.
        setCanceledOnTouchOutside(false);
        setContentView(new FlowerView(builder));
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults apply when a setter is not called. text defaults to null, which means no label
         * and a square view.
         */
        private int direction = ACProgressConstant.DIRECT_CLOCKWISE;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * ACProgressConstant.DIRECT_CLOCKWISE（顺时针）或 DIRECT_ANTI_CLOCKWISE（逆时针）
         */
        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }

    /**
     * 画出圆角深色底、花瓣和文字，挂在窗口上时每 80ms 转一格
     */
    private static class FlowerView extends View {
        /**
         * 12 petals, one every 30 degrees.
         */
        private static final int PETALS = 12;
        private static final long FRAME_MS = 80;

        private final int direction;
        private final int themeColor;
        private final int fadeColor;
        private final String text;
        private final Paint petalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bgRect = new RectF();
        private final float density;
        /**
         * Index 0 to 11 of the petal drawn in themeColor.
         */
        private int current = 0;

        /**
         * The runnable reposts itself, so it loops until removeCallbacks runs in
         * onDetachedFromWindow.
         */
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Wraps from 11 back to 0.
                current = (current + 1) % PETALS;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        };

        FlowerView(Builder builder) {
            super(builder.context);
            direction = builder.direction;
            themeColor = builder.themeColor;
            fadeColor = builder.fadeColor;
            text = builder.text;
            density = getResources().getDisplayMetrics().density;
            petalPaint.setStrokeCap(Paint.Cap.ROUND);
            // Sizes scale with density; at density 3 the petal stroke is 12 px.
            petalPaint.setStrokeWidth(4 * density);
            // Black with alpha 200 of 255, a mostly opaque dark backdrop.
            bgPaint.setColor(Color.argb(200, 0, 0, 0));
            textPaint.setColor(themeColor);
            textPaint.setTextSize(14 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view is a 110 dp square. With text, the width becomes the text width plus 16 dp
            // on each side, never less than 110 dp. Example at density 2: size is 220, and text
            // measuring 250 px gives 250 + 64 = 314 px width.
            int size = (int) (110 * density);
            int width = size;
            if (text != null && text.length() > 0) {
                width = Math.max(size, (int) (textPaint.measureText(text) + 32 * density));
            }
            setMeasuredDimension(width, size);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Clearing first keeps a reattach from starting a second loop alongside the first.
            removeCallbacks(tick);
            postDelayed(tick, FRAME_MS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float radius = 10 * density;
            bgRect.set(0, 0, w, h);
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);

            boolean hasText = text != null && text.length() > 0;
            float cx = w / 2;
            // With text, the flower sits at 40% of the height, leaving room for the text baseline
            // 18 dp above the bottom.
            float cy = hasText ? h * 0.4f : h / 2;
            float outer = 22 * density;
            float inner = 11 * density;
            for (int i = 0; i < PETALS; i++) {
                // 与当前亮瓣相隔 n 格的花瓣按 n 逐步靠近 fadeColor；逆时针时反向计数
                int distance = direction == ACProgressConstant.DIRECT_ANTI_CLOCKWISE
                        ? (i - current + PETALS) % PETALS
                        : (current - i + PETALS) % PETALS;
                // Ratio is distance / 11: 0 gives themeColor and 11 gives fadeColor. Clockwise
                // with current = 3, petal 2 has distance 1, close to the theme color. Petal 4 has
                // (3 - 4 + 12) % 12 = 11, fully faded. The bright petal therefore leaves a trail
                // behind it.
                petalPaint.setColor(blend(themeColor, fadeColor, distance / (float) (PETALS - 1)));
                // Subtracting pi/2 points petal 0 straight up. Because screen y grows downward,
                // rising i goes clockwise; i = 3 gives angle 0, pointing right.
                double angle = 2 * Math.PI * i / PETALS - Math.PI / 2;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                // Each petal is a round-capped line from 11 dp to 22 dp out from the center.
                canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, petalPaint);
            }
            if (hasText) {
                canvas.drawText(text, cx, h - 18 * density, textPaint);
            }
        }

        /**
         * Per-channel linear mix, alpha included, truncated to int. Ratio 0.5 from white to DKGRAY
         * (0xFF444444) gives red (int) (255 * 0.5 + 68 * 0.5) = 161.
         */
        private static int blend(int from, int to, float ratio) {
            float r = 1 - ratio;
            return Color.argb(
                    (int) (Color.alpha(from) * r + Color.alpha(to) * ratio),
                    (int) (Color.red(from) * r + Color.red(to) * ratio),
                    (int) (Color.green(from) * r + Color.green(to) * ratio),
                    (int) (Color.blue(from) * r + Color.blue(to) * ratio));
        }
    }
}
