/*
 * Shows a full-screen onboarding pager of four image pages. The enter button opens MainActivity
 * and closes this screen. Reaching the last page schedules the same jump after a 500 ms Timer
 * delay, and onDestroy cancels any pending timer. GuidePageAdapter reuses a fixed list of
 * ImageViews built once in initData, adding and removing them as the pager asks.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuidedActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    //引导界面图片的资源id
    private int[] imgIdArray;
    private TextView enter;

    private List<View> mImageViews;

    //定时器对象
    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guided);
        initView();
        initData();
    }

    public void initView() {
        viewPager = findView(R.id.viewpager);
        enter = findView(R.id.enter);
        enter.setOnClickListener(this);
    }

    public void initData() {
        // Array order is page order; index 3, the fourth image, is the page that triggers
        // advertJump.
        imgIdArray = new int[]{R.drawable.guide_one,
                R.drawable.guide_two,
                R.drawable.three,
                R.drawable.guide_four
        };
        //将图片装载到列表中
        mImageViews = new ArrayList<View>();
        for (int i = 0; i < imgIdArray.length; i++) {
            //循环将图片放入到列表中
            ImageView iv = new ImageView(this);
            mImageViews.add(iv);
            // Set as a background, each image is stretched to the bounds of its ImageView.
            iv.setBackgroundResource(imgIdArray[i]);//为ImageView添加图片资源
        }
        //设置适配器，显示列表中的内容
        viewPager.setAdapter(new GuidePageAdapter(mImageViews));
        // ViewPager does not call onPageSelected for the first page shown, so enter's starting
        // visibility comes from the layout.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the stored enter view, not by id.
        if (v == enter) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 定义ViewPager适配器
     */
    public class GuidePageAdapter extends PagerAdapter {
        //页卡视图集合
        private List<View> viewList;

        //构造器
        public GuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        //获得要滑动的View的个数
        @Override
        public int getCount() {
            // Always the size of the list passed in, four here.
            return this.viewList.size();
        }

        //实例化要显示的页面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance comes back each time a page is rebuilt; destroyItem removes
            // it first so it has no parent when it is added again.
            container.addView(this.viewList.get(position));
            return this.viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.viewList.get(position));
        }

        //当instantiateItem方法返回的key与相应页面视图（view）的映射关系
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check links
            // view and key.
            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 2 hide enter. Page 3 does not show it and starts the delayed jump instead.
        switch (position) {
            case 0:
                enter.setVisibility(View.GONE);
                break;
            case 1:
                enter.setVisibility(View.GONE);
                break;
            case 2:
                enter.setVisibility(View.GONE);
                break;
            case 3:
                advertJump();
                break;
        }
    }

    //当页面滑动状态发生改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //延时跳转到主界面
    public void advertJump() {
        // The task runs on the Timer's background thread after 500 ms. Each selection of page 3
        // cancels the earlier Timer and schedules the jump anew; onDestroy cancels the last one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread, after the delay.
                startActivity(new Intent(GuidedActivity.this, MainActivity.class));
                finish();
            }
        };
        // A one-shot schedule; the task runs once unless it is cancelled first.
        timer.schedule(task, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference to the resource id array.
        if (imgIdArray != null && imgIdArray.length > 0) {
            imgIdArray = null;
        }
        // Cancelling removes a jump that is still pending, but it does not stop a task that is
        // already running.
        if (timer != null) {
            timer.cancel();
        }
    }
}
