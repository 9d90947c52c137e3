/*
 * Plays a three-stage result animation inside an inflated layout and reports completion through a
 * listener supplied by the caller. showResult or showDefaultResult set the result text and call
 * playSlideInAnim. Its end starts playIntroAnim, and the end of the intro's left-icon animator
 * starts playSettleAnim. Only that last set receives the caller's listener, so its callbacks mark
 * the end of the whole chain. Each stage starts its views where the previous stage left them, so
 * changing an end value in one stage means changing the start value of the next. The delayed
 * overloads post the same chain to this view's message queue.
 */
package com.zenraren.cleaner.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

import unnamed.DisplayTimeUtil;
import unnamed.FormattedSize;
import unnamed.JunkSizeCalculator;

public class BoostResultAnimView_Revolution extends FrameLayout {
    /**
     * The three header icons always move together: they are set visible when the intro starts,
     * converge onto their layout positions during the intro, then tilt and shift sideways in the
     * settle stage.
     */
    private ImageView headerIconLeft;
    private ImageView headerIconCenter;
    private ImageView headerIconRight;
    private ImageView coinIcon;

    private TextView resultText;

    public BoostResultAnimView_Revolution(Context context) {
        super(context);
        initViews();
    }

    public BoostResultAnimView_Revolution(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BoostResultAnimView_Revolution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this view as parent and attachToRoot true returns this view itself, so the
     * lookups below search the freshly inflated children; every field is set here, in each
     * constructor, before any animation method can run.
     */
    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.ck,this,true);

        headerIconLeft = (ImageView) v.findViewById(R.id.p3);
        headerIconCenter = (ImageView) v.findViewById(R.id.p4);
        headerIconRight = (ImageView) v.findViewById(R.id.p5);
        coinIcon = (ImageView) v.findViewById(R.id.p2);
        resultText = (TextView) v.findViewById(R.id.p7);
    }

    /***
     * 动画2 : 金币飞进来 + 瓶子出现 + 结果也出来
     */
    private void playIntroAnim(final AnimatorListenerAdapter listener) {
        // The result text fades from 0.1 to full opacity over 700 ms, alongside the icons.
        ObjectAnimator storageAnimator1 = ObjectAnimator.ofPropertyValuesHolder(resultText,
                PropertyValuesHolder.ofFloat("alpha", 0.1f, 1f));
        storageAnimator1.setDuration(700);
        storageAnimator1.setInterpolator(new DecelerateInterpolator());

        // 金币飞进来
        PropertyValuesHolder coinPvh1 = PropertyValuesHolder.ofFloat(
                "translationX",-DisplayTimeUtil.dpToPx(20),DisplayTimeUtil.dpToPx(10));
        // The coin starts at -20 dp, exactly where playSlideInAnim left it, and eases on to +10 dp
        // over 1000 ms, so there is no jump between the two stages.
        ObjectAnimator coinObjAnim = ObjectAnimator.ofPropertyValuesHolder(coinIcon,coinPvh1);
        coinObjAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is forced on for all five views when this stage starts; the coin was
                // already shown by playSlideInAnim, but the header icons and result text are set
                // visible here and nowhere earlier in the chain.
                coinIcon.setVisibility(VISIBLE);

                resultText.setVisibility(VISIBLE);
                headerIconLeft.setVisibility(VISIBLE);
                headerIconCenter.setVisibility(VISIBLE);
                headerIconRight.setVisibility(VISIBLE);
            }
        });
        coinObjAnim.setInterpolator(new DecelerateInterpolator());
        coinObjAnim.setDuration(1000);

        // One rotation holder is shared by all three icons: each spins from 20 to 380 degrees, one
        // full turn ending at an angle equal to 20, which is where playSettleAnim picks up.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("rotation", 20, 380);
        // Start offsets: the left icon begins at (+40 dp, +40 dp), the centre at (-40 dp, +40 dp),
        // the right at (-40 dp, -40 dp); all end at translation 0, their layout positions.
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(
                "translationX", DisplayTimeUtil.dpToPx(40), 0);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat(
                "translationX", DisplayTimeUtil.dpToPx(-40), 0);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat(
                "translationX", DisplayTimeUtil.dpToPx(-40), 0);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat(
                "translationY", DisplayTimeUtil.dpToPx(40), 0);
        PropertyValuesHolder pvh6 = PropertyValuesHolder.ofFloat(
                "translationY", DisplayTimeUtil.dpToPx(40), 0);
        PropertyValuesHolder pvh7 = PropertyValuesHolder.ofFloat(
                "translationY", DisplayTimeUtil.dpToPx(-40), 0);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconLeft, pvh1 ,pvh2, pvh5);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconCenter, pvh1 ,pvh3, pvh6);
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconRight, pvh1 ,pvh4, pvh7);

        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(700);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(700);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.setDuration(700);
        // The next stage hangs off the left icon's animator rather than the set, so settle begins
        // at 700 ms while the coin's 1000 ms move is still running; the other two icons share this
        // duration and finish at the same moment.
        animator1.addListener(new ObjectAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playSettleAnim(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Every animator is joined with with(), so all five start together; the set itself would
        // end with the 1000 ms coin move, but no listener is attached to it.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(coinObjAnim).with(animator1).with(animator2).with(animator3).with(storageAnimator1);
        animatorSet.start();
    }

    /***
     * 动画3：瓶子都回去
     */
    private void playSettleAnim(final AnimatorListenerAdapter listener) {
        // Rotation restarts at 20 degrees, the angle the intro ended on (380 modulo 360), and
        // swings to -40 over 1000 ms; translationX starts at 0, again matching the intro's end,
        // then moves the left icon 9 dp left and the other two 9 dp right.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("rotation", 20, -40);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(
                "translationX", 0, DisplayTimeUtil.dpToPx(-9));
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat(
                "translationX", 0,DisplayTimeUtil.dpToPx(9));
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat(
                "translationX", 0, DisplayTimeUtil.dpToPx(9));
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconLeft, pvh1 ,pvh2);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconCenter, pvh1 ,pvh3);
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(
                headerIconRight, pvh1 ,pvh4);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(1000);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(1000);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.setDuration(1000);
        // Visibility is set here directly, so this stage does not depend on the intro's start
        // callback having shown the icons.
        headerIconLeft.setVisibility(VISIBLE);
        headerIconCenter.setVisibility(VISIBLE);
        headerIconRight.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2).with(animator3);

        // The caller's listener sits on this final set only, so its onAnimationEnd fires about 500
        // + 700 + 1000 = 2200 ms after the slide-in starts, plus any post delay.
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /***
     * 显示结果
     */
    public void showResult(long size, final AnimatorListenerAdapter listener) {
        // The size is formatted by JunkSizeCalculator with the application context and joined to a
        // string resource by one space; the text is in place before any animation starts.
        FormattedSize res = JunkSizeCalculator.formatSize(getContext().getApplicationContext(), size);
        resultText.setText(res.toString() + " " +
            CustomApplication.getInstance().getResources().getString(R.string.fj));
        playSlideInAnim(listener);
    }

    /***
     * 显示结果
     */
    public void showDefaultResult(final AnimatorListenerAdapter listener) {
        // Replaces the text with a fixed string resource, unlike the delayed overload, which keeps
        // whatever text is already set.
        resultText.setText(getResources().getString(R.string.e_));
        playSlideInAnim(listener);
    }

    /***
     * 动画1 ： 金币飞进来
     */
    public void playSlideInAnim(final AnimatorListenerAdapter listener){
        // The coin enters from 200 dp left and 50 dp below, rotating from -90 to 0 degrees and
        // widening from 0.4 to full width, and stops at -20 dp, the start of the intro's coin
        // move.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat(
                "translationX", -DisplayTimeUtil.dpToPx(200), -DisplayTimeUtil.dpToPx(20));
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(
                "translationY", DisplayTimeUtil.dpToPx(50), 0);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat(
                "rotation", -90, 0);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("ScaleX", 0.4f, 1f);

        //金币从左侧移入，同时旋转并横向放大
        ObjectAnimator coinObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(coinIcon
                , pvh1, pvh2, pvh5,pvh4);
        // ObjectAnimator capitalises the property name to find its setter, so "ScaleX" resolves to
        // setScaleX just as "scaleX" would.
        coinObjectAnimator.setInterpolator(new DecelerateInterpolator());
        coinObjectAnimator.setDuration(500);
        coinObjectAnimator.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The coin is set visible when its slide-in starts, not before.
                coinIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only onAnimationEnd advances the chain; Android also calls it after a cancel, so
                // a cancelled slide-in still proceeds to the intro.
                playIntroAnim(listener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        coinObjectAnimator.start();
    }

    /**
     * Sets the text that showDefaultResult(delay, listener) shows.
     */
    public void setBoostText(String text) {
        resultText.setText(text);
    }

    /**
     * Runs showResult after delay milliseconds.
     */
    public void showResult(final long size, long delay, final AnimatorListenerAdapter listener) {
        // The runnable runs on the UI thread after delay ms and calls the two-argument showResult,
        // so formatting and the animation chain are the same as the immediate call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showResult(size, listener);
            }
        }, delay);
    }

    /**
     * After delay milliseconds, runs the same chain as showDefaultResult with the text set by
     * setBoostText.
     */
    public void showDefaultResult(long delay, final AnimatorListenerAdapter listener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls playSlideInAnim directly, skipping the text change made by the
                // one-argument showDefaultResult.
                playSlideInAnim(listener);
            }
        }, delay);
    }
}
