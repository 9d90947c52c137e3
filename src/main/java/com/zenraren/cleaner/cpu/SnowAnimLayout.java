package com.zenraren.cleaner.cpu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.view.SnowOuterCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cooling animation of the older cooler result screen (layout snow_anim_layout): a turning
 * snowflake, the tv_cool_down text and snow falling while it runs. The screen plays the set from
 * getSnowAnimSet and shows its result when the set ends.
 */
public class SnowAnimLayout extends FrameLayout {
    private AnimatorSet snowAnimSet;
    private List<ObjectAnimator> fallAnimators = new ArrayList<>();
    private ViewGroup fallLayout;

    public SnowAnimLayout(Context context) {
        super(context);
        initView();
    }

    public SnowAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SnowAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.snow_anim_layout, this, true);
        fallLayout = (ViewGroup) findViewById(R.id.snow_anim_fall);
        View flake = findViewById(R.id.snow_anim_flake);
        // One turn of the snowflake while it swells and shrinks back: the whole cooling run.
        ObjectAnimator turn = ObjectAnimator.ofFloat(flake, "rotation", 0, 360);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(flake, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(flake, "scaleY", 1f, 1.2f, 1f);
        snowAnimSet = new AnimatorSet();
        snowAnimSet.playTogether(turn, scaleX, scaleY);
        snowAnimSet.setDuration(SnowOuterCircleView.DURATION);
        snowAnimSet.setInterpolator(new LinearInterpolator());
    }

    /**
     * The cooling run; the caller adds its listener and starts it.
     */
    public AnimatorSet getSnowAnimSet() {
        return snowAnimSet;
    }

    /**
     * Lets the small flakes fall from the top to the bottom over and over, one after another.
     */
    public void startSnow() {
        stopFalling();
        float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < fallLayout.getChildCount(); i++) {
            View dot = fallLayout.getChildAt(i);
            dot.setVisibility(View.VISIBLE);
            ObjectAnimator fall = ObjectAnimator.ofFloat(dot, "translationY", -dot.getTop(), height);
            fall.setDuration(1800 + 300 * (i % 3));
            fall.setStartDelay(250 * i);
            fall.setRepeatCount(ValueAnimator.INFINITE);
            fall.setInterpolator(new LinearInterpolator());
            fall.start();
            fallAnimators.add(fall);
        }
    }

    /**
     * Ends the snow and hides the layout, so the result below it shows.
     */
    public void stopSnow() {
        stopFalling();
        setVisibility(View.GONE);
    }

    /**
     * Stops every animation without telling the caller's listener; call it when the screen goes
     * away.
     */
    public void release() {
        stopFalling();
        if (snowAnimSet != null) {
            snowAnimSet.removeAllListeners();
            snowAnimSet.cancel();
        }
    }

    private void stopFalling() {
        for (ObjectAnimator fall : fallAnimators) {
            fall.cancel();
        }
        fallAnimators.clear();
        for (int i = 0; i < fallLayout.getChildCount(); i++) {
            fallLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }
}
