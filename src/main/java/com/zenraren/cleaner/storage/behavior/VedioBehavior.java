/*
 * A CoordinatorLayout behavior that shrinks its child to half size on both axes the first time a
 * vertical nested scroll reaches it. onStartNestedScroll accepts only vertical scrolls, and
 * onNestedPreScroll starts the two 300 ms scale animations once, guarded by a flag.
 */
package com.zenraren.cleaner.storage.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class VedioBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * This is 0 until the shrink has run, then 1. This class never sets it back, so later scrolls
     * leave the child at half size.
     */
    int hasAnimated = 0;

    public VedioBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if(hasAnimated == 0) {
            ObjectAnimator.ofFloat(child, "scaleX", 1.f, 0.5f).setDuration(300).start();
            ObjectAnimator.ofFloat(child, "scaleY", 1.f, 0.5f).setDuration(300).start();
            hasAnimated = 1;
        }
    }
}
