/*
 * Vertical list that drives its OptimizeItemView rows as a group, addressing them by position:
 * clean at index 0, boost at 1 and auto-start at 2. After inflation it binds each row to a zero
 * starting value. reveal rebinds either that state or the finished state and shows the rows one by
 * one, while a LayoutTransition makes each appearing row slide and fade in. The animate methods
 * start a counter on one row, and hide cancels the animation of every child.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.zenraren.cleaner.R;

public class OptimizeListContainer extends LinearLayout {

    public OptimizeListContainer(Context context) {
        super(context);
        initContainer();
    }

    public OptimizeListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    public OptimizeListContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer();
    }

    private void initContainer(){
        setupLayoutTransition();
    }
    private void setupLayoutTransition(){
        LayoutTransition layoutTransition=new LayoutTransition();
        // Applies to every transition type; the appearing animator below also sets 800 ms.
        layoutTransition.setDuration(800);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, AnimatorInflater.loadAnimator(getContext(), R.animator.alpha_hide));
        setLayoutTransition(layoutTransition);
        // LayoutTransition runs this animator with the appearing child as its target. The child
        // fades in from 0.3 and rises from 300 px below, overshooting through -10, 10, -5 and 5
        // before settling at 0.
        ObjectAnimator animator=ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("alpha",0.3f,1),
                PropertyValuesHolder.ofFloat("translationY",300f,-10f,10f,-5f,5f,0f))
                .setDuration(800);
        animator.setInterpolator(new AccelerateInterpolator());
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, animator);

    }

    /**
     * Each bind method casts a fixed child index, so at least three OptimizeItemView children must
     * exist before this runs.
     */
    private void showInitialState(){
        bindCleanItem();
        bindBoostItem();
        bindAutoStartItem();
    }

    private void bindCleanItem(){
        OptimizeItemView cleanItem=(OptimizeItemView)getChildAt(0);
        String suffix=getContext().getResources().getString(R.string.optimize_clean_suffix);
        // Same shape as the float counter's text (" 0.0 " plus suffix), so the first animation
        // frame does not change the layout of the text.
        cleanItem.bindData(" 0.0 "+suffix,R.string.optimize_clean_tips,R.string.optimize_clean_title,R.drawable.ic_optimize_cleaner);

    }
    private void bindCleanBest(){
        OptimizeItemView cleanItem=(OptimizeItemView)getChildAt(0);
        // Empty value text with the hook icon shows the row as already optimized.
        cleanItem.bindData("", R.string.optimize_clean_best, R.string.optimize_clean_title,R.drawable.ic_hook);
    }
    private void bindBoostItem() {
        OptimizeItemView boostItem= (OptimizeItemView) getChildAt(1);
        String suffix=getContext().getResources().getString(R.string.optimize_boost_suffix);
        boostItem.bindData(" 0 "+suffix, R.string.optimize_boost_tips, R.string.optimize_boost_title,R.drawable.ic_optimize_boost);
    }
    private void bindBoostBest() {
        OptimizeItemView boostItem= (OptimizeItemView) getChildAt(1);
        boostItem.bindData("", R.string.optimize_boost_best, R.string.optimize_boost_title,R.drawable.ic_hook);
    }
    private void bindAutoStartItem(){
        OptimizeItemView autoStartItem=(OptimizeItemView)getChildAt(2);
        String suffix=getContext().getResources().getString(R.string.optimize_boost_suffix);
        autoStartItem.bindData(" 0 "+suffix,R.string.optimize_auto_start_tips,
                R.string.optimize_auto_start_title,R.drawable.ic_optimize_auto);
    }
    private void bindAutoStartBest(){
        OptimizeItemView autoStartItem=(OptimizeItemView)getChildAt(2);
        autoStartItem.bindData("", R.string.optimize_auto_start_best,R.string.optimize_auto_start_title,R.drawable.ic_hook);
    }

    /**
     * bindData sees the hook drawable for every row and draws each hook complete.
     */
    public void showBestState(){
        bindAutoStartBest();
        bindCleanBest();
        bindBoostBest();
    }

    public void animateCleanValue(float finalValue, Animator.AnimatorListener listener){
        OptimizeItemView cleanItem=(OptimizeItemView)getChildAt(0);
        ValueAnimator valueAnimator=cleanItem.createFloatCounterAnimator(finalValue);
        // Zero duration and delay select the 1500 ms default with no wait, and a null interpolator
        // selects linear progress.
        cleanItem.playAnimation(valueAnimator,0,0,null,listener);
    }
    public void animateBoostValue(int finalValue, Animator.AnimatorListener listener){
        OptimizeItemView boostItem=(OptimizeItemView)getChildAt(1);
        ValueAnimator valueAnimator=boostItem.createIntCounterAnimator(finalValue);
        boostItem.playAnimation(valueAnimator,0,0,null,listener);
    }


    public void reveal(boolean firstTime){
        // firstTime true selects the finished state; false selects the zero starting state.
        if (!firstTime){
            showInitialState();
        } else {
            showBestState();
        }
        setVisibility(VISIBLE);
        // Child i is made visible 150 × i ms later, so three rows appear at 0, 150 and 300 ms and
        // a row going from hidden to visible runs the appearing transition.
        for (int i = 0; i <getChildCount() ; i++) {
            final int finalI=i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getChildAt(finalI).setVisibility(VISIBLE);
                }
            },150*i);
        }
    }

    public void hide(){
        // Every child is cast, so all children must be OptimizeItemView. Ending each row's set
        // means listeners passed to the animate methods still get onAnimationEnd.
        setVisibility(GONE);
        for (int i = 0; i <getChildCount() ; i++) {
            ((OptimizeItemView)getChildAt(i)).cancelAnimation();

        }

    }
    public void animateAutoStartValue(int finalValue, Animator.AnimatorListener listener){
        OptimizeItemView autoStartItem=(OptimizeItemView)getChildAt(2);
        ValueAnimator valueAnimator=autoStartItem.createIntCounterAnimator(finalValue);
        autoStartItem.playAnimation(valueAnimator,0,0,null,listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showInitialState();
    }
}
