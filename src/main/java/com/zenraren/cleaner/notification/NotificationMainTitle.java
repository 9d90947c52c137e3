/*
 * A title bar made of a text label and two ripple-wrapped icon buttons, configured from the
 * MainTitle XML attributes when inflated. Each button becomes visible only when an icon is set for
 * it, either from an attribute or from its setter. Click handling is wired in by the caller
 * through the two listener setters. The right icon image can also be switched between a red-marked
 * and a plain info image, according to a stored preference flag.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.Logger;
import unnamed.PrefsStore2;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

public class NotificationMainTitle extends RelativeLayout {

    private String title;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private boolean showRedDot;

    private MaterialRippleLayout leftButton;
    private MaterialRippleLayout rightButton;

    private ImageView leftIconView;
    private ImageView rightIconView;
    private TextView titleView;

    public NotificationMainTitle(Context context) {
        super(context);
    }

    public NotificationMainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NotificationMainTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads every attribute before recycling the TypedArray. It inflates the layout before any
     * findViewById, because the child views only exist after inflation.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTitle);
        title = ta.getString(0);
        leftIcon = ta.getDrawable(2);
        rightIcon = ta.getDrawable(1);
        // When the attribute is absent, the red dot is shown by default.
        showRedDot = ta.getBoolean(3, true);
        ta.recycle();

        // Inflating with this view as the root attaches the layout's children here, which lets the
        // lookups below find them.
        inflate(getContext(), R.layout.main_title, this);

        leftIconView = (ImageView) findViewById(R.id.main_title_left_icon);
        rightIconView = (ImageView) findViewById(R.id.main_title_right_icon);
        leftButton = (MaterialRippleLayout) findViewById(R.id.main_title_left_button);
        rightButton = (MaterialRippleLayout) findViewById(R.id.main_title_right_button);
        titleView = (TextView) findViewById(R.id.main_title_text);

        // A missing or empty title attribute leaves the layout's own text in place.
        if (title != null && !title.equals(""))
            titleView.setText(title);

        // A button whose icon is not supplied keeps the visibility set in the layout.
        if (rightIcon != null)
            setRightButtonIcon(rightIcon);
        if (leftIcon != null)
            setLeftButtonIcon(leftIcon);

        // This runs after setRightButtonIcon, so when the flag is on, its image replaces any right
        // icon given in attributes.
        if (showRedDot)
            updateRedDot();
    }

    /**
     * The "red_point_once" preference defaults to true, so the red-marked image shows until that
     * key is stored as false. Only the image changes here; the right button's visibility is left
     * as it is.
     */
    public void updateRedDot(){
        if(PrefsStore2.getInstance(getContext()).getBooleanWithDefault("red_point_once", true)) {
            rightIconView.setImageDrawable(getResources().getDrawable(R.mipmap.title_bar_red_button_info));
        } else {
            rightIconView.setImageDrawable(getResources().getDrawable(R.mipmap.title_bar_button_info));
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("MainTitle", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    /**
     * Setting an icon also forces the button visible; there is no matching call that hides it
     * again.
     */
    public void setLeftButtonIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonOnclickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonOnclickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
