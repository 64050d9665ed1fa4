/*
 * Shows a spinning image and a countdown while a door opens. startRotate spins iv_rotation with an
 * endlessly repeating animator and starts a 30-second TimeCount that rewrites the label each
 * second; stopeRotae ends both. If the countdown runs out first, TimeCount stops the spin and
 * reports through the OnTimeFinishInterface listener, if one was set. Callers should therefore
 * call stopeRotae once the door result arrives, to keep that timeout from firing.
 */
package com.zalsanex.smcommunity.mview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

/**
 * 说明：正在开门自定义View
 */

public class OpenningDoorView extends LinearLayout {

    Context context;
    ImageView iv_rotation;
    private ObjectAnimator cirlceAnimator;
    TimeCount timeCount;
    TextView tv_openning_door;
    public OpenningDoorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.view_openning_door, null);
        tv_openning_door = view.findViewById(R.id.tv_openning_door);
        iv_rotation = view.findViewById(R.id.iv_rotation);
        addView(view);
    }


    /**
     * Each call stops the earlier spin and countdown, then builds a new animator and a new
     * countdown. The image spins endlessly, one turn per second, while a 30 s countdown runs.
     */
    public void startRotate() {
        stopeRotae();
        cirlceAnimator = ObjectAnimator.ofFloat(iv_rotation, "rotation", 0,360);
        // 设置动画的时间
        cirlceAnimator.setDuration(1000);
        // 设置动画的加速减速器
        cirlceAnimator.setInterpolator(new LinearInterpolator());
        // 设置动画的重复模式：无限重复，每次重复都从头开始执行
        cirlceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cirlceAnimator.setRepeatMode(ValueAnimator.RESTART);
        if (cirlceAnimator.isStarted()){
            cirlceAnimator.end();
        }
        cirlceAnimator.start();

        timeCount = new TimeCount(TIME, 1000);//回调的时间间隔
        timeCount.start();
    }


    /**
     * Cancelling and clearing timeCount keeps its onFinish, and so timeFinishError, from running
     * after a stop; both null checks let this run before any start.
     */
    public void stopeRotae() {
        if (cirlceAnimator!=null&&cirlceAnimator.isStarted()){
            cirlceAnimator.end();

        }
    if (timeCount!=null){
        timeCount.cancel();
        timeCount = null;
    }
    }
    private static final int MILLISECOND = 1000;
    private static final int SECOND = 30;
    /**
     * 30 s times 1000 gives 30000 ms, the countdown length.
     */
    private static final int TIME = SECOND * MILLISECOND;
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,以及调用onTick的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            // The animator repeats forever, so it must be ended here or the image keeps spinning
            // after the timeout.
            if (cirlceAnimator.isRunning()){
                cirlceAnimator.end();
            }
            if (onTimeFinishInterface!=null){
                onTimeFinishInterface.timeFinishError();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 29400 ms left shows as 29s.
            tv_openning_door.setText("正在开门  "+millisUntilFinished/1000+"s");
        }
    }

    public void setOnTimeFinishInterface(OnTimeFinishInterface onTimeFinishInterface) {
        this.onTimeFinishInterface = onTimeFinishInterface;
    }

    /**
     * Left null, a timeout only stops the spin and reports nothing.
     */
    public OnTimeFinishInterface onTimeFinishInterface;
    public interface OnTimeFinishInterface{
        void timeFinishError();
    }
}
