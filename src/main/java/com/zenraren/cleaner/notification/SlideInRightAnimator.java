/*
 * An item animator that moves items horizontally. A removed item slides off to the right by the
 * root view's width, and an added item slides back to its layout position. Duration, delay and
 * interpolator come from BaseItemAnimator.
 */
package com.zenraren.cleaner.notification;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.zenraren.cleaner.ui.anim.BaseItemAnimator;

public class SlideInRightAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // Slide animation: apply distance depending on screen - dismiss to the right side
        ViewCompat.animate(holder.itemView)
                .translationX((float) holder.itemView.getRootView().getWidth())
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // This places the item a full root width to the right without animation, e.g. 1080px on a
        // 1080px-wide root.
        ViewCompat.setTranslationX(holder.itemView, (float) holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // Animating to 0 brings the item back from any starting offset, such as the 1080px set
        // above.
        ViewCompat.animate(holder.itemView)
                .translationX(0.0F)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }

}
