/*
 * Base screen for subclasses that supply a layout id and a view setup method. onCreate reads the
 * bb color, sets the layout, tints the status bar with StatusBarUtil and only then calls
 * initViews, so subclasses can find their views there. Any exception while saving instance state
 * is caught and dropped.
 */
package com.zenraren.cleaner.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenraren.cleaner.R;

import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract int getLayoutId();

    public abstract void initViews();

    public int statusBarColor;

    public void setStatusBarColor(int color){
        StatusBarUtil.setColor(this, color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarColor = getResources().getColor(R.color.bb);
        setContentView(getLayoutId());
        setStatusBarColor(statusBarColor);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        }catch (Exception e){}
    }
}
