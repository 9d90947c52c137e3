/*
 * LinearLayout that animates children as they are added or removed, through a LayoutTransition
 * rebuilt by applyTransition. Removed children use an animator loaded from resources. Added
 * children either fade in while scaling from zero or fade in while sliding up, depending on the
 * AppearStyle given. Every constructor installs the scale style.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenraren.cleaner.R;

public class AnimLineLayout extends LinearLayout {

    public AnimLineLayout(Context context) {
        super(context);
        // appearStyle's field initializer runs right after super(), before this line, so the value
        // passed is always SCALE_APPEAR and never null.
        applyTransition(appearStyle);
    }

    public AnimLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTransition(appearStyle);
    }

    public AnimLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTransition(appearStyle);
    }

    private AppearStyle appearStyle = AppearStyle.SCALE_APPEAR;

    /**
     * Each call builds a new LayoutTransition and replaces the previous one, so a later call with
     * TRANSITION_APPEAR overrides the constructor's scale style. Both appear animators run for 400
     * ms. TRANSITION_APPEAR moves a child from 600 px below its place to 0 while alpha goes from 0
     * to 1. Any other value, including null, scales X and Y from 0 to 1 with the same fade.
     */
    public void applyTransition(AppearStyle style) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(400);
        transition.setAnimator(LayoutTransition.DISAPPEARING,
                AnimatorInflater.loadAnimator(getContext(), R.animator.a));
        transition.setAnimator(LayoutTransition.APPEARING, style == AppearStyle.TRANSITION_APPEAR
                ? ObjectAnimator
                .ofPropertyValuesHolder(
                        this,
                        PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                        PropertyValuesHolder.ofFloat("translationY", 600f, 0f)
                )
                .setDuration(400)
                : ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)).setDuration(
                400));
        setLayoutTransition(transition);
    }


    public enum AppearStyle {
        SCALE_APPEAR, TRANSITION_APPEAR
    }
}
