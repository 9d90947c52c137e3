package com.zenraren.cleaner.battery.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.zenraren.cleaner.R;

/**
 * The battery saver's result (layout battery_result_view): the optimized message and the cards
 * that lead on to the CPU cooler (qj), the junk clean (qk), the memory boost (m5) and the
 * notification cleaner (vc). Hidden until showResult.
 */
public class BatteryResultView extends FrameLayout {
    private static final int[] CARD_IDS = {R.id.qj, R.id.qk, R.id.m5, R.id.vc};
    private ObjectAnimator showAnimator;

    public BatteryResultView(Context context) {
        super(context);
        initView();
    }

    public BatteryResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BatteryResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.battery_result_view, this, true);
    }

    /**
     * One listener for all four cards; it tells them apart by their ids.
     */
    public void setStartExtraListener(OnClickListener listener) {
        for (int id : CARD_IDS) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Slides the result up from the lower half of the screen while it fades in.
     */
    public void showResult() {
        float from = getResources().getDisplayMetrics().heightPixels / 2f;
        setAlpha(0f);
        setTranslationY(from);
        setVisibility(View.VISIBLE);
        showAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", from, 0f));
        showAnimator.setDuration(400);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.start();
    }

    /**
     * Stops the animation and drops the listener; call it when the screen goes away.
     */
    public void release() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        setStartExtraListener(null);
    }
}
