/*
 * Animates RecyclerView rows as they are added and removed: added rows slide in from the left
 * while fading in, and removed rows whose header holds a checked check box slide out to the right
 * while fading out. animateAdd and animateRemove only queue holders. runPendingAnimations later
 * starts one AnimatorSet per queued row and staggers each one by adapter position. The add path
 * stores that position in the row view's tag so the remove path can reuse it for its delay. Moves
 * and changes are not animated, and an optional callback hears when each add or remove animation
 * ends.
 */
package com.zenraren.cleaner.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.Logger;

import java.util.ArrayList;
import java.util.List;

public class CustomItemAnimator extends SimpleItemAnimator {
    /**
     * Holders queued by animateAdd; each one leaves the list only when its own add animation ends,
     * so isRunning stays true until then.
     */
    List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Holders queued by animateRemove; the whole list is emptied right after runPendingAnimations
     * has started their animations.
     */
    List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    /**
     * Optional listener; every use is null-checked, so leaving it unset just skips the
     * notifications.
     */
    CustomItemAnimator.AnimatorCallback callback;



    @Override
    public void runPendingAnimations() {
        Logger.debug("CustomItemAnimator", "runPendingAnimations: ");
        if(!pendingAdds.isEmpty()){
            for(final RecyclerView.ViewHolder holder:pendingAdds){
                View view = holder.itemView;

                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);

                // The remove path reads this tag back for its delay.
                view.setTag(holder.getPosition());

                AnimatorSet set = new AnimatorSet();
                // Starts one full measured width left of its slot and slides to 0, while alpha
                // rises from its current value (0 after animateAdd) to 1.
                set.playTogether(
                        ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0F),
                        ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1F)
                );
                set.setTarget(view);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                // Stagger by adapter position in integer milliseconds: position 5 gives 5 * 300 /
                // 10 = 150 ms, so rows cascade 30 ms apart.
                set.setStartDelay(holder.getPosition() * 300 / 10);
                set.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Dropping the holder here is what lets isRunning turn false once the last
                        // add finishes; dispatchAddFinished then hands the holder back to
                        // RecyclerView.
                        pendingAdds.remove(holder);
                        dispatchAddFinished(holder);
                        if (callback != null) {
                            callback.onAddAnimationsEnd();
                        }
                    }
                });
                set.start();

            }
        }

        if(!pendingRemoves.isEmpty()){
            for(final RecyclerView.ViewHolder viewHolder:pendingRemoves){
                // Requires the row to be a ViewGroup whose first child is itself a ViewGroup
                // header; any other layout fails these casts with ClassCastException.
                final ViewGroup itemView =( ViewGroup)viewHolder.itemView;
                ViewGroup header = (ViewGroup) itemView.getChildAt(0);
                // only rows whose check box is checked slide out
                for(int i=0;i<header.getChildCount();i++){
                    if(!(header.getChildAt(i) instanceof AppCompatCheckBox)||!((AppCompatCheckBox)header.getChildAt(i)).isChecked())
                        continue;
                    itemView.setPivotX(itemView.getMeasuredWidth() / 2);
                    itemView.setPivotY(itemView.getMeasuredHeight() / 2);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(itemView, "translationX", 0F, itemView.getMeasuredWidth()),
                            ObjectAnimator.ofFloat(itemView, "alpha", itemView.getAlpha(), 0F)
                    );
                    set.setTarget(itemView);
                    set.setDuration(300);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    Logger.debug("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()"+itemView.getTag());
                    // Uses the position saved when the row was added, not its current position. A row
                    // laid out without an add animation has none and starts at once.
                    set.setStartDelay((itemView.getTag() == null ? 0 : (int) itemView.getTag()) * 300 / 10);
                    set.start();
                    // Only the end callback does work; the start, cancel and repeat callbacks are
                    // empty.
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Logger.debug("CustomItemAnimator", "onAnimationEnd: 222");
                            // The row is put back before it goes, so a reused holder shows.
                            itemView.setAlpha(1F);
                            itemView.setTranslationX(0F);
                            // dispatchRemoveFinished hands the holder back to RecyclerView, and
                            // the callback then fires once for this animation.
                            dispatchRemoveFinished(viewHolder);
                            if (callback != null) {
                                callback.onRemoveAnimationEnd();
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
            // Each removal is played once; the animators hold what they need.
            pendingRemoves.clear();
        }
}

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        Logger.debug("CustomItemAnimator", "animateRemove: ");
        return pendingRemoves.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        Logger.debug("CustomItemAnimator", "animateMove: ");
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        Logger.debug("CustomItemAnimator", "animateChange: ");
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        Logger.debug("CustomItemAnimator", "endAnimation: ");
    }

    @Override
    public void endAnimations() {
        Logger.debug("CustomItemAnimator", "endAnimations: ");
    }

    @Override
    public boolean isRunning() {
        Logger.debug("CustomItemAnimator", "isRunning: ");
        // True while either queue holds a holder: added holders until each one's animation ends,
        // removed holders only until the queue is cleared after their animations start.
        return (!pendingAdds.isEmpty() || !pendingRemoves.isEmpty());
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Logger.debug("CustomItemAnimator", "animateAdd: ");
        // Hidden at once so the row does not show at full opacity before its staggered fade-in
        // starts; the add animation then fades alpha up from this 0.
        holder.itemView.setAlpha(0F);
        return pendingAdds.add(holder);
    }

    /**
     * onAddAnimationsEnd fires after each single add animation ends, and onRemoveAnimationEnd
     * fires after each remove animation ends.
     */
    public interface AnimatorCallback{
        void onAddAnimationsEnd();
        void onRemoveAnimationEnd();
    }
}
