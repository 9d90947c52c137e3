/*
 * Base dialog in which each subclass supplies the layout, the view setup, the width as a fraction
 * of screen width, and optional show and dismiss animations. onCreate inflates the layout, stores
 * the display metrics and then calls initViews. onAttachedToWindow uses those metrics to size the
 * window and starts the show animation. dismiss plays the dismiss animation first and only closes
 * the dialog through dismissNow once it ends or is cancelled. An animator of null skips that
 * animation.
 */
package com.zenraren.cleaner.applock.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenraren.cleaner.R;

public abstract class AnimatedDialog extends Dialog {

    protected Context context;

    protected DisplayMetrics displayMetrics;

    protected int width;

    /**
     * Replaced by getWidthRatio when the dialog is attached; a ratio of 0 means wrap content
     * instead of a fraction of the screen.
     */
    protected float widthRatio = 1f;

    protected AnimatorSet showAnimator;

    protected AnimatorSet dismissAnimator;

    public AnimatedDialog(Context context) {
        super(context, R.style.ep);
        this.context = context;
    }

    /**
     * Closes the dialog with no animation, because dismiss itself is overridden to animate first.
     */
    public void dismissNow(){
        super.dismiss();
    }

    /**
     * @return 宽度与手机屏幕的比例
     */
    protected abstract float getWidthRatio();

    /**
     * 创建显示动画
     *
     * @return
     */
    protected abstract AnimatorSet createShowAnimator();

    /**
     * 创建隐藏动画
     *
     * @return
     */
    protected abstract AnimatorSet createDismissAnimator();

    @Override
    public void dismiss() {

        // A fresh animator set is built on every dismiss call, so subclasses may return a new
        // instance each time.
        dismissAnimator = createDismissAnimator();

        if (dismissAnimator == null) {
            dismissNow();
            return;
        }
        // Both end and cancel close the dialog, so a cancelled animation still leaves it
        // dismissed.
        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissNow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissNow();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        dismissAnimator.start();
    }

    /***
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 获取布局id
     *
     * @return
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();

        // displayMetrics comes from onCreate; a 1080 px wide screen with ratio 0.9 gives a width
        // of 972 px.
        widthRatio = getWidthRatio();

        if (widthRatio == 0)
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            width = (int) (displayMetrics.widthPixels * widthRatio);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        // Writing the attributes back also applies any other changes made to this same params
        // object, such as a gravity set by a subclass.
        window.setAttributes(params);
        showAnimator = createShowAnimator();
        if (showAnimator == null) return;

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show animation closes the dialog rather than leaving it half shown.
                dismissNow();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId must return a positive resource id, or onCreate throws before any view
        // exists.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            throw new RuntimeException("layout resId undefind");
        }
        displayMetrics = context.getResources().getDisplayMetrics();

        initViews();
    }
}
