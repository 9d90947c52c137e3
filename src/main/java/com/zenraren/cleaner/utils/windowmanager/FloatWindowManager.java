package com.zenraren.cleaner.utils.windowmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenraren.cleaner.R;

/**
 * The full-screen window that covers the system screens while the boost walks through the apps
 * to stop. Each setImage shows the next app's icon with a short animation, and the listener hears
 * when it ends. KeyWatcherBroadcastReceiver hides the window on home, recents and screen off.
 */
public class FloatWindowManager {
    private static final long ICON_ANIM_DURATION = 800;
    private static FloatWindowManager instance;

    private WindowManager windowManager;
    private View rootView;
    private ImageView iconView;
    private boolean showing = false;
    private ObjectAnimator iconAnimator;
    private AnimEndListener animEndListener;

    public interface AnimEndListener {
        void onAnimEnd();
    }

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Adds the window over every app. Needs the overlay permission (SYSTEM_ALERT_WINDOW); without
     * it the window manager throws and nothing is shown.
     */
    public void show(Context context) {
        if (showing) {
            return;
        }
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(appContext).inflate(R.layout.float_window_boost, null);
        iconView = (ImageView) rootView.findViewById(R.id.float_window_icon);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so the keys and the accessibility service still reach the screen below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.addView(rootView, params);
        showing = true;
    }

    public void setAnimEndListener(AnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * Shows the icon growing from nothing to full size. The listener is told when the animation
     * ends, not when hide cuts it short.
     */
    public void setImage(Drawable drawable) {
        if (iconView == null) {
            return;
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
        iconView.setImageDrawable(drawable);
        iconAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        iconAnimator.setDuration(ICON_ANIM_DURATION);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
        iconAnimator.start();
    }

    /**
     * Removes the window and drops the listener, so a walk that is still running gets no more
     * callbacks.
     */
    public void hide() {
        if (!showing) {
            return;
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
            iconAnimator = null;
        }
        animEndListener = null;
        windowManager.removeView(rootView);
        rootView = null;
        iconView = null;
        showing = false;
    }
}
