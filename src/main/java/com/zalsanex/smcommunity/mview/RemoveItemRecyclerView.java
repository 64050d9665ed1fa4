/*
 * Makes rows swipeable to reveal a delete button: onInterceptTouchEvent claims horizontal drags,
 * and onTouchEvent then scrolls that row's item layout. The handlers share touchItemLayout (the
 * row being dragged or animated), openItemLayout (the row left open) and one Scroller, whose
 * animation computeScroll applies to touchItemLayout frame by frame. Click listeners are set each
 * time a row is attached, and any click first closes an open row. A down event jumps any running
 * animation to its end before the new gesture starts.
 */
package com.zalsanex.smcommunity.mview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zalsanex.smcommunity.R;

/**
 * 左滑显示删除按钮的列表。
 * 每行的布局里有一个横向的 item_layout（没有时用行本身）：第一个子 View 是行内容（占满整行宽），
 * 最后一个子 View 是删除按钮（固定宽度，平时在屏幕右边外）。向左滑动时整个 item_layout 跟着滚动，
 * 超过删除按钮一半宽度松手就停在露出删除按钮的位置，否则收回；同一时间只展开一行。
 * 点行 → onItemClick(行, 位置)，点删除按钮 → onDeleteClick(位置)；有一行展开时点别处只收起它。
 */
public class RemoveItemRecyclerView extends RecyclerView {

    private OnItemClickListener mListener;

    private final int touchSlop;
    private final Scroller scroller;

    /**
     * 正在拖动或正在展开 / 收回动画的 item_layout，和当前展开着的 item_layout
     */
    private ViewGroup touchItemLayout;
    private ViewGroup openItemLayout;
    /**
     * Width of the touched row's delete button, read at down; zero means that row cannot be
     * swiped.
     */
    private int touchDeleteWidth;
    private float downX, downY, lastX;
    private boolean isDragging;
    /**
     * 按下时有别的行展开着：这次触摸只用来收起它
     */
    private boolean closingOther;

    public RemoveItemRecyclerView(Context context) {
        this(context, null);
    }

    public RemoveItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoveItemRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // Rows are recycled, so binding on every attach resets a row left scrolled and refreshes
        // its listeners with the current row.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                bindRow(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 行进入列表时：复位滚动，设置行和删除按钮的点击
     */
    private void bindRow(final View row) {
        ViewGroup itemLayout = findItemLayout(row);
        if (itemLayout != null) {
            // A recycled view that was the open row is no longer open once reattached, so the
            // reference is dropped before its scroll is reset.
            if (itemLayout == openItemLayout) {
                openItemLayout = null;
            }
            itemLayout.scrollTo(0, 0);
            View deleteView = getDeleteView(itemLayout);
            if (deleteView != null) {
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up at click time, so it stays correct after items
                        // above it change; NO_POSITION, which RecyclerView gives for a row no
                        // longer in the adapter, skips the callback.
                        int position = getChildAdapterPosition(row);
                        // Closes instantly before the callback, so the listener runs with no row
                        // open.
                        closeOpenItem(false);
                        if (mListener != null && position != NO_POSITION) {
                            mListener.onDeleteClick(position);
                        }
                    }
                });
            }
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while any row is open only closes that row and is not reported as an item
                // click.
                if (openItemLayout != null) {
                    closeOpenItem(true);
                    return;
                }
                int position = getChildAdapterPosition(row);
                if (mListener != null && position != NO_POSITION) {
                    mListener.onItemClick(row, position);
                }
            }
        });
    }

    private ViewGroup findItemLayout(View row) {
        View itemLayout = row.findViewById(R.id.item_layout);
        if (itemLayout == null) {
            itemLayout = row;
        }
        // Needs at least two children, the content and the delete button; otherwise the row is not
        // swipeable and null is returned.
        if (itemLayout instanceof ViewGroup && ((ViewGroup) itemLayout).getChildCount() > 1) {
            return (ViewGroup) itemLayout;
        }
        return null;
    }

    private View getDeleteView(ViewGroup itemLayout) {
        return itemLayout.getChildAt(itemLayout.getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Jumping the unfinished animation to its final X keeps the previous row from
                // stopping half open.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    finishScroll();
                }
                downX = lastX = x;
                downY = y;
                isDragging = false;
                closingOther = false;
                touchItemLayout = null;
                touchDeleteWidth = 0;
                View row = findChildViewUnder(x, y);
                ViewGroup itemLayout = row == null ? null : findItemLayout(row);
                // This also covers a down on empty space, where itemLayout is null, while a row is
                // open.
                if (openItemLayout != null && openItemLayout != itemLayout) {
                    // 点到了别的行：收起展开的那行，这次触摸到此为止
                    closeOpenItem(true);
                    closingOther = true;
                    // Intercepting sends the rest of this gesture to onTouchEvent, which swallows
                    // it until up or cancel.
                    return true;
                }
                if (itemLayout != null) {
                    touchItemLayout = itemLayout;
                    touchDeleteWidth = getDeleteView(itemLayout).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (closingOther) {
                    return true;
                }
                float dx = x - downX;
                float dy = y - downY;
                // With a touchSlop of 16, dx -30 and dy 10 starts a drag, while dx -30 and dy 40
                // stays a vertical scroll; either horizontal direction passes, and onTouchEvent
                // clamps the result.
                if (touchItemLayout != null && touchDeleteWidth > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    lastX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (closingOther) {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                closingOther = false;
            }
            return true;
        }
        if (!isDragging) {
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (x below lastX) raises scrollX, pulling the content left
                // and the delete button into view.
                int scrollX = touchItemLayout.getScrollX() + (int) (lastX - x);
                // Clamped between 0 and the delete width, so the row cannot scroll right of rest
                // or past the button.
                scrollX = Math.max(0, Math.min(scrollX, touchDeleteWidth));
                touchItemLayout.scrollTo(scrollX, 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                int current = touchItemLayout.getScrollX();
                // With a 200 px button, a release at 100 px or more opens the row fully and one at
                // 99 px closes it; for 201 px the integer half is 100.
                int target = current >= touchDeleteWidth / 2 ? touchDeleteWidth : 0;
                scroller.startScroll(current, 0, target - current, 0, 200);
                // Set at release, before the 200 ms animation ends, so a click during it already
                // sees the row as open.
                openItemLayout = target > 0 ? touchItemLayout : null;
                invalidate();
                break;
        }
        return true;
    }

    private void closeOpenItem(boolean animate) {
        if (openItemLayout == null) {
            return;
        }
        ViewGroup itemLayout = openItemLayout;
        openItemLayout = null;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (animate) {
            // Points touchItemLayout at the closing row so that computeScroll animates it rather
            // than the last touched row.
            touchItemLayout = itemLayout;
            int current = itemLayout.getScrollX();
            scroller.startScroll(current, 0, -current, 0, 200);
            invalidate();
        } else {
            itemLayout.scrollTo(0, 0);
        }
    }

    private void finishScroll() {
        if (touchItemLayout != null) {
            touchItemLayout.scrollTo(scroller.getFinalX(), 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the animation is over, which ends the invalidate
        // loop.
        if (scroller.computeScrollOffset() && touchItemLayout != null) {
            touchItemLayout.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
