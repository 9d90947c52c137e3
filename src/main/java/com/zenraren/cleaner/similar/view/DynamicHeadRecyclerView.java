/*
 * A RecyclerView whose vertical drags first resize a separate header view. Pulling down at the top
 * of the list grows the header up to its initial height, and pushing up shrinks it to zero before
 * the list scrolls. setDynamicView must be called with the header before touches arrive. Touch
 * handling keeps the last raw Y to compute each move's delta.
 */
package com.zenraren.cleaner.similar.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DynamicHeadRecyclerView extends RecyclerView {
    private int headMaxHeight; // 头布局的最大高度
    private View headView;
    private float lastTouchY;

    public DynamicHeadRecyclerView(Context context) {
        this(context, null);
    }

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicHeadRecyclerView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true when the header height changed and the move should be consumed. Header 200 with
     * dy -50 gives 150 and true; header 30 with dy -50 clamps to 0 and returns false, so the list
     * scrolls. A dy of 0 with a visible header is also consumed.
     */
    private boolean adjustHead(float dy) {
        boolean res = false;
        int headHeight = headView.getHeight(); // 获取头布局的高度
        if (dy > 0) {
            // 如果列表已到顶部并且头布局的高度没有达到最大
            if (!canScrollVertically(-1) && headHeight < headMaxHeight) {
                // 重新设置高度
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = Math.round(headHeight + dy);
                if (params.height > headMaxHeight) {
                    params.height = headMaxHeight;
                }
                headView.setLayoutParams(params);
                res = true;
            }
        } else {
            if (headHeight > 0) {
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                params.height = Math.round(headHeight - Math.abs(dy));
                if (params.height < 0) {
                    params.height = 0;
                    headView.setLayoutParams(params);
                    return false;
                }
                headView.setLayoutParams(params);
                return true;
            }
        }
        return res;
    }

    @Override

    public boolean onTouchEvent(MotionEvent e) {
        try {
            // The maximum is taken lazily from the header's height at the first touch. Exceptions,
            // such as a header that was never set, are swallowed and the event goes to normal
            // scrolling.
            if (headMaxHeight == 0) {
                headMaxHeight = headView.getHeight(); // 获取头部的最大高度
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("MotionEventMotionEvent","ACTION_DOWN");
                    lastTouchY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = e.getRawY();
                    float moveY = currentY - lastTouchY; // 距离
                    Log.d("moveYmoveY",currentY+";;;"+lastTouchY);
                    lastTouchY = currentY;
                    if (adjustHead(moveY)) {
                        return true; // 调整头部成功
                    }
                    break;
            }
        }catch (Exception e2){

        }

        return super.onTouchEvent(e);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recording the press here, before children or interception handle it, measures the
            // first move's delta from the real start point.
            lastTouchY = e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    public void setDynamicView(View headView ){
        this.headView=headView;
    }
}
