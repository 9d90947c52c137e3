// Stand-in for FlexibleAdapter's eu.davidea.flexibleadapter.common.FlexibleItemAnimator (library
// not served): an item animator whose subclasses give the add and remove animations of one row
// (animateAddImpl / animateRemoveImpl, told the row's index among the rows animated together).
// Moves slide rows to their new place; changes are not animated.
package eu.davidea.flexibleadapter.common;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlexibleItemAnimator extends SimpleItemAnimator {

    protected Interpolator mInterpolator = new LinearInterpolator();

    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<MoveInfo> mPendingMoves = new ArrayList<>();

    private final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mWaitingAdditions = new ArrayList<>();
    private final List<MoveInfo> mWaitingMoves = new ArrayList<>();

    private static final class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX, fromY, toX, toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /* ---- what a subclass gives ---- */

    /** Animates the removal of one row, the index-th of the rows removed together; fades it out here. */
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int index) {
        ViewCompat.animate(holder.itemView).alpha(0f).setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator).setListener(new DefaultRemoveVpaListener(holder)).start();
    }

    /** Prepares a row to be added; true when animateAddImpl should run for it. */
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        return true;
    }

    /** Animates the addition of one row, the index-th of the rows added together; fades it in here. */
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int index) {
        ViewCompat.animate(holder.itemView).alpha(1f).setDuration(getAddDuration())
                .setInterpolator(mInterpolator).setListener(new DefaultAddVpaListener(holder)).start();
    }

    /* ---- SimpleItemAnimator ---- */

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        clear(holder.itemView);
        if (!preAnimateAddImpl(holder)) {
            dispatchAddFinished(holder);
            return false;
        }
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Changes are not animated in this stub: both holders are reset, reported finished at once,
     * and false is returned. The library's FlexibleItemAnimator cross-fades the old and new rows
     * instead.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        endAnimation(oldHolder);
        clear(oldHolder.itemView);
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null) {
            endAnimation(newHolder);
            clear(newHolder.itemView);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !mPendingRemovals.isEmpty();
        boolean moves = !mPendingMoves.isEmpty();
        boolean additions = !mPendingAdditions.isEmpty();
        if (!removals && !moves && !additions) {
            return;
        }
        // Removals first, top row first.
        List<RecyclerView.ViewHolder> toRemove = new ArrayList<>(mPendingRemovals);
        mPendingRemovals.clear();
        Collections.sort(toRemove, BY_POSITION);
        for (int i = 0; i < toRemove.size(); i++) {
            RecyclerView.ViewHolder holder = toRemove.get(i);
            mRemoveAnimations.add(holder);
            animateRemoveImpl(holder, i);
        }
        // Then the moves, once the removed rows have started leaving.
        if (moves) {
            final List<MoveInfo> toMove = new ArrayList<>(mPendingMoves);
            mPendingMoves.clear();
            mWaitingMoves.addAll(toMove);
            Runnable mover = new Runnable() {
                @Override
                public void run() {
                    for (MoveInfo move : toMove) {
                        if (mWaitingMoves.remove(move)) {
                            animateMoveImpl(move);
                        }
                    }
                }
            };
            if (removals) {
                ViewCompat.postOnAnimationDelayed(toMove.get(0).holder.itemView, mover, getRemoveDuration());
            } else {
                mover.run();
            }
        }
        // Then the additions, after both.
        if (additions) {
            final List<RecyclerView.ViewHolder> toAdd = new ArrayList<>(mPendingAdditions);
            mPendingAdditions.clear();
            Collections.sort(toAdd, BY_POSITION);
            mWaitingAdditions.addAll(toAdd);
            Runnable adder = new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    for (RecyclerView.ViewHolder holder : toAdd) {
                        if (mWaitingAdditions.remove(holder)) {
                            mAddAnimations.add(holder);
                            animateAddImpl(holder, index++);
                        }
                    }
                }
            };
            if (removals || moves) {
                long delay = (removals ? getRemoveDuration() : 0) + (moves ? getMoveDuration() : 0);
                ViewCompat.postOnAnimationDelayed(toAdd.get(0).itemView, adder, delay);
            } else {
                adder.run();
            }
        }
    }

    private void animateMoveImpl(final MoveInfo move) {
        final RecyclerView.ViewHolder holder = move.holder;
        mMoveAnimations.add(holder);
        ViewCompat.animate(holder.itemView).translationX(0f).translationY(0f)
                .setDuration(getMoveDuration()).setStartDelay(0).setInterpolator(null)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchMoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ViewCompat.animate(view).setListener(null);
                        clear(view);
                        if (mMoveAnimations.remove(holder)) {
                            dispatchMoveFinished(holder);
                            dispatchFinishedWhenDone();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        clear(view);
                    }
                }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
            if (mPendingMoves.get(i).holder == holder) {
                mPendingMoves.remove(i);
                clear(view);
                dispatchMoveFinished(holder);
            }
        }
        for (int i = mWaitingMoves.size() - 1; i >= 0; i--) {
            if (mWaitingMoves.get(i).holder == holder) {
                mWaitingMoves.remove(i);
                clear(view);
                dispatchMoveFinished(holder);
            }
        }
        if (mPendingRemovals.remove(holder)) {
            clear(view);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder) || mWaitingAdditions.remove(holder)) {
            clear(view);
            dispatchAddFinished(holder);
        }
        // A running animation ends through its listener; make sure the holder is let go.
        if (mRemoveAnimations.remove(holder)) {
            clear(view);
            dispatchRemoveFinished(holder);
        }
        if (mAddAnimations.remove(holder)) {
            clear(view);
            dispatchAddFinished(holder);
        }
        if (mMoveAnimations.remove(holder)) {
            clear(view);
            dispatchMoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        holders.addAll(mPendingRemovals);
        holders.addAll(mPendingAdditions);
        holders.addAll(mWaitingAdditions);
        holders.addAll(mRemoveAnimations);
        holders.addAll(mAddAnimations);
        holders.addAll(mMoveAnimations);
        for (MoveInfo move : mPendingMoves) {
            holders.add(move.holder);
        }
        for (MoveInfo move : mWaitingMoves) {
            holders.add(move.holder);
        }
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty() || !mMoveAnimations.isEmpty()
                || !mWaitingAdditions.isEmpty() || !mWaitingMoves.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private static void clear(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    private static final Comparator<RecyclerView.ViewHolder> BY_POSITION = new Comparator<RecyclerView.ViewHolder>() {
        @Override
        public int compare(RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) {
            return a.getLayoutPosition() - b.getLayoutPosition();
        }
    };

    /** Ends an add animation: the row is put back as it rests and the animator told. */
    protected class DefaultAddVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (mAddAnimations.remove(mViewHolder)) {
                dispatchAddFinished(mViewHolder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }

    /** Ends a remove animation: the row is put back as it rests (for reuse) and the animator told. */
    protected class DefaultRemoveVpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(mViewHolder);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            clear(view);
            if (mRemoveAnimations.remove(mViewHolder)) {
                dispatchRemoveFinished(mViewHolder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }
}
