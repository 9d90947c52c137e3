/*
 * Hosts a subclass layout inside a SwipeBackLayout so the screen can be dragged away.
 * setContentView(int) builds a RelativeLayout holding the swipe layout and inflates the given
 * layout into it. onCreate sets that content, turns pull-to-back off and then calls initViews,
 * where subclasses can turn it back on.
 */
package com.zenraren.cleaner.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenraren.cleaner.ui.view.SwipeBackLayout;

public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener {

    private SwipeBackLayout swipeLayout;
    private RelativeLayout rootLayout;

    private View createRootView() {
        rootLayout = new RelativeLayout(this);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setOnSwipeBackListener(this);
        rootLayout.addView(swipeLayout);
        return rootLayout;
    }

    @Override
    public void onSwipeScroll(float scrollPercent, float finalOffset) {

    }

    /**
     * swipeLayout exists only after setContentView(int) has run, so calling this or getSwipeLayout
     * earlier meets null.
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeLayout.setDragEdge(dragEdge);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getSwipeLayout().setEnablePullToBack(false);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {}
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(createRootView());
        // Inflating with a null parent drops the layout_ attributes of the inflated root. Only
        // this overload wraps the content; setContentView(View) is not intercepted.
        View childView = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeLayout.addView(childView);
    }

}
