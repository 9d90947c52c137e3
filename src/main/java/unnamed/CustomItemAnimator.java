package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues adds and removes and plays them in runPendingAnimations(), sliding and fading views. Moves and changes
 * return false without animating.
 * The AnimFinishListener is told when the last running add animation ends.
 */
public class CustomItemAnimator extends android.support.v7.widget.SimpleItemAnimator {
    /**
     * isRunning() reports running while either list holds a holder. A holder leaves pendingAdds only when
     * its add animation ends.
     */
    List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();

    public interface RemoveAnimationListener {
        public void onFinished();
    }

    RemoveAnimationListener listener;

    public interface AnimFinishListener {
        void onAnimFinished();
    }

    AnimFinishListener animFinishListener;

    public CustomItemAnimator() {
        this(null);
    }

    public CustomItemAnimator(RemoveAnimationListener listener) {
        super();
        this.listener = listener;
    }

    public void setAnimFinishListener(AnimFinishListener animFinishListener) {
        this.animFinishListener = animFinishListener;
    }

    @Override
    public void runPendingAnimations() {
        Logger.debug("CustomItemAnimator", "runPendingAnimations: ");
        if (!pendingAdds.isEmpty()) {
            for (final RecyclerView.ViewHolder viewHolder : pendingAdds) {
                final View view = viewHolder.itemView;
                // This is normally 0, because animateAdd() set alpha to 0 when the holder was queued.
                final float previous = view.getAlpha();
                float dest = 1;
                view.setPivotX(view.getMeasuredWidth() / 2);
                view.setPivotY(view.getMeasuredHeight() / 2);
                // Stores viewHolder.getPosition() as the tag. The remove path reads it back as an Integer to
                // compute its start delay.
                view.setTag(viewHolder.getPosition());
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0),
                        ObjectAnimator.ofFloat(view, "alpha", previous, dest));
                set.setTarget(view);
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                // Staggers the rows by getPosition() * 30 ms in integer math. For example, a value of 3
                // gives a 90 ms delay.
                set.setStartDelay((viewHolder.getPosition() * 300 / 10));
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        pendingAdds.remove(viewHolder);
                        dispatchAddFinished(viewHolder);
                        if (pendingAdds.isEmpty() && animFinishListener != null) {
                            animFinishListener.onAnimFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();
            }
        }
        if(!pendingRemoves.isEmpty()){
            for(final RecyclerView.ViewHolder viewHolder:pendingRemoves){
                final View view = viewHolder.itemView;
                // Assumes the item view is a ViewGroup whose first child is also a ViewGroup. Any
                // other layout throws ClassCastException here.
                ViewGroup group  = (ViewGroup) view;
                ViewGroup subGroup = (ViewGroup) group.getChildAt(0);
                for(int i=0;i<subGroup.getChildCount();i++){
                    View child = subGroup.getChildAt(i);
                    // Only rows containing a checked android.support.v7.widget.AppCompatCheckBox child slide out.
                    // One animator starts for each such child.
                    if((child instanceof android.support.v7.widget.AppCompatCheckBox)&&((android.support.v7.widget.AppCompatCheckBox) child).isChecked()){
                        view.setPivotX(view.getMeasuredWidth() / 2);
                        view.setPivotY(view.getMeasuredHeight() / 2);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(ObjectAnimator.ofFloat(view,"translationX",0,view.getMeasuredWidth()),
                                ObjectAnimator.ofFloat(view,"alpha",view.getAlpha(),0));
                        set.setTarget(view);
                        set.setDuration(300);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        Logger.debug("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()"+view.getTag());
                        // The delay uses the tag set in the add path. A view without an Integer
                        // tag fails here, and a tag of 4 gives 120 ms.
                        set.setStartDelay(((Integer)view.getTag()*300)/10);
                        set.start();
                        // onFinished fires once per finished remove animation, so several checked
                        // rows mean several calls.
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Logger.debug("CustomItemAnimator", "onAnimationEnd: 222");
                                // The row is put back before it goes, so a reused holder shows.
                                view.setAlpha(1);
                                view.setTranslationX(0);
                                dispatchRemoveFinished(viewHolder);
                                if (listener != null) {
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
            // Each removal is played once; the animators hold what they need.
            pendingRemoves.clear();
        }
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        Logger.debug("CustomItemAnimator", "animateRemove: ");
        // Returns the result of add, which is always true for an ArrayList.
        return pendingRemoves.add(viewHolder);
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder viewHolder, int i, int i1, int i2, int i3) {
        Logger.debug("CustomItemAnimator", "animateMove: ");
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1, int i, int i1, int i2, int i3) {
        Logger.debug("CustomItemAnimator", "animateChange: ");
        return false;
    }

    @Override
    public boolean isRunning() {
        Logger.debug("CustomItemAnimator", "isRunning: ");
        return ! pendingAdds.isEmpty() || ! pendingRemoves.isEmpty() ;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
        Logger.debug("CustomItemAnimator", "animateAdd: ");
        // The view starts hidden, and the add animation in runPendingAnimations() fades it from here to 1.
        viewHolder.itemView.setAlpha(0);
        return pendingAdds.add(viewHolder);
    }

    @Override
    public void endAnimations() {
        Logger.debug("CustomItemAnimator", "endAnimations: ");
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder viewHolder) {
        Logger.debug("CustomItemAnimator", "endAnimation: ");
    }
}
