/*
 * Lets vertical drags on the list resize a separate head view, given through setDynamicView,
 * before the list itself scrolls. A move is consumed only when the head's height changed;
 * otherwise RecyclerView handles it. headMaxHeight is taken at the first touch from the head's
 * height then, so the head never grows past that. lastY holds the previous raw y, reset on each
 * down and updated after each move. setDynamicView must be called before any touch.
 */
package com.zenraren.cleaner.similar.findsimilary.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView whose head view grows and shrinks with vertical drags.
 */
public class DynamicHeadRecyclerView extends RecyclerView {

	private int headMaxHeight;
	private float lastY;
	private View headView;
	
	public DynamicHeadRecyclerView(Context context){
		this(context,null);
	}

	public DynamicHeadRecyclerView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public DynamicHeadRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
	}

	/**
	 * Returns true when the head absorbed the move. Example: with a max of 200 and a height of
	 * 150, a drag of +80 gives 230, clamped to 200. With a height of 30, a drag of -50 gives -20,
	 * clamped to 0, and returns false, so the list also scrolls on that move.
	 */
	private boolean resizeHead(float y){
		int origHeight = headView.getHeight();
		float dif = y-lastY;
		if(dif>0){
			//finger moves down: expand the head view while the list is at its top
			if(!this.canScrollVertically(-1) && origHeight<headMaxHeight){
				ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
				layoutParams.height = Math.round(origHeight+ dif);
				if(layoutParams.height>headMaxHeight)
					layoutParams.height = headMaxHeight;
				headView.setLayoutParams(layoutParams);
				return true;
			}
		}else{
			//finger moves up: shrink the head view
			if(origHeight>0){
				ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
				layoutParams.height = Math.round(origHeight + dif);
				if(layoutParams.height<0){
					layoutParams.height = 0;
					headView.setLayoutParams(layoutParams);
					return false;
				}else{
					headView.setLayoutParams(layoutParams);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays 0 while the head has no height, so it is read again on later touches.
		if(headMaxHeight==0){
			headMaxHeight = headView.getHeight();
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean resized = resizeHead(event.getRawY());
			lastY = event.getRawY();
			if(resized)
				return true;
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down position is recorded here as well, since a child view may consume the down
			// so that onTouchEvent never sees it.
			lastY = e.getRawY();
		}
		return super.dispatchTouchEvent(e);
	}

	public void setDynamicView(View dynamicHead){
		headView = dynamicHead;
	}
}
