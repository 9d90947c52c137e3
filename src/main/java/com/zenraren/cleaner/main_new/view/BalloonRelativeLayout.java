/*
 * A RelativeLayout that floats balloon images from the bottom edge to above the top edge along
 * random cubic Bézier curves. At construction and on reset, it randomly chooses one of two
 * drawable sets: three images drawn as 50×50 dp squares, or four images drawn 50 dp wide and 100
 * dp tall. addBalloon adds an ImageView and starts a 5-second animator whose BezierEvaluator uses
 * two random control points within the measured size. Each frame moves the view, and at the end
 * the view is removed and the caller's listener is notified. Control and end points depend on the
 * measured and laid-out size, so balloons can only be added after layout.
 */
package com.zenraren.cleaner.main_new.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenraren.cleaner.R;

import java.util.Random;

public class BalloonRelativeLayout extends android.widget.RelativeLayout {
    private int viewHeight;
    private int viewWidth;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * One of these four interpolators is picked at random for each balloon to vary its pacing.
     */
    private Interpolator[] interpolators;
    private Random random = new Random();
    /**
     * Field initializers run after the super constructor, so getContext() is already set here; at
     * density 2 this is 100 px.
     */
    private int balloonSize = dpToPx(getContext(), 50);
    /**
     * A single LayoutParams object of each shape is shared by every balloon of that shape.
     */
    private RelativeLayout.LayoutParams squareLayoutParams;
    private RelativeLayout.LayoutParams narrowLayoutParams;
    private Context context;
    /**
     * True selects the three-drawable set with square params; false selects the four-drawable set
     * with tall params.
     */
    private boolean useThreeDrawables;
    private Drawable[] balloonDrawables;

    public BalloonRelativeLayout(Context context) {
        this(context, null);
    }

    public BalloonRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setup();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; 50 dp at density 2.75 gives 137.5
     * + 0.5, which truncates to 138.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The single ValueAnimator is wrapped in an AnimatorSet so a random interpolator can be
     * applied; nextInt(4) matches the array's four entries.
     */
    private Animator createAnimator(View view) {
        ValueAnimator animator = createValueAnimator(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator);
        animatorSet.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet.setTarget(view);
        return animatorSet;
    }

    private ValueAnimator createValueAnimator(final View view) {
        // The path ends one balloon height above the top, so the balloon has fully left it before it is
        // removed. nextInt throws on a width of 0, so balloons can only be added after layout.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(getPointF(),
                        getPointF()),
                new PointF(0, getHeight()),
                new PointF(random.nextInt(getWidth()), -view.getLayoutParams().height));

        // setX and setY place the view's top-left corner at the curve point, overriding the
        // bottom-aligned layout position.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF animatedValue = (PointF) animation.getAnimatedValue();
                view.setX(animatedValue.x);
                view.setY(animatedValue.y);
            }
        });
        valueAnimator.setTarget(view);
        // The duration is fixed, and the set's interpolator decides how progress is distributed
        // over it.
        valueAnimator.setDuration(5000); //5s
        return valueAnimator;
    }

    private void setup() {
        // Each of the two drawable sets has a 50% chance; this local Random is separate from the
        // field one used per balloon.
        Random random = new Random();

        boolean rand = random.nextBoolean();

        if (rand) {
            useThreeDrawables = true;
            balloonDrawables = new Drawable[3];
            Drawable balloonDrawable_0 = ContextCompat.getDrawable(context, R.drawable.j3);
            Drawable balloonDrawable_1 = ContextCompat.getDrawable(context, R.drawable.j4);
            Drawable balloonDrawable_2 = ContextCompat.getDrawable(context, R.drawable.j2);
            balloonDrawables[0] = balloonDrawable_0;
            balloonDrawables[1] = balloonDrawable_1;
            balloonDrawables[2] = balloonDrawable_2;
        } else {
            useThreeDrawables = false;
            balloonDrawables = new Drawable[4];
            Drawable balloonDrawable_0 = ContextCompat.getDrawable(context, R.drawable.j0);
            Drawable balloonDrawable_1 = ContextCompat.getDrawable(context, R.drawable.j1);
            Drawable balloonDrawable_2 = ContextCompat.getDrawable(context, R.drawable.ix);
            Drawable balloonDrawable_3 = ContextCompat.getDrawable(context, R.drawable.iy);
            balloonDrawables[0] = balloonDrawable_0;
            balloonDrawables[1] = balloonDrawable_1;
            balloonDrawables[2] = balloonDrawable_2;
            balloonDrawables[3] = balloonDrawable_3;
        }

        squareLayoutParams = new RelativeLayout.LayoutParams(balloonSize, balloonSize);
        squareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // The tall shape is 50 dp wide and 100 dp high, used only with the four-drawable set.
        narrowLayoutParams = new RelativeLayout.LayoutParams(dpToPx(getContext(),
                50),
                dpToPx(getContext(),
                        100));
        narrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    /**
     * x falls in [0, viewWidth) and y in [0, viewHeight); nextInt throws IllegalArgumentException
     * while either size is still 0, before the first measure.
     */
    private PointF getPointF() {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(viewWidth);
        pointF.y = random.nextInt(viewHeight);
        return pointF;
    }

    /**
     * Removes every child, including balloons still animating, then picks the drawable set again;
     * useThreeDrawables is updated too, so shapes stay matched to the new set.
     */
    public void reset() {
        this.removeAllViews();

        Random random = new Random();
        boolean rand = random.nextBoolean();

        if (rand) {
            useThreeDrawables = true;
            balloonDrawables = new Drawable[3];
            Drawable balloonDrawable_0 = ContextCompat.getDrawable(context, R.drawable.j3);
            Drawable balloonDrawable_1 = ContextCompat.getDrawable(context, R.drawable.j4);
            Drawable balloonDrawable_2 = ContextCompat.getDrawable(context, R.drawable.j2);
            balloonDrawables[0] = balloonDrawable_0;
            balloonDrawables[1] = balloonDrawable_1;
            balloonDrawables[2] = balloonDrawable_2;
        } else {
            useThreeDrawables = false;
            balloonDrawables = new Drawable[4];
            Drawable balloonDrawable_0 = ContextCompat.getDrawable(context, R.drawable.j0);
            Drawable balloonDrawable_1 = ContextCompat.getDrawable(context, R.drawable.j1);
            Drawable balloonDrawable_2 = ContextCompat.getDrawable(context, R.drawable.ix);
            Drawable balloonDrawable_3 = ContextCompat.getDrawable(context, R.drawable.iy);
            balloonDrawables[0] = balloonDrawable_0;
            balloonDrawables[1] = balloonDrawable_1;
            balloonDrawables[2] = balloonDrawable_2;
            balloonDrawables[3] = balloonDrawable_3;
        }
    }

    /**
     * The caller's listener is registered after the removal listener, so at the end it is called
     * after the view has been removed.
     */
    public void addBalloon(Animator.AnimatorListener endListener) {
        final ImageView balloon = new ImageView(getContext());
        // The random index covers whichever set is current, 3 or 4 entries.
        balloon.setImageDrawable(balloonDrawables[random.nextInt(balloonDrawables.length)]);
        if (useThreeDrawables) {
            balloon.setLayoutParams(squareLayoutParams);
        } else {
            balloon.setLayoutParams(narrowLayoutParams);
        }
        addView(balloon);

        Animator animator = createAnimator(balloon);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(balloon);
            }
        });
        animator.addListener(endListener);
        animator.start();
    }

    /**
     * Cubic Bézier: B(t) = (1−t)³P0 + 3(1−t)²tP1 + 3(1−t)t²P2 + t³P3, with P0 and P3 the
     * animator's start and end values and t already shaped by the interpolator. At t = 0.5 the
     * weights are 0.125, 0.375, 0.375 and 0.125. For y values of 1000, 400, 600 and −100, that
     * gives 125 + 150 + 225 − 12.5 = 487.5.
     */
    class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint1;
        private PointF controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public PointF interpolate(float t, PointF startValue, PointF endValue) {

            float invertT = 1 - t;
            PointF point = new PointF();
            point.x = invertT * invertT * invertT * startValue.x
                    + 3 * invertT * invertT * t * controlPoint1.x
                    + 3 * invertT * t * t * controlPoint2.x
                    + t * t * t * endValue.x;
            point.y = invertT * invertT * invertT * startValue.y
                    + 3 * invertT * invertT * t * controlPoint1.y
                    + 3 * invertT * t * t * controlPoint2.y
                    + t * t * t * endValue.y;
            return point;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These sizes bound the random control points in getPointF.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
