/*
 * Shows one optimization row (icon, title, tip and a size or count text) and animates it from a
 * starting value to a result. bindData sets the static state. A caller then builds a counter with
 * createFloatCounterAnimator or createIntCounterAnimator and passes it to playAnimation, which
 * runs the hook progress, an icon bounce and that counter together, then swaps the icon for the
 * hook icon. The running set is kept in currentAnimator so cancelAnimation can end it. Call
 * bindData again before replaying, because the swap leaves iconView gone and hookIcon showing.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.widget.DrawHookView;

public class OptimizeItemView extends FrameLayout {
    private DrawHookView hookView;
    private ImageView iconView,hookIcon;
    private TextView sizeText,tipsText,titleText;
    private String cleanSuffix,boostSuffix;
    /**
     * The set started by the latest playAnimation; it is null before any play and after
     * cancelAnimation.
     */
    private AnimatorSet currentAnimator;

    public OptimizeItemView(Context context) {
        super(context);
        initViews(context);
    }

    public OptimizeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OptimizeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.item_optimize_all,this,true);
        hookView=(DrawHookView)view.findViewById(R.id.hook_view);
        iconView=(ImageView)view.findViewById(R.id.item_icon);
        sizeText=(TextView)view.findViewById(R.id.all_optimize_size);
        tipsText=(TextView)view.findViewById(R.id.all_optimize_tips);
        titleText=(TextView)view.findViewById(R.id.item_title);
        // Each suffix is prefixed with a space so the counter text reads number, space, unit.
        cleanSuffix=" "+context.getResources().getString(R.string.optimize_clean_suffix);
        boostSuffix=" "+context.getResources().getString(R.string.optimize_boost_suffix);
        // Looked up on this view rather than the inflated root; both reach the same tree because
        // the layout is attached to this.
        hookIcon=(ImageView)findViewById(R.id.item_hook);
    }
    //创建清理的动画
    public ValueAnimator createFloatCounterAnimator(float endValue){
        // Counts from 0 to endValue over whatever duration playAnimation sets.
        ValueAnimator animator=ValueAnimator.ofFloat(0,endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float currentValue=(Float)animation.getAnimatedValue();
                // One decimal place in the default locale, so an animated 12.34 is shown as "
                // 12.3" followed by the clean suffix.
                String countStr=" "+String.format("%.1f",currentValue)+ cleanSuffix;
                sizeText.setText(countStr);
            }
        });
        return animator;
    }
    //创建加速的动画
    public ValueAnimator createIntCounterAnimator(int endValue){
        ValueAnimator animator=ValueAnimator.ofInt(0,endValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer currentValue=(Integer)animation.getAnimatedValue();
                // Integer counterpart of the float counter with no decimals, so a value of 7 shows
                // as " 7" plus the boost suffix.
                String countStr=" "+currentValue+ boostSuffix;
                sizeText.setText(countStr);
            }
        });
        return animator;
    }

    public void cancelAnimation(){
        // end() rather than cancel() jumps every child to its final values and still delivers
        // onAnimationEnd to the caller's listener.
        if (currentAnimator !=null && currentAnimator.isRunning()){
            currentAnimator.end();
        }
        currentAnimator=null;
    }
    //动画播放总函数
    public void playAnimation(ValueAnimator valueAnimator,long duration,long delay,Interpolator interpolator, Animator.AnimatorListener listener){
        // A duration of 0 selects the 1500 ms default; every caller in OptimizeListContainer
        // passes 0.
        long durationTime=(duration==0)?1500:duration;
        ObjectAnimator preloaderAnimator=ObjectAnimator.ofInt(hookView,"progress",0,100);
        hookView.setVisibility(VISIBLE);
        preloaderAnimator.setDuration(durationTime);
        preloaderAnimator.setStartDelay(delay);
        // Only the hook progress uses the given interpolator; the other parts keep their own.
        preloaderAnimator.setInterpolator((interpolator==null)?new LinearInterpolator():interpolator);

        final ObjectAnimator iconAnim=getIconBounceAnim();
        // The bounce and the counter both start one third into the progress, and the bounce lasts
        // another third. With 1500 ms the bounce runs from 500 to 1000 ms, replacing the 300 ms
        // set in getIconBounceAnim.
        iconAnim.setStartDelay(preloaderAnimator.getDuration()/3);
        iconAnim.setDuration(preloaderAnimator.getDuration()/3);

        // Fixed at 1000 ms, so with the default duration the counter finishes at 500 + 1000 = 1500
        // ms, together with the hook progress; a longer duration does not stretch it.
        valueAnimator.setDuration(1000);
        valueAnimator.setStartDelay(preloaderAnimator.getDuration()/3);

        final AnimatorSet finalAnim = getCleanAnim();
        finalAnim.setStartDelay(150);
        // 动画的播放方式
        currentAnimator = new AnimatorSet();
        // before() ties finalAnim to the end of preloaderAnimator, the builder's anchor, so the
        // icon swap starts 150 ms after the hook progress finishes, its start delay included.
        currentAnimator.play(preloaderAnimator).with(iconAnim).with(valueAnimator).before(finalAnim);
        // The listener watches the whole set, so its onAnimationEnd fires only after the icon
        // swap.
        currentAnimator.addListener(listener);
        currentAnimator.start();
    }
    public void bindData(String valueText, int tipTextResId, int titleTextResId, int iconResId) {
        iconView.setImageResource(iconResId);
        iconView.setVisibility(VISIBLE);
        // Resets what getCleanAnim leaves behind so a rebound row shows its own icon again.
        hookIcon.setVisibility(GONE);
        sizeText.setText(valueText);
        tipsText.setText(tipTextResId);
        titleText.setText(titleTextResId);
        // Passing the hook drawable marks a finished row, whose hook is drawn complete at once
        // instead of animated.
        if (iconResId==R.drawable.ic_hook){
            hookView.setProgress(100);
            hookView.setVisibility(VISIBLE);
        } else {
            hookView.setVisibility(GONE);
        }
    }
    public AnimatorSet getCleanAnim(){
        ObjectAnimator scaleIconDown=ObjectAnimator.ofPropertyValuesHolder(
                iconView,
                PropertyValuesHolder.ofFloat("scaleX",1f,1.1f,1f,0f),
                PropertyValuesHolder.ofFloat("scaleY",1f,1.1f,1f,0f)
        );
        scaleIconDown.setDuration(400);
        scaleIconDown.setInterpolator(new LinearInterpolator());
        // Runs between the two halves of the set. It hides the shrunk icon and restores its scale
        // for the next bindData, and it shows hookIcon already at scale 0 so it does not flash at
        // full size before growing.
        scaleIconDown.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.setVisibility(GONE);
                iconView.setScaleX(1f);
                iconView.setScaleY(1f);
                // Set the final icon:
                hookIcon.setVisibility(VISIBLE);
                hookIcon.setScaleX(0f);
                hookIcon.setScaleY(0f);
            }
        });

        ObjectAnimator scaleFinalIconUp=ObjectAnimator.ofPropertyValuesHolder(
                hookIcon,
                PropertyValuesHolder.ofFloat("scaleX",0f,1f,1.1f,1f),
                PropertyValuesHolder.ofFloat("scaleY",0f,1f,1.1f,1f));
        scaleFinalIconUp.setInterpolator(new AccelerateInterpolator());
        scaleFinalIconUp.setDuration(400);

        AnimatorSet scaleDownUpSet =new AnimatorSet();
        scaleDownUpSet.play(scaleIconDown).before(scaleFinalIconUp);
        return  scaleDownUpSet;
    }

    public ObjectAnimator getIconBounceAnim(){
        // Grows the icon by 10% and back; playAnimation replaces its duration.
        ObjectAnimator scaleIconUp=ObjectAnimator.ofPropertyValuesHolder(
                iconView,
                PropertyValuesHolder.ofFloat("scaleX",1f,1.1f,1f),
                PropertyValuesHolder.ofFloat("scaleY",1f,1.1f,1f)
        );
        scaleIconUp.setDuration(300);
        scaleIconUp.setInterpolator(new AccelerateDecelerateInterpolator());
        return scaleIconUp;
    }
    public void setOptimizeSizeText(String str){
        sizeText.setText(str);
    }
}
