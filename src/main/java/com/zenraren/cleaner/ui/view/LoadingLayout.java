/*
 * Loading overlay holding a progress bar over a drawable background, raised with elevation on
 * Lollipop and later. hide() plays a prebuilt 500 ms shrink of both axes to zero. When it ends,
 * the view becomes GONE and the optional end listener is called. The same animator set is reused
 * on every hide, and the scale is left at zero afterward.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenraren.cleaner.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoadingLayout extends FrameLayout {
    private Drawable background;
    private MaterialProgressBar progressBar;
    private AnimatorSet hideAnimator;
    private OnLoadingEndListener endListener;

    public LoadingLayout(Context context) {
        super(context);
        initView();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cp, this, true);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.pi);
        background = getContext().getResources().getDrawable(R.drawable.ay);
        setBackgroundDrawable(background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is set only on API 21 and above, where the platform supports it. Older
            // versions draw the overlay flat.
            setElevation(10f);
        }

        // The animator set is built once here, so calling hide() again restarts the same set.
        // Nothing resets scaleX or scaleY to 1, so showing the view again after a hide leaves it
        // invisible until the scale is restored.
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f)
                        .setDuration(500),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f)
                        .setDuration(500));
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set before the callback, so the listener sees the overlay already
                // removed from layout. A null listener is skipped.
                LoadingLayout.this.setVisibility(View.GONE);
                if (endListener != null)
                    endListener.onLoadingEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
    }

    public void hide() {
        hideAnimator.start();
    }

    /**
     * May be set or replaced at any time before the animation ends. Passing null turns the
     * callback off.
     */
    public void setOnLoadingEndListener(OnLoadingEndListener listener) {
        endListener = listener;
    }

    public interface OnLoadingEndListener {
        void onLoadingEnd();
    }
}
