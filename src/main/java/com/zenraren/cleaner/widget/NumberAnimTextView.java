package com.zenraren.cleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * TextView that counts up from zero to the number it is given, with a postfix such as "%" or
 * "MB" after the digits.
 */
public class NumberAnimTextView extends TextView {

    private String postfixString = "";
    private long duration = 1000;
    private ValueAnimator countAnimator;

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shown after the number; takes effect with the next setNumberString.
     */
    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    /**
     * Length of the count in milliseconds; takes effect with the next setNumberString.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Counts from zero to number, keeping its decimal places ("12.5" counts 0.0, 0.1, ... 12.5).
     * A string that is no plain number is shown as it is. A count still running is dropped.
     */
    public void setNumberString(String number) {
        if (countAnimator != null) {
            countAnimator.cancel();
        }
        final BigDecimal target;
        try {
            target = new BigDecimal(number);
        } catch (NumberFormatException e) {
            setText(number + postfixString);
            return;
        }
        final int scale = Math.max(target.scale(), 0);
        final String postfix = postfixString;
        countAnimator = ValueAnimator.ofFloat(0f, 1f);
        countAnimator.setDuration(duration);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = target.multiply(BigDecimal.valueOf((Float) animation.getAnimatedValue()))
                        .setScale(scale, RoundingMode.DOWN);
                setText(value.toPlainString() + postfix);
            }
        });
        countAnimator.start();
    }
}
