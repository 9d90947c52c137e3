/*
 * Shows a guide screen that asks for notification access, or turns the notification cleaner on
 * once access exists. initViews wires the close and action buttons, adjusts margins when a soft
 * navigation bar exists, and 800 ms later starts a chain of animations in which end listeners
 * start each following stage: title fade-in, icon pulse, card swap, step badges one after another,
 * icon shrink, then endless ripples. The stage methods share stepIndex and the current
 * stepContainer translation, so they depend on running in this order. onResume jumps to the
 * settings screen when access is already granted, unless the screen was opened from the menu.
 * onDestroy detaches listeners before cancelling, so a cancelled animation's end callback does not
 * launch the next stage.
 */
package com.zenraren.cleaner.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.zenraren.cleaner.R;

import java.lang.reflect.Method;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.PrefsStore2;
import unnamed.SwipeBackActivity;

/**
 * Guide activity whose layout comes from getLayoutId and whose views are bound in initViews, which
 * the base class is expected to call before any animation method here touches those fields.
 */
public class NotificationGuideActivity extends SwipeBackActivity {

    private FrameLayout buttonContainer;
    private ImageView logoView;
    private View iconView;
    private View cardOne;
    private View cardTwo;
    private TextView stepNumberText;
    private LinearLayout listContainer;
    /**
     * Badges revealed one per stage, indexed by stepIndex, so stepIndex must stay below 3 whenever
     * a stage builds its animator.
     */
    private View[] stepViews = new View[3];
    private View finalCardView;
    /**
     * Five ripple views that startRippleAnimation resets to small, faint and visible, then pulses
     * forever at slightly different speeds.
     */
    private View[] rippleViews = new View[5];
    private View footerView;
    private View decorView;
    private View titleView;
    private TextView actionButton;
    private LinearLayout stepContainer;

    /**
     * Count of stages already played. It starts at 0, so the card transition shows badge "1". Each
     * finished stage adds one, and the step chain stops when it reaches the stepContainer child
     * count.
     */
    private int stepIndex;
    /**
     * Holds only the delayed title start, so onDestroy can drop it with removeCallbacksAndMessages
     * if the screen closes within the first 800 ms.
     */
    private Handler handler = new Handler();
    private Runnable showTitleRunnable = new Runnable() {
        @Override
        public void run() {
            animateTitleIn();
        }
    };

    /**
     * Kept in fields only so onDestroy can strip listeners and cancel whatever is still running.
     */
    private ObjectAnimator iconScaleAnimator;
    private ObjectAnimator titleAnimator;
    private AnimatorSet pulseSet;
    private AnimatorSet cardSet;
    private AnimatorSet stepSet;
    private AnimatorSet rippleSet;



    @Override
    public int getLayoutId() {
        return R.layout.b1;
    }

    @Override
    public void initViews() {
        // Close button, which leaves the guide without changing the cleaner setting.
        findViewById(R.id.du).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        buttonContainer = (FrameLayout)findViewById(R.id.hv);
        titleView = findViewById(R.id.hu);
        logoView = (ImageView)findViewById(R.id.hw);

        iconView = findViewById(R.id.sr);
        cardOne = findViewById(R.id.ss);
        cardTwo = findViewById(R.id.st);

        stepNumberText = (TextView)findViewById(R.id.su);

        listContainer = (LinearLayout)findViewById(R.id.sv);
        stepViews[0] = findViewById(R.id.sw);
        stepViews[1] = findViewById(R.id.sx);
        stepViews[2] = findViewById(R.id.sy);

        finalCardView = findViewById(R.id.u8);

        rippleViews[0] = findViewById(R.id.hx);
        rippleViews[1] = findViewById(R.id.hy);
        rippleViews[2] = findViewById(R.id.hz);
        rippleViews[3] = findViewById(R.id.i0);
        rippleViews[4] = findViewById(R.id.i1);

        footerView = findViewById(R.id.m8);

        decorView = findViewById(R.id.u_);
        stepContainer = (LinearLayout)findViewById(R.id.i3);
        // With a soft navigation bar the button container sits above it using margin g0. Otherwise
        // the title is pushed down by half of dimension bt and the button uses margin g1. Both
        // branches replace the whole layout params, so gravity BOTTOM has to be set again each
        // time.
        if (hasSoftNavigationBar(getApplicationContext())) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.g0);
            buttonContainer.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = (int)getResources().getDimension(R.dimen.bt)/2;
            titleView.setLayoutParams(titleParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.g1);
            buttonContainer.setLayoutParams(layoutParams);
        }

        actionButton = (TextView)findViewById(R.id.i2);
        actionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button does one of two things, depending on whether access is
                        // already granted.
                        if (NotificationMonitorService.isListenerEnabled(getApplicationContext())) {
                            // 启用通知清理
                            Analytics.trackEvent("notification_cleaner_guide","notification_cleaner_guide_open_cleaner");
                            PrefsStore2.getInstance(getApplicationContext()).putBoolean("notification_cleaner_switch_key", true);
                            startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
                            finish();
                        } else {
                            // 申请读取通知权限
                            Analytics.trackEvent("notification_cleaner_guide","notification_cleaner_guide_request_permission");
                            AppEventsLogger.newLogger(getApplicationContext())
                                    .logEvent("notification_cleaner_guide_request_permission");
                            // Leaves this activity open underneath the system settings. On return,
                            // onResume sees the granted access and forwards to the settings
                            // screen.
                            NotificationMonitorService.openListenerSettings(getApplicationContext());
                        }
                    }
                }
        );

        // Starts the animation chain. Every later stage is launched from the previous stage's end
        // listener, not from here.
        handler.postDelayed(showTitleRunnable, 800);

    }


    /**
     * Builds, but does not start, a 600 ms linear grow of the icon from 1.0 to 1.3 scale.
     * animateIconPulse later shrinks it back from 1.3.
     */
    public ObjectAnimator createPulseAnimator() {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                iconView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f,1.3f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f,1.3f)

        );
        scaleAnimator.setDuration(600);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return scaleAnimator;
    }

    /**
     * Builds a 550 ms swap: cardOne fades out while rising by g3 over 350 ms, then cardTwo fades
     * in while settling from g4 below over 200 ms. The caller must start the returned animator.
     */
    private Animator createSwapAnimator() {
        ObjectAnimator cardOneAnimator = ObjectAnimator.ofPropertyValuesHolder(
                cardOne,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -getResources().getDimension(R.dimen.g3))
        );
        cardOneAnimator.setInterpolator(new LinearInterpolator());
        cardOneAnimator.setDuration(350);

        ObjectAnimator cardTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(
                cardTwo,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, getResources().getDimension(R.dimen.g4), 0.0f)
        );
        cardTwoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Putting cardTwo at alpha 0 and the start offset before making it visible avoids
                // one frame of it showing fully opaque in its final place.
                cardTwo.setAlpha(0.0f);
                cardTwo.setTranslationY(getResources().getDimension(R.dimen.g4));
                cardTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        cardTwoAnimator.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential, so cardTwo only appears after cardOne has fully gone. Total 350 + 200 = 550
        // ms.
        animatorSet.playSequentially(cardOneAnimator, cardTwoAnimator);
        return animatorSet;
    }

    /**
     * Final stage: after a 100 ms delay, all five ripples and the logo change start together.
     * Because each child repeats infinitely, the set never ends and its end listener does nothing
     * until cancel.
     */
    private void startRippleAnimation() {
        Animator anim1 = createRippleAnimator(0);
        Animator anim2 = createRippleAnimator(1);
        Animator anim3 = createRippleAnimator(2);
        Animator anim4 = createRippleAnimator(3);
        Animator anim5 = createRippleAnimator(4);

        rippleSet = new AnimatorSet();
        rippleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resets every ripple to the animators' start values before showing it, so no
                // ripple appears briefly at its layout size.
                for (int i=0;i<rippleViews.length;i++) {
                    rippleViews[i].setScaleX(0.2f);
                    rippleViews[i].setScaleY(0.2f);
                    rippleViews[i].setAlpha(0.2f);
                    rippleViews[i].setVisibility(View.VISIBLE);
                }
                logoView.setImageResource(R.drawable.jn);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        // playTogether starts all five at once. Their differing durations then pull them out of
        // step.
        rippleSet.playTogether(anim1, anim2, anim3, anim4, anim5);
        rippleSet.setStartDelay(100);
        rippleSet.start();
    }

    /**
     * Grows one ripple from 0.2 to full scale and opacity, then reverses, repeating without end.
     */
    public Animator createRippleAnimator(int index) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                rippleViews[index],
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1.0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.2f, 1.0f)
        );
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each ripple is 20 ms slower than the one before: 600, 620, 640, 660, 680 ms for indexes
        // 0 to 4, so the pulses drift apart instead of beating in unison.
        scaleAnimator.setDuration(600 + index * 20);
        return scaleAnimator;
    }

    /**
     * Shrinks the icon from the 1.3 scale left by the pulse back to 1.0 in 400 ms, then starts the
     * ripples from the end listener.
     */
    private void animateIconPulse() {
        iconScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView,
                PropertyValuesHolder.ofFloat(View.SCALE_Y,1.3f,1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X,1.3f,1.0f)
        );
        iconScaleAnimator.setDuration(400);
        iconScaleAnimator.setInterpolator(new LinearInterpolator());
        iconScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startRippleAnimation();
            }
        });
        iconScaleAnimator.setStartDelay(100);
        iconScaleAnimator.start();
    }


    /**
     * Plays one step stage: stepContainer slides up past the given child while that child
     * squashes, and then the badge at stepIndex pops in. The badge's end listener advances
     * stepIndex and either recurses on the next child or ends the step chain.
     */
    private void animateStep(final View step) {
        // Reads the current offset, so each stage moves the container further up. Example: offset
        // -200, child height 120, eq 16 gives a target of -336.
        final float translationY = stepContainer.getTranslationY();
        ObjectAnimator viewContainerAnimator = ObjectAnimator.ofPropertyValuesHolder(stepContainer,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                        translationY, translationY - step.getMeasuredHeight() - getResources().getDimension(R.dimen.eq)));
        viewContainerAnimator.setDuration(350);
        viewContainerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator viewScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(step,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.7f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.3f));
        viewScaleAnimator.setDuration(350);
        viewScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        viewScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Built now with the stepIndex the previous stage left. Its start listener reads stepIndex
        // again, before any increment.
        ObjectAnimator currentViewAnimator = ObjectAnimator.ofPropertyValuesHolder(stepViews[stepIndex],
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f));
        currentViewAnimator.setDuration(100);
        currentViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Badge text is one-based. stepIndex 1 shows "2".
                stepNumberText.setText(""+(stepIndex + 1));
                if (stepIndex < stepViews.length && stepViews[stepIndex] != null) {
                    stepViews[stepIndex].setScaleX(0.f);
                    stepViews[stepIndex].setScaleY(0.f);
                    stepViews[stepIndex].setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                step.setVisibility(View.INVISIBLE);
                stepIndex ++;
                // With three container children, the stages run for indexes 1 and 2. stepIndex
                // then reaches 3, the container is removed from layout and the icon pulse plays.
                if (stepIndex < stepContainer.getChildCount()) {
                    animateStep(stepContainer.getChildAt(stepIndex));
                } else {// 动画结束
                    stepContainer.setVisibility(View.GONE);
                    animateIconPulse();
                }
            }
        });

        stepSet = new AnimatorSet();
        // The badge starts only after the container slide ends (300 ms delay plus 350 ms). The
        // squash runs alongside the slide.
        stepSet.play(viewContainerAnimator).with(viewScaleAnimator).before(currentViewAnimator);
        stepSet.setStartDelay(300);
        stepSet.start();
    }

    /**
     * Second stage: grows the icon after an 800 ms delay, then hands off to the card transition
     * when the set ends.
     */
    private void playPulseSequence() {
        ObjectAnimator pulseAnimator = createPulseAnimator();
        createSwapAnimator();
        pulseSet = new AnimatorSet();
        pulseSet.playTogether(pulseAnimator);
        pulseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCardTransition();
            }
        });
        pulseSet.setStartDelay(800);
        pulseSet.start();
    }

    /**
     * First stage: the title fades in while rising from g3 below over 400 ms, and its end starts
     * the icon pulse.
     */
    private void animateTitleIn() {
        titleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                titleView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1.f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, getResources().getDimension(R.dimen.g3), 0));

        titleAnimator.setDuration(400);
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Same reset-before-visible order as the card swap, so the title never flashes in
                // its final place.
                titleView.setTranslationY(getResources().getDimension(R.dimen.g3));
                titleView.setAlpha(0.f);
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playPulseSequence();
            }
        });
        titleAnimator.start();
    }



    /**
     * First stage of the badge sequence: slides stepContainer up by finalCardView's height,
     * squashes that card, runs a fresh card swap alongside, then pops badge 0. Unlike animateStep,
     * no eq spacing is added to the slide.
     */
    private void animateCardTransition() {
        final float translationY = stepContainer.getTranslationY();
        ObjectAnimator viewContainerAnimator = ObjectAnimator.ofPropertyValuesHolder(stepContainer,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                        translationY, translationY - finalCardView.getMeasuredHeight()));
        viewContainerAnimator.setDuration(350);
        viewContainerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator viewScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(finalCardView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.7f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.4f));
        viewScaleAnimator.setDuration(350);
        viewScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        viewScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator currentViewAnimator = ObjectAnimator.ofPropertyValuesHolder(stepViews[0],
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f));
        currentViewAnimator.setDuration(100);
        currentViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // stepIndex is still 0 here, so the text is "1". Only badge 0 is touched, whatever
                // stepIndex is.
                stepNumberText.setText(""+(stepIndex + 1));
                if (stepIndex < stepViews.length && stepViews[0] != null) {
                    stepViews[0].setScaleX(0.f);
                    stepViews[0].setScaleY(0.f);
                    stepViews[0].setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finalCardView.setVisibility(View.INVISIBLE);
                // Moves stepIndex to 1 and hands child 1 to animateStep. If the container has one
                // child or none, the chain stops here and the ripples never start.
                stepIndex ++;
                if (stepIndex < stepContainer.getChildCount()) {
                    animateStep(stepContainer.getChildAt(stepIndex));
                }
            }
        });

        cardSet = new AnimatorSet();
        cardSet.setStartDelay(200);
        // After the 200 ms delay, the slide, squash and 550 ms swap start together. The badge
        // starts when the 350 ms slide ends, while the swap still has 200 ms left.
        cardSet.play(viewContainerAnimator).with(viewScaleAnimator).with(createSwapAnimator()).before(currentViewAnimator);
        cardSet.start();
    }

    /**
     * Decides whether a soft navigation bar is shown, from the framework config value, which an
     * emulator-style system property can override.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean hasSoftNavigationBar(Context context) {
        boolean hasNavigationBar;
        String sNavBarOverride = null;
        // On API 19 and up, reads qemu.hw.mainkeys through reflection. Any failure is swallowed,
        // leaving the override null so only the framework value counts.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {

            }
        }
        Resources resources = context.getResources();
        // A missing framework resource gives id 0, which sends control to the menu-key fallback.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasNavigationBar = resources.getBoolean(id);

            // "1" means hardware keys, so no bar. "0" forces a bar. Any other value, including
            // null, keeps the framework value.
            if ("1".equals(sNavBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavigationBar = true;
            }
        } else {
            // Fallback: a device without a permanent menu key is taken to have an on-screen bar.
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("notification_cleaner_guide_screen");
        // This runs on every resume, including the return from the permission settings screen, so
        // once access is granted it turns the cleaner on and opens the settings. Opening from the
        // menu (extra "from" equal to "menu_notification") keeps the guide showing.
        if (NotificationMonitorService.isListenerEnabled(getApplicationContext())) {
            //已有通知权限且不是从菜单进入时，直接跳到设置页
            if (getIntent() == null || !"menu_notification".equals(getIntent().getStringExtra("from"))) {
                PrefsStore2.getInstance(getApplicationContext()).putBoolean("notification_cleaner_switch_key", true);
                startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
                finish();
            }
        }
        // Wobbles the action button each time the screen resumes: scale runs through seven
        // keyframes in 1500 ms, so each of the six steps between them takes 250 ms.
        AnimatorSet buttonAnimatorSet = new AnimatorSet();
        buttonAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(actionButton, "ScaleX",  1.0f,0.9f,1.1f,0.9f,1.1f,0.9f,1.0f),
                ObjectAnimator.ofFloat(actionButton, "ScaleY",   1.0f,0.9f,1.1f,0.9f,1.1f,0.9f,1.0f)

        );
        buttonAnimatorSet.setDuration(1500);
        buttonAnimatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending title start, so no animation begins on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Listeners are removed before cancel because cancel delivers onAnimationEnd, which would
        // otherwise start the next stage.
        if (iconScaleAnimator != null) {
            iconScaleAnimator.removeAllListeners();
            iconScaleAnimator.cancel();
        }

        if (titleAnimator != null) {
            titleAnimator.removeAllListeners();
            titleAnimator.cancel();
        }

        if (pulseSet != null) {
            pulseSet.removeAllListeners();
            pulseSet.cancel();
            for (Animator anim : pulseSet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }

        // Only the children of cardSet and stepSet carry listeners, so each child is detached and
        // then cancelled.
        if (cardSet != null) {
            for (Animator anim : cardSet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }

        if (stepSet != null) {
            for (Animator anim : stepSet.getChildAnimations()) {
                if (anim != null) {
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }

        // The set is cancelled first, which also stops it during its start delay; running children
        // are then detached.
        if (rippleSet != null) {
            rippleSet.removeAllListeners();
            rippleSet.cancel();
            for (Animator anim : rippleSet.getChildAnimations()) {
                AppLogger.logInfo("GuideActivity","onDestroy: endAnim");
                if (anim != null) {
                    if (anim.isRunning()) {
                        anim.removeAllListeners();
                        anim.cancel();
                    }

                }
            }
        }
    }

}
