package com.zenraren.cleaner.cpu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;

/**
 * The cooling result of the cooler's result screens. Its texts are the child views
 * cool_result_title, cool_result_desc and cool_result_second (layout cool_result_content, included
 * by the screen's layout). The action picks the texts: 0 and 99 cool now and show a seconds
 * countdown, 97 found nothing to cool, 98 was cooled a short while ago.
 */
public class CoolResultLayout extends LinearLayout {
    private TextView titleView;
    private TextView descView;
    private TextView secondView;
    private ObjectAnimator pulseAnimator;
    private int action;

    public CoolResultLayout(Context context) {
        super(context);
    }

    public CoolResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.cool_result_title);
        descView = (TextView) findViewById(R.id.cool_result_desc);
        secondView = (TextView) findViewById(R.id.cool_result_second);
    }

    /**
     * Shows the texts of the action. While cooling, the seconds pulse until the countdown ends.
     */
    public void showResult(int action) {
        this.action = action;
        switch (action) {
            case 97:
                titleView.setText(R.string.cool_result_nothing_title);
                descView.setText(R.string.cool_result_nothing_desc);
                secondView.setVisibility(View.GONE);
                break;
            case 98:
                titleView.setText(R.string.cool_result_recent_title);
                descView.setText(R.string.cool_result_recent_desc);
                secondView.setVisibility(View.GONE);
                break;
            default:
                titleView.setText(R.string.cool_result_cooling_title);
                descView.setText(R.string.cool_result_cooling_desc);
                secondView.setVisibility(View.VISIBLE);
                startPulse();
                break;
        }
    }

    /**
     * The text of the countdown, e.g. "18 s".
     */
    public void setSecond(String second) {
        secondView.setText(second);
    }

    /**
     * The countdown is over: the seconds stop pulsing and are hidden.
     */
    public void onCountdownEnd() {
        stopPulse();
        secondView.setVisibility(View.GONE);
    }

    /**
     * After the countdown, a cooling run reads as done; the other actions keep their texts.
     */
    public void showFinishedState() {
        if (action == 0 || action == 99) {
            titleView.setText(R.string.cool_result_done_title);
            descView.setText(R.string.cool_result_done_desc);
        }
    }

    /**
     * Stops the animation; call it when the screen goes away.
     */
    public void release() {
        stopPulse();
    }

    private void startPulse() {
        stopPulse();
        pulseAnimator = ObjectAnimator.ofFloat(secondView, "alpha", 1f, 0.4f, 1f);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    private void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
            secondView.setAlpha(1f);
        }
    }
}
