/*
 * Animates RecyclerView rows with a staggered horizontal slide and fade, and tells a listener once
 * the last outgoing row has finished. RecyclerView queues holders through animateAdd and
 * animateRemove, then calls runPendingAnimations, which starts one 300 ms AnimatorSet per queued
 * holder. Incoming rows slide in from the left while fading up to full alpha, and outgoing rows
 * slide right by their width while fading out. Each row's delay grows with its position. An
 * outgoing row reads that position from the view tag written when it came in, so a row is expected
 * to pass through the incoming pass before it goes out.
 */
package com.zenraren.cleaner.notification;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

public class CustomItemAnimator extends SimpleItemAnimator {
    /**
     * Filled by animateAdd; these holders are animated in, and each leaves the list when its own
     * animation ends.
     */
    List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    /**
     * Filled by animateRemove; these holders are animated out, and the list is cleared only after
     * every one of them has ended.
     */
    List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Ends counted in the current outgoing pass, compared with pendingAdditions.size() to spot the
     * last one.
     */
    private int itemCount;

    /**
     * Receives onFinished after the last outgoing row of a pass ends.
     */
    AnimationFinishListener listener;

    public CustomItemAnimator(AnimationFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // No move animation is queued; false tells RecyclerView not to expect runPendingAnimations
        // for this move.
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Queues the holder for the slide-out pass; ArrayList.add always returns true, so
        // runPendingAnimations is requested.
        return pendingAdditions.add(holder);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public boolean isRunning() {
        // Stays true while either queue holds a holder, which includes the time spent in staggered
        // start delays.
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty();
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Starts invisible so the row does not show before its delayed fade-in begins.
        holder.itemView.setAlpha(0);
        // Queued for the slide-in pass; the add result, always true, requests
        // runPendingAnimations.
        return pendingRemovals.add(holder);
    }

    @Override
    public void runPendingAnimations() {
        // First pass: rows queued by animateAdd slide in from one width to the left and fade up to
        // alpha 1.
        if (!pendingRemovals.isEmpty()) {
            //删除
            for (int i = 0; i < pendingRemovals.size(); i++) {
                final RecyclerView.ViewHolder viewHolder = pendingRemovals.get(i);
                final View view = viewHolder.itemView;
                //pivot ：动画中心点的X和Y坐标
                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);
                // The getLayoutPosition() value kept in the tag is read back by the additions pass for its delay.
                view.setTag(viewHolder.getLayoutPosition());

                AnimatorSet set = new AnimatorSet();
                // translationX runs from -width to 0, so a 400 px wide row starts fully off the
                // left edge.
                set.playTogether(ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0f),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f));
                set.setTarget(view);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                // Stagger of 30 ms per position in integer math: position 4 waits 4 * 300 / 10 =
                // 120 ms.
                set.setStartDelay(viewHolder.getLayoutPosition() * 300 / 10);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Dropping the holder here is what lets isRunning turn false once every
                        // incoming row has landed.
                        pendingRemovals.remove(viewHolder);
                        // Reported as an add finish, matching the animateAdd call that queued this
                        // holder.
                        dispatchAddFinished(viewHolder);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                set.start();
            }
        }

        // Second pass: rows queued by animateRemove slide right by their width and fade to 0.
        if (!pendingAdditions.isEmpty()) {
            //添加并执行接口
            itemCount = 0;
            for (int i = 0; i < pendingAdditions.size(); i++) {
                final RecyclerView.ViewHolder viewHolder = pendingAdditions.get(i);
                final ViewGroup view = (ViewGroup) viewHolder.itemView;

                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, view.getMeasuredWidth()),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f));
                set.setTarget(view);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                AppLogger.logInfo("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()" + view.getTag());
                // Uses the same 30 ms per position stagger, read from the tag, so the tag must
                // hold an Integer position.
                set.setStartDelay((((Integer) view.getTag()).intValue() * 300 / 10));
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The row is put back before it goes, so a reused holder shows.
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        // Reported as a remove finish, matching the animateRemove call that queued
                        // this holder.
                        dispatchRemoveFinished(viewHolder);
                        itemCount++;
                        AppLogger.logInfo("CustomItemAnimator", "onAnimationEnd: mItemCount: " + itemCount + "--size :" + pendingAdditions.size());
                        // Fires once, when the count reaches the queue size, and empties the queue.
                        if (itemCount == pendingAdditions.size()) {
                            pendingAdditions.clear();
                            //最后一项动画执行完
                            listener.onFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    @Override
    public void endAnimations() {

    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {

    }

    /**
     * Implemented by the owner to run work after a whole slide-out pass completes.
     */
    public interface AnimationFinishListener {
        //动画结束以后的回调
        void onFinished();
    }
}
