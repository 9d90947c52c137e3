/*
 * A title bar made of a title text plus left and right ripple buttons, configured from the
 * MainTitle styleable attributes in XML. init reads the title and two icons, inflates the bar into
 * itself and applies them. It then picks the right icon from a stored red_point_once flag. Views
 * that ran init register on the default EventBus while attached to a window, and each
 * RedPointEvent delivered on the main thread repeats that icon choice.
 */
package com.zenraren.cleaner.ui.view;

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
import com.zenraren.cleaner.event.RedPointEvent;
import unnamed.PrefsStore2;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTitle extends RelativeLayout {

    private String title;
    private MaterialRippleLayout rightButton;
    private MaterialRippleLayout leftButton;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private TextView titleView;

    public MainTitle(Context context) {
        // This constructor skips init, so nothing is inflated and the view fields stay null.
        super(context);
    }

    public MainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MainTitle);
        // Read by index from R.styleable.MainTitle: index 0 becomes the title, index 2 the left
        // icon and index 1 the right icon.
        title = a.getString(0);
        leftIcon = a.getDrawable(2);
        rightIcon = a.getDrawable(1);
        // Recycled straight after reading; the array must not be used after this.
        a.recycle();
        inflate(getContext(), R.layout.include_main_title, this);
        leftIconView = (ImageView) findViewById(R.id.main_title_left_icon);
        rightIconView = (ImageView) findViewById(R.id.main_title_right_icon);
        rightButton = (MaterialRippleLayout) findViewById(R.id.main_title_right_button);
        leftButton = (MaterialRippleLayout) findViewById(R.id.main_title_left_button);
        titleView = (TextView) findViewById(R.id.main_title_text);
        // A missing or empty title leaves whatever text the inflated layout provides.
        if (title != null && !title.equals("")) {
            titleView.setText(title);
        }
        if (rightIcon != null) {
            setRightButtonIcon(rightIcon);
        }
        if (leftIcon != null) {
            setLeftButtonIcon(leftIcon);
        }
        // Runs last, so the stored flag decides the right icon even when an XML right icon was
        // just applied.
        updateRedPoint();
    }

    public void updateRedPoint() {
        // The flag defaults to true, so the red-dotted info icon shows until something stores
        // false under that key.
        if (PrefsStore2.getInstance(this.getContext()).getBooleanWithDefault("red_point_once",true)) {
            rightIconView.setImageDrawable(getResources().getDrawable(R.mipmap.title_bar_red_button_info));
        } else {
            rightIconView.setImageDrawable(getResources().getDrawable(R.mipmap.title_bar_button_info));
        }
    }

    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views built without attributes never ran init, so rightIconView is null and they are not
        // registered.
        if (rightIconView != null) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where the image view can be updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPointEventBus(RedPointEvent event) {
        updateRedPoint();
    }


    public void setLeftButtonIcon(Drawable drawable) {
        leftIconView.setImageDrawable(drawable);
        leftIconView.setVisibility(VISIBLE);
    }

    /**
     * The listener goes on the icon itself, not on the surrounding ripple button that
     * hideLeftButton hides.
     */
    public void setLeftButtonOnclickListener(OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }


    public void setRightButtonIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
        // Shows the whole right button, which undoes hideRightButton.
        rightButton.setVisibility(VISIBLE);

    }

    public void setRightButtonOnclickListener(OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    /**
     * l is a string resource id, passed to TextView.setText(int).
     */
    public void setTitle(int l) {
        titleView.setText(l);
    }

    public void setTitle(String tl) {
        titleView.setText(tl);
    }
}
