/*
 * A RecyclerView item animator that queues adds, moves and removes as they are reported, then
 * plays them together when runPendingAnimations is called. Removals fade out over 100 ms, moves
 * slide the row's translationY back to zero over 1000 ms, and additions fade in over 1000 ms, all
 * started in that one call. Each holder sits first in a pending list and then in a running list
 * while its animator plays. isRunning checks all six lists, so dispatchAnimationsFinished fires
 * only when the last running animation ends. Changes finish at once without animation.
 */
package com.zenraren.cleaner.storage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;

public class FadeSlideItemAnimator extends SimpleItemAnimator {
    /**
     * These hold the holders whose animators are playing. Each entry is added in its Impl method
     * just before start and removed in that animator's end listener.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private ArrayList<MoveInfo> moveAnimations = new ArrayList<>();
    /**
     * These are filled by animateAdd, animateMove and animateRemove, and drained by
     * runPendingAnimations.
     */
    private ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();

    private void animateMoveImpl(final MoveInfo info) {
        moveAnimations.add(info);
        final ObjectAnimator anim;
        final View view = info.holder.itemView;
        // The animation starts from the current translationY, which animateMove set to the old
        // offset, so the row appears to slide from where it was drawn before.
        anim = ObjectAnimator.ofFloat(view,"translationY",view.getTranslationY(),0);
        anim.setDuration(1000);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                    dispatchMoveStarting(info.holder);
            }
            @Override
            public void onAnimationEnd(final Animator animation) {
               // The holder is dispatched as finished and then removed from moveAnimations.
               // isRunning is checked only after the removal, so the last animation to end reports
               // overall completion.
               dispatchMoveFinished(info.holder);
                    moveAnimations.remove(info);
                    if(!isRunning()){
                        dispatchAnimationsFinished();
                    }
            }
        });
        anim.start();

    }

    private void animateAddImpl(final RecyclerView.ViewHolder holder) {

        addAnimations.add(holder);
        final ObjectAnimator anim;
        final View view = holder.itemView;
        // animateAdd already set alpha to 0, so the fade starts from invisible.
        anim = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        anim.setDuration(1000);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                    dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                // On cancel the row is made fully visible so it is not left half faded.
                // onAnimationEnd still follows and dispatches the finish.
                view.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                    dispatchAddFinished(holder);
                    addAnimations.remove(holder);
                    if(!isRunning()){
                        dispatchAnimationsFinished();
                    }
            }
        });

        anim.start();
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        removeAnimations.add(holder);
        final ObjectAnimator anim;
        final View view = holder.itemView;
        // The fade-out lasts 100 ms, much shorter than the 1000 ms add and move animations.
        anim = ObjectAnimator.ofFloat(view,"alpha",1,0);
        anim.setDuration(100);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {

                    dispatchRemoveStarting(holder);
            }
            @Override
            public void onAnimationEnd(final Animator animation) {
                    removeAnimations.remove(holder);
                    // Alpha is reset to 1 before the holder is handed back, because a recycled
                    // view would otherwise stay invisible when reused.
                    view.setAlpha(1);
                    dispatchRemoveFinished(holder);
                    if(!isRunning()){
                        dispatchAnimationsFinished();
                    }
            }
        });
        anim.start();
    }

    @Override
    public void runPendingAnimations() {

        // The flags are read before any list is cleared. When all three are empty the method
        // returns at once.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending) {
            return;
        }
        if (removalsPending) {
            for (final RecyclerView.ViewHolder holder : pendingRemovals) {
                animateRemoveImpl(holder);
            }
            // The loop only adds to removeAnimations and does not change pendingRemovals while
            // iterating, so clearing afterwards is enough.
            pendingRemovals.clear();
        }
        if (movesPending) {
            // Moves and additions are copied out and their pending lists cleared before any
            // animator starts. The holders then count as running, not pending.
            final ArrayList<MoveInfo> moves = new ArrayList<>();
            moves.addAll(pendingMoves);
            pendingMoves.clear();
            for (MoveInfo move : moves) {
                animateMoveImpl(move);
            }
            moves.clear();
        }
        if (additionsPending) {
            final ArrayList<RecyclerView.ViewHolder> additions = new ArrayList<>();
            additions.addAll(pendingAdditions);
            pendingAdditions.clear();
            for (RecyclerView.ViewHolder holder : additions) {
                animateAddImpl(holder);
            }
            additions.clear();
        }
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // The new row is hidden now, so it does not show at full opacity before
        // runPendingAnimations fades it in.
        holder.itemView.setAlpha(0);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // fromY is adjusted by any translation left from an earlier move, so an interrupted move
        // continues from where the row is drawn. Example: with fromY 100, a translation of 20 and
        // toY 300, fromY becomes 120 and the new translation is -180. The row therefore sits
        // visually at 120 and then slides to 300. Only Y is animated; fromX and toX are stored but
        // no horizontal offset is applied.
        fromY += view.getTranslationY();
        view.setTranslationY(-(toY - fromY));
        MoveInfo moveInfo = new MoveInfo(holder, fromX, fromY, toX, toY);
        pendingMoves.add(moveInfo);
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // A removal needs no setup, and the view keeps its current alpha until the fade starts.
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
    }

    @Override
    public void endAnimations() {
    }

    /**
     * Returning false means no animation is queued for changed items. Both holders are finished at
     * once, so the old row leaves the list.
     */
    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldHolder,final  RecyclerView.ViewHolder newHolder,final int fromLeft,final int fromTop,final int toLeft,final int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        // This is true while anything is queued or playing. End listeners call it after removing
        // their own entry to decide whether to dispatch dispatchAnimationsFinished.
        return (!pendingAdditions.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !addAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !moveAnimations.isEmpty()
        );
    }

    /**
     * Holds one pending move: the holder plus the coordinates passed to animateMove, with fromY
     * already adjusted for any earlier translation.
     */
    class MoveInfo {
        private RecyclerView.ViewHolder holder;
        private int fromX, fromY, toX, toY;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
