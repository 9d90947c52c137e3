/*
 * Custom title bar that inflates its own layout, with a title text and optional left and right
 * icon buttons set from XML attributes. An icon given in XML or through a setter makes the
 * matching button visible. Click handlers are attached through the listener setters. On detach it
 * unregisters itself from the default EventBus.
 */
package com.zenraren.cleaner.cpu;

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
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import org.greenrobot.eventbus.EventBus;

public class MainTitle extends RelativeLayout {
    private boolean centerTitle;
    private Drawable rightIcon;
    private Drawable leftIcon;
    private String title;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private MaterialRippleLayout leftButton;
    private MaterialRippleLayout rightButton;
    private TextView titleView;

    /**
     * This constructor skips initAttributes, so the layout is not inflated and the child view
     * fields stay null.
     */
    public MainTitle(Context context) {
        super(context);
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by index into the MainTitle styleable: 0 is the title, 1 the right icon,
     * 2 the left icon and 3 the center flag, which defaults to true. The TypedArray is recycled
     * before the layout is inflated into this view and its children are looked up.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //加载属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTitle);

        //读取属性
        title = a.getString(0);
        leftIcon = a.getDrawable(2);
        rightIcon = a.getDrawable(1);
        centerTitle = a.getBoolean(3, true);

        a.recycle();
        inflate(getContext(), R.layout.main_title, this);

        leftIconView = (ImageView) findViewById(R.id.main_title_left_icon);
        rightIconView = (ImageView) findViewById(R.id.main_title_right_icon);
        leftButton = (MaterialRippleLayout) findViewById(R.id.main_title_left_button);
        rightButton = (MaterialRippleLayout) findViewById(R.id.main_title_right_button);
        titleView = (TextView) findViewById(R.id.main_title_text);

        // A null or empty title leaves the layout's own text in place.
        if (title != null && !title.equals("")) {
            titleView.setText(title);
        }

        if (rightIcon != null) {
            setRightButtonIcon(rightIcon);
        }

        if (leftIcon != null) {
            setLeftButtonIcon(leftIcon);
        }

        if (centerTitle) {
            applyCenterTitle();
        }
    }

    public void applyCenterTitle() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs each touch and keeps the default RelativeLayout handling.
        Logger.debug("MainTitle", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    /**
     * Setting an icon also makes the button visible.
     */
    public void setLeftButtonIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonOnclickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        rightButton.setVisibility(VISIBLE);
    }

    public void setRightButtonOnclickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
