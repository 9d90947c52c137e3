/*
 * A FrameLayout that inflates the main-page ad layout into itself and keeps references to its
 * image, icon, title, body, call-to-action text, action button, container and two cover background
 * views. Each of the three constructors runs the same initViews inflation. imageReadyListener
 * implements Glide's ViewPropertyAnimation.Animator. Its animate method fades the view it receives
 * in, together with the two cover backgrounds, over 500 ms.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

public class AdLayout extends FrameLayout {
    private View coverMiddle;
    private View coverBottom;
    private ImageView adImage;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adBody;
    private LinearLayout adContainer;
    private TextView adCallToAction;
    private MaterialRippleLayout adActionButton;

    public AdLayout(Context context) {
        super(context);
        initViews(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout here and returns this, so the
        // lookups below reach the same tree whether they go through view or not.
        View view = layoutInflater.inflate(R.layout.include_ad_layout_main_page, this);
        adImage = (ImageView) view.findViewById(R.id.native_ad_image);
        adIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
        adBody = (TextView) view.findViewById(R.id.native_ad_body);
        adCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);
        adActionButton = (MaterialRippleLayout) view.findViewById(R.id.ad_action_btn);
        adContainer = (LinearLayout) findViewById(R.id.ad_layout);
        adTitle = (TextView) findViewById(R.id.native_ad_title);
        coverMiddle = findViewById(R.id.ad_cover_bg_middle);
        coverBottom = findViewById(R.id.ad_cover_bg_bottom);
    }


    private ViewPropertyAnimation.Animator imageReadyListener = new ViewPropertyAnimation.Animator() {

        @Override
        public void animate(final View bitmapLayout) {
            // Starts fully transparent so the fade always runs from 0, whatever alpha the view had
            // before.
            bitmapLayout.setAlpha(0);
            // The covers change only when both were found; if either lookup returned null, neither
            // cover is touched.
            if (coverBottom != null && coverMiddle != null) {
                coverBottom.setAlpha(0);
                coverMiddle.setAlpha(0);
            }

            // fade the image and the cover backgrounds in together
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Each frame copies the animator's 0 to 1 value to all three alphas so they stay in
            // step; with the default accelerate-decelerate curve, 250 ms into the 500 ms run gives
            // 0.5.
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    bitmapLayout.setAlpha(val);
                    if (coverBottom != null && coverMiddle != null) {
                        coverBottom.setAlpha(val);
                        coverMiddle.setAlpha(val);
                    }
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    };
}
