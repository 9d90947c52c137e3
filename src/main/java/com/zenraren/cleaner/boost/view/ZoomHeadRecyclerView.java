/*
 * A RecyclerView that resizes a separate header view and four of its text views as the user drags
 * vertically. setDynamicView must be called first to supply the header, and the first touch
 * records the header's height as its full size. Each move passes the raw Y change to
 * stretchHeader. That method sets the header height and text sizes to a fraction of the full size
 * and reports whether it consumed the move, in which case the list does not scroll.
 */
package com.zenraren.cleaner.boost.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;

public class ZoomHeadRecyclerView extends RecyclerView{
    /**
     * Raw screen Y of the last touch event, used to compute each move's delta.
     */
    private float lastTouchY;
    /**
     * Full header height, read lazily on the first touch; a scale of 1 means this height.
     */
    private int headerHeight;
    private View headerView;

    private TextView titleView;
    private TextView subtitleView;
    private TextView captionView;
    private TextView footerView;

    public ZoomHeadRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean stretchHeader(float deltaY){
        float scale;
        boolean intercept = false;
        ViewGroup.LayoutParams params;
        // A positive delta is a downward drag; the header grows only while the list is at its top
        // and the header is below full height. Example: full 400, current 300, delta 20 gives
        // scale 0.8, height 320 and a 52 sp title; the cap at 1 keeps it from exceeding 400.
        if(deltaY>0){
            // stretch
            int headHeight = headerView.getHeight();
            if(!canScrollVertically(-1)&&headHeight<headerHeight){
                   scale = (headHeight + deltaY)/ headerHeight;
                scale = scale>1?1:scale;
                // setTextSize(float) takes sp, so base sizes of 65, 24, 14 and 14 sp are scaled
                // with the header.
                titleView.setTextSize(scale * 65);
                subtitleView.setTextSize(scale * 24);
                captionView.setTextSize(scale * 14);
                footerView.setTextSize(scale * 14);
                params = headerView.getLayoutParams();
                params.height = (int)(scale * headerHeight);
                headerView.setLayoutParams(params);
                intercept = true;
            }
        }else{
            // Upward drags and zero deltas shrink the header by the drag distance. Below half of
            // full height only the texts drop to half size; the height is left alone and false is
            // returned so the list scrolls instead. Example: full 400, current 220, delta -30
            // gives 190/400 = 0.475, so the header stays at 220.
            int headHeight = headerView.getHeight();
            if(headHeight>0){
                    scale = (headHeight - Math.abs(deltaY))/ headerHeight;
                if(scale < 0.5){
                    titleView.setTextSize(0.5f * 65);
                    subtitleView.setTextSize(0.5f * 24);
                    captionView.setTextSize(0.5f * 14);
                    footerView.setTextSize(0.5f * 14);
                }else{
                    titleView.setTextSize(scale * 65);
                    subtitleView.setTextSize(scale * 24);
                    captionView.setTextSize(scale * 14);
                    footerView.setTextSize(scale * 14);
                    params = headerView.getLayoutParams();
                    params.height = (int)(scale * headerHeight);
                    headerView.setLayoutParams(params);
                    intercept = true;
                }

            }
        }
        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well as in onTouchEvent because a child that consumes
                // ACTION_DOWN keeps it from onTouchEvent, yet later moves can still arrive there
                // once the list intercepts them, and they need a fresh start point.
                lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // headerView is dereferenced here, so setDynamicView must run before the first touch; a
        // zero reading is retried on the next event.
        if(headerHeight == 0) headerHeight = headerView.getHeight();
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = e.getRawY();
                float deltaY = currentY - lastTouchY;
                lastTouchY = currentY;
                // Updating lastTouchY before stretchHeader makes each delta incremental; a
                // consumed move returns true, so RecyclerView does not scroll for it.
                if(stretchHeader(deltaY)) return true;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(e);
    }

    /***
     * 解析头部的textview
     */
    public void setDynamicView(View dynamicView) {
        // stretchHeader uses the header and all four text views, so the header layout must contain
        // each of these ids.
        this.headerView = dynamicView;
        titleView = (TextView) headerView.findViewById(R.id.f7);
        subtitleView = (TextView) headerView.findViewById(R.id.f8);
        captionView = (TextView) headerView.findViewById(R.id.f9);
        footerView = (TextView) headerView.findViewById(R.id.f_);
    }
}
