/*
 * A FrameLayout that inflates the optimize-all result layout into itself and caches its views.
 * Every constructor runs initViews. It finds the boost, junk clean and ignore list entries and the
 * result icon, then looks up the ad views through bindAdViews. setOpenClickListener later wires
 * one shared listener to the three entries.
 */
package com.zenraren.cleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;

/**
 * 优化全部成之后显示的view
 */
public class MainOptimizeResult extends FrameLayout {

    private LinearLayout boostButton;
    private LinearLayout junkCleanButton;
    private LinearLayout ignoreListButton;
    private LinearLayout adContainer;
    private ImageView resultIcon;
    private LinearLayout adLayout;
    private ImageView adImage;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adActionText;
    private TextView adSummary;


    public MainOptimizeResult(Context context) {
        super(context);
        initViews(context);
    }

    public MainOptimizeResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainOptimizeResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so view.findViewById and the plain
        // findViewById calls search the same tree.
        View view = layoutInflater.inflate(R.layout.include_optimize_all_result, this, true);

        ignoreListButton = (LinearLayout) view.findViewById(R.id.open_func_ignorelist);
        boostButton = (LinearLayout) view.findViewById(R.id.open_func_boost);
        junkCleanButton = (LinearLayout) view.findViewById(R.id.open_func_junk_clean);
        adContainer = (LinearLayout) view.findViewById(R.id.ad_container_ll);
        resultIcon = (ImageView) findViewById(R.id.optimize_result_icon);

        // The ad views are looked up in the same inflated tree; any id missing from the layout
        // leaves its field null.
        bindAdViews();
    }

    /**
     * One listener serves all three entries, so it has to tell them apart, for example by the
     * clicked view's id.
     */
    public void setOpenClickListener(OnClickListener listener) {
        boostButton.setOnClickListener(listener);
        junkCleanButton.setOnClickListener(listener);
        ignoreListButton.setOnClickListener(listener);
    }

    private void bindAdViews() {
        adLayout = (LinearLayout) findViewById(R.id.ad_main_ll);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        adIcon = (ImageView) findViewById(R.id.simple_locker_ad_icon);
        adTitle = (TextView) findViewById(R.id.simple_locker_ad_title);
        adActionText = (TextView) findViewById(R.id.ad_action_tv);
        adSummary = (TextView) findViewById(R.id.ad_summary);
    }


}
