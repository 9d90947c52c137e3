package com.zenraren.cleaner.ui.anim;

import android.support.v7.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

/**
 * Base of the slide animators: a FlexibleItemAnimator whose subclasses animate one row at a time
 * and start each row after the rows above it (getAddDelay, getRemoveDelay). A row's animation
 * ends through DefaultAddVpaListener or DefaultRemoveVpaListener.
 */
public abstract class BaseItemAnimator extends FlexibleItemAnimator {

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
        animateRemoveImpl(holder);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int index) {
        animateAddImpl(holder);
    }

    /**
     * Prepares a row to be added: here it stays as it is, for animateAddImpl to move.
     */
    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        return true;
    }

    /**
     * Prepares a row when its removal is queued: nothing here.
     */
    protected void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean queued = super.animateRemove(holder);
        preAnimateRemoveImpl(holder);
        return queued;
    }

    /**
     * Start delay of a row's add animation: a quarter of the add duration for each row above it.
     */
    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getLayoutPosition() * getAddDuration() / 4);
    }

    /**
     * Start delay of a row's remove animation: a quarter of the remove duration for each row above
     * it.
     */
    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getLayoutPosition() * getRemoveDuration() / 4);
    }
}
