/*
 * Base activity that puts each subclass layout inside a SwipeBackLayout, with swipe-back turned
 * off, and tints the status bar with the main color. onCreate sets the order: setContentView with
 * the subclass layout id, then disable pull-to-back, then color the status bar, then call the
 * subclass initData. So initData runs with the content view already in place.
 */
package com.zenraren.cleaner.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.SwipeBackLayout;

public abstract class BaseActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeBackLayout;
    public int mainColor;

    public abstract int getLayoutId();

    public abstract void initData();

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The overridden setContentView has just created swipeBackLayout, so it is non-null at
        // this point.
        getSwipeBackLayout().setEnablePullToBack(false);
        mainColor = this.getResources().getColor(R.color.color_main);
        setStatusBarColor(mainColor);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A plain RelativeLayout holding the swipe layout becomes the root. The subclass layout is
        // then inflated without a parent and added as a child of the swipe layout.
        super.setContentView(wrapWithSwipeBack());
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeBackLayout.addView(view);
    }

    @Override
    public void onSwipeScroll(float scrollPercent, float finalOffset) {

    }

    /**
     * Any exception thrown by StatusBarUtil is caught and ignored, so onCreate carries on.
     */
    public void setStatusBarColor(int colorRes) {
        try {
            StatusBarUtil.setColor(this, colorRes);
        } catch (Exception e) {

        }
    }

    private View wrapWithSwipeBack() {
        RelativeLayout container = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        container.addView(swipeBackLayout);
        return container;
    }
}
