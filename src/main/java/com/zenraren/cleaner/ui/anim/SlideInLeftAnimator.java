/*
 * Slides RecyclerView rows in from the left when they are added and out to the right when they are
 * removed, using the root view's width as the travel distance. preAnimateAddImpl parks a new row
 * one root width to the left, and animateAddImpl then slides it back to 0. Durations, delays, the
 * interpolator and the finish listeners all come from BaseItemAnimator.
 */
package com.zenraren.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

public class SlideInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate( holder.itemView).translationX((float) holder.itemView.getRootView().getWidth())
                .setDuration( getRemoveDuration())
                .setInterpolator( mInterpolator)
                .setListener( new DefaultRemoveVpaListener(holder))
                .setStartDelay( getRemoveDelay( holder))
                .start();
    }

    @Override
    protected boolean preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.setTranslationX( holder.itemView, (float) -holder.itemView.getRootView().getWidth());
        return true;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate( holder.itemView).translationX(0.0F)
                .setDuration( getAddDuration())
                .setInterpolator( mInterpolator)
                .setListener( new DefaultAddVpaListener(holder))
                .setStartDelay( getAddDelay( holder))
                .start();
    }
}
