/*
 * Slides RecyclerView rows in from the right when they are added and out to the right when they
 * are removed, building on FlexibleAdapter's FlexibleItemAnimator. preAnimateAddImpl parks each
 * added row one root-view width to the right, and animateAddImpl animates it back to 0 with no
 * start delay. Removals use a fixed 200 ms duration and a delay that grows with the row's
 * position.
 */
package com.zenraren.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;
import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

import com.zenraren.cleaner.model.JunkInfo;
import unnamed.Logger;

public class SlideInRightAnimator extends FlexibleItemAnimator {

    private long initialDelay = 100l;
    /**
     * Extra removal delay added for each step of position.
     */
    private long staggerDelay = 120l;
    private long duration = 300l;

    public SlideInRightAnimator() {
    }

    public SlideInRightAnimator(Interpolator interpolator) {
        // Replaces the inherited interpolator used by both slide animations.
        mInterpolator=interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder,int position) {
        // Position 0 waits 100 ms and position 3 waits 100 + 3 * 120 = 460 ms, so rows further
        // down leave later.
        long delay = initialDelay + position * staggerDelay;
        Logger.debug("SlideInRightAnimator", "animateRemoveImpl: " + position+" delay:"+delay);
        // Only JunkInfo child rows carry a package name label to log.
        if (holder instanceof JunkInfo.ChildViewHolder) {
            Logger.debug("SlideInRightAnimator", "animateRemoveImpl: " + ((JunkInfo.ChildViewHolder) holder).packageNameText.getText());
        }
        ViewCompat.animate(holder.itemView).translationX((float) holder.itemView.getRootView().getWidth())
                .setDuration( 200)
                .setInterpolator( mInterpolator)
                .setListener( new DefaultRemoveVpaListener(holder))
                .setStartDelay( delay)
                .start();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder,int position) {
        ViewCompat.animate(holder.itemView).translationX(0.0F)
                .setDuration( getAddDuration())
                .setInterpolator( mInterpolator)
                .setListener( new DefaultAddVpaListener(holder))
                .start();
    }

    @Override
    protected boolean preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
            ViewCompat.setTranslationX(holder.itemView, (float) holder.itemView.getRootView().getWidth());
        return true;
    }
}
