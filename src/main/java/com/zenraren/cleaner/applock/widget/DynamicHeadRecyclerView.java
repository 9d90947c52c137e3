/*
 * RecyclerView that resizes a separate header view while the user drags. Dragging up shrinks the
 * header toward 0 height and consumes the move. Dragging down grows it back, only while the list
 * is at its top, up to the header's height as first measured. That limit is captured on the first
 * touch event, and setDynamicView must be called before touches arrive. Any exception in the
 * resize logic is swallowed, and the event then goes to normal RecyclerView scrolling.
 */
package com.zenraren.cleaner.applock.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DynamicHeadRecyclerView extends RecyclerView {

    /**
     * Raw screen Y of the previous event; it is reset on each down event so every move measures
     * only its own step.
     */
    private float lastTouchY;

    /**
     * Stays 0 until the first touch, then holds the header height at that moment as the upper
     * bound for growing.
     */
    private int maxHeight;

    private View dynamicView;

    /**
     * 两个参数的构造函数
     *
     * @param context
     * @param attrs
     */
    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 一个参数的构造函数
     *
     * @param context
     */
    public DynamicHeadRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * 三个参数的构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DynamicHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 改变HeaderView的高度
     *
     * @param moveY 改变的像素值
     * @return 是否成功
     */
    private boolean adjustHeaderHeight(float moveY) {
        // Returns true only when the header height changed, so the caller can consume the event
        // instead of scrolling.
        final int height = dynamicView.getHeight();
        if (moveY <= 0 && height > 0) { // 向上滑动时
            ViewGroup.LayoutParams layoutParams = dynamicView.getLayoutParams();
            // A header 200 px high with moveY -30 becomes 170 px.
            layoutParams.height = Math.round(height - Math
                    .abs(moveY));
            // Once clamped to 0 the method returns false, and further upward drags scroll the list
            // normally.
            if (layoutParams.height < 0) {
                layoutParams.height = 0;
                dynamicView.setLayoutParams(layoutParams);
                return false;
            } else {
                dynamicView.setLayoutParams(layoutParams);
                return true;
            }
        } else if (moveY > 0 && !canScrollVertically(-1) &&
                height < maxHeight) { // 向下滑动时

            // Grows only when the list cannot scroll further up; a 180 px header with moveY 40 and
            // a maxHeight of 200 gives 220, clamped to 200.
            ViewGroup.LayoutParams layoutParams = dynamicView.getLayoutParams();
            layoutParams.height = Math.round(height + moveY);
            if (layoutParams.height > maxHeight) {
                layoutParams.height = maxHeight;
            }
            dynamicView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
            try{
                // If the header is still 0 px high here, the capture is retried on later events.
                if (maxHeight == 0) {
                    maxHeight = dynamicView.getHeight();
                }

                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    Log.d("MotionEventMotionEvent", "ACTION_DOWN");
                    lastTouchY = ev.getRawY();
                    break;
                    case MotionEvent.ACTION_MOVE:
                    float moveY = ev.getRawY();
                    // A positive delta means the finger moved down the screen.
                    float deltaY = moveY - lastTouchY;
                    Log.d("moveYmoveY", moveY + ";;;" + lastTouchY);
                    lastTouchY = moveY;
                    // Consuming the move skips RecyclerView scrolling, so the drag only resizes
                    // the header.
                    if (adjustHeaderHeight(deltaY))
                    {
                        return true;
                    }
                    break;
                    default:
                        break;
                }
            }catch (Exception ex){}

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The down position is recorded here because a child view may handle the down event, in
        // which case onTouchEvent never sees it.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    public void setDynamicView(View dynamicView){
        this.dynamicView = dynamicView;
    }

}
