package com.zenraren.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import com.zenraren.cleaner.model.JunkInfo;
import com.zenraren.cleaner.utils.Logger;

public class SlideInRightAnimator extends CustomFlexibleItemAnimator {

    /**
     * Remove delays grow linearly with position from initialDelay in steps of staggerDelay.
     */
    private long initialDelay = 100l;
    private long staggerDelay = 120l;
    private long duration = 300l;

    public SlideInRightAnimator() {
    }

    public SlideInRightAnimator(Interpolator interpolator) {
        mInterpolator=interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder,int position) {
        // Position 3 gives 100 + 3 * 120 = 460 ms.
        long delay = initialDelay + position * staggerDelay;
        Logger.log("SlideInRightAnimator", "animateRemoveImpl: " + position+" delay:"+delay);
        if (holder instanceof JunkInfo.ChildViewHolder) {
            Logger.log("SlideInRightAnimator", "animateRemoveImpl: " + ((JunkInfo.ChildViewHolder) holder).packageNameText.getText());
        }
        ViewCompat.s(holder.itemView).b((float) holder.itemView.getRootView().getWidth())
                .a( 200)
                .a( mInterpolator)
                .a( new DefaultRemoveVpaListener(holder))
                .b( delay)
                .c();
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder,int position) {
        // Unlike removal, no per-position delay value is passed, so adds are not staggered.
        ViewCompat.s(holder.itemView).b(0.0F)
                .a( f())
                .a( mInterpolator)
                .a( new DefaultAddVpaListener(holder))
                .c();
    }

    @Override
    protected boolean preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
            // Uses the positive root width, the same value removal passes.
            ViewCompat.a(holder.itemView, (float) holder.itemView.getRootView().getWidth());
        return true;
    }
}
