package com.zenraren.cleaner.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

/**
 * Remove passes the root view's full width and add passes 0 after a pre-step with the negated
 * width. Root getWidth() returns 0 until the root has been laid out.
 */
public class SlideInLeftAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.s( holder.itemView).b((float) holder.itemView.getRootView().getWidth())
                .a( g())
                .a( mInterpolator)
                .a( new DefaultRemoveVpaListener(holder))
                .b( getRemoveDelay( holder))
                .c();
    }

    @Override
    protected void preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.a( holder.itemView, (float) -holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.s( holder.itemView).b(0.0F)
                .a( f())
                .a( mInterpolator)
                .a( new DefaultAddVpaListener(holder))
                .b( getAddDelay( holder))
                .c();
    }
}
