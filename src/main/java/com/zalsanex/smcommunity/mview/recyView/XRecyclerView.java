/*
 * A RecyclerView whose adapter is wrapped in WrapAdapter, which adds a refresh header at position
 * 0 and a load-more footer at the last position. The caller's adapter is watched by DataObserver.
 * It forwards each change shifted by one for the header, and insert, remove and full changes also
 * end any running refresh or load. onTouchEvent resizes the header to follow the finger and, on
 * release, starts a refresh or collapses it. onScrollStateChanged starts a load when the last item
 * shows. The flags isRefreshing, isLoadingData and isNoMore gate each other, so only one operation
 * starts at a time.
 */
package com.zalsanex.smcommunity.mview.recyView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

import java.util.List;

/**
 * 带下拉刷新和上拉加载更多的 RecyclerView。
 * 列表最前面是刷新头（平时高度为 0，在顶部下拉时拉开，松手时超过刷新高度就回调 onRefresh），
 * 最后面是加载尾（滑到底停下时回调 onLoadMore 并显示“正在加载...”）。
 * 传入的 adapter 数据有变化（notifyXxx）就认为这次刷新 / 加载已结束；setNoMore(true) 后不再加载，
 * 尾部显示“没有更多了”。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * These are kept at the bottom of the int range, away from the types an inner adapter usually
     * returns. An inner type equal to one of them would be built as the header or footer by
     * onCreateViewHolder.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * 手指移动距离折半作为刷新头拉开的高度
     */
    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when a load starts. Cleared by the next data change, setNoMore or
     * setLoadingMoreEnabled(false).
     */
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private boolean isRefreshing = false;
    private LoadingListener mLoadingListener;

    private WrapAdapter mWrapAdapter;
    private Adapter mInnerAdapter;
    private final AdapterDataObserver mDataObserver = new DataObserver();

    private LinearLayout headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int refreshHeight;
    private ValueAnimator headerAnimator;

    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    /**
     * -1 means no touch is being tracked; it is reset whenever a gesture ends.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.x_recycler_view_header, null);
        // Height 0 keeps the header invisible until it is pulled.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerProgress = headerView.findViewById(R.id.x_recycler_header_pb);
        headerText = headerView.findViewById(R.id.x_recycler_header_tv);
        refreshHeight = getResources().getDimensionPixelSize(R.dimen.x_recycler_refresh_height);

        footerView = (LinearLayout) inflater.inflate(R.layout.x_recycler_view_footer, null);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = footerView.findViewById(R.id.x_recycler_footer_pb);
        footerText = footerView.findViewById(R.id.x_recycler_footer_tv);
        // The flags start false, so the footer starts with nothing shown.
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is dropped so its later changes no longer reach this view.
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mInnerAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // If a refresh is running, the header stays open until onDataLoaded collapses it.
        if (!enabled && !isRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
        }
        updateFooter();
    }

    /**
     * true：没有更多数据了，不再触发加载更多，尾部显示“没有更多了”；false：恢复加载更多
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        updateFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * 加载尾：加载中显示进度和“正在加载...”，没有更多时显示“没有更多了”，其余时候不占位置
     */
    private void updateFooter() {
        if (loadingMoreEnabled && isLoadingData) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.x_recycler_loading);
        } else if (loadingMoreEnabled && isNoMore) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(R.string.x_recycler_no_more);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loading starts only on coming to rest, with a listener set and no refresh, load or
        // no-more state active.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || isRefreshing
                || !loadingMoreEnabled || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = findLastVisibleItemPosition(layoutManager);
        // 最后一条数据露出来了（其后只有加载尾，空闲时它高度为 0），且列表一屏放不下
        if (layoutManager.getChildCount() > 0
                && lastVisible >= layoutManager.getItemCount() - 2
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    private int findLastVisibleItemPosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one position per span; the largest is the last visible.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = last[0];
            for (int value : last) {
                max = Math.max(max, value);
            }
            return max;
        }
        // Any other layout manager gives -1, so load more never starts.
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a move arrives with no tracked touch, tracking starts here so the first delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !isRefreshing && mLoadingListener != null && isOnTop()) {
                    // The header grows by half the finger movement: a 60 px drag downward adds 30
                    // px, and dragging upward shrinks it.
                    int height = getHeaderHeight() + (int) (deltaY / DRAG_RATE);
                    // Acts only while pulling the header open or while it is already open;
                    // otherwise the list scrolls as usual.
                    if (height > 0 || getHeaderHeight() > 0) {
                        setHeaderHeight(Math.max(height, 0));
                        headerProgress.setVisibility(View.GONE);
                        headerText.setText(height >= refreshHeight
                                ? R.string.x_recycler_release_to_refresh : R.string.x_recycler_pull_to_refresh);
                        // 拉刷新头时列表本身不滚动
                        if (height > 0) {
                            return true;
                        }
                    }
                }
                break;
            // Any action besides DOWN and MOVE, such as UP or CANCEL, ends the drag.
            default:
                lastY = -1;
                if (pullRefreshEnabled && !isRefreshing && getHeaderHeight() > 0) {
                    // At or past refreshHeight, the header settles at that height and onRefresh
                    // runs. Below it, or with no listener, the header springs back to 0.
                    if (getHeaderHeight() >= refreshHeight && mLoadingListener != null) {
                        isRefreshing = true;
                        headerProgress.setVisibility(View.VISIBLE);
                        headerText.setText(R.string.x_recycler_refreshing);
                        animateHeaderTo(refreshHeight);
                        mLoadingListener.onRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新头在屏幕上（列表在最顶部）
     */
    private boolean isOnTop() {
        // The header is attached and its top is not above the list's top, meaning the list is
        // scrolled fully up.
        return headerView.getParent() != null && headerView.getTop() >= 0;
    }

    private int getHeaderHeight() {
        // Reads the layout params rather than the measured height, so a value set moments ago is
        // seen before the next layout.
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    private void animateHeaderTo(int height) {
        // A running animation is cancelled so two animators never set the height at once.
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        headerAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        headerAnimator.setDuration(200);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator.ofInt delivers its values as Integer.
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    /**
     * 外部 adapter 的数据变了：这次刷新 / 加载更多结束
     */
    private void onDataLoaded() {
        // Either operation, whichever was running, is ended by any data change that reaches this
        // method.
        if (isLoadingData) {
            isLoadingData = false;
            updateFooter();
        }
        if (isRefreshing) {
            isRefreshing = false;
            headerProgress.setVisibility(View.GONE);
            animateHeaderTo(0);
        }
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) {
                // A full change is mirrored as a full change of the wrapper, header and footer
                // included.
                mWrapAdapter.notifyDataSetChanged();
            }
            onDataLoaded();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions are shifted by one to step over the header.
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
            onDataLoaded();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
            onDataLoaded();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    }

    /**
     * 在外部 adapter 前面加刷新头、后面加加载尾；外部 adapter 看到的位置不含刷新头
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // Mirrors the inner adapter. setHasStableIds throws once observers are registered, so
            // it must run here, before super.setAdapter attaches the wrapper.
            setHasStableIds(adapter.hasStableIds());
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        private boolean isFooter(int position) {
            // The footer is always at inner count + 1.
            return position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // Header and footer add 2; an empty inner adapter gives 2 items, with the header at 0
            // and the footer at 1.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return adapter.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // Every header holder wraps the same headerView instance, so the one view carries
                // all header state.
                return new SimpleViewHolder(headerView);
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeader(position) || isFooter(position)) {
                // Header and footer have no data to bind; their text and visibility are set
                // directly by the list's own methods.
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) {
                return;
            }
            adapter.onBindViewHolder(holder, position - 1, payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // SimpleViewHolder marks header and footer holders, so the inner adapter only ever
            // receives its own holders.
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
