/*
 * Base activity that puts each subclass layout inside a SwipeBackLayout, which sits in a
 * RelativeLayout, and colors the status bar. onCreate needs a fixed order: setContentView builds
 * the wrapper and creates the swipe layout, then swipe-back is turned off, the color is applied,
 * and initViews runs last so subclasses can find their views.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaeger.library.StatusBarUtil;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.view.SwipeBackLayout;

public abstract class SwipeBackActivity extends android.support.v7.app.AppCompatActivity implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeLayout;
    public int statusBarColor;


    /**
     * Creates a new SwipeBackLayout on each call and registers this activity as its listener.
     */
    private View onFinished() {
        RelativeLayout layout = new RelativeLayout(this);
        swipeLayout = new SwipeBackLayout(this);
        swipeLayout.setOnSwipeBackListener(this);
        layout.addView(swipeLayout);
        return layout;
    }

    @Override
    public void onSwipeScroll(float percent, float position) {
    }

    public void setStatusBarColorRes(int color) {
        try {
            // Takes a color value, not a resource id; onCreate resolves R.color.bb before calling
            // this. Any exception is ignored and the color is left as it was.
            StatusBarUtil.setColor(this, color);
        } catch (Exception e) {
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();


    public SwipeBackLayout getSwipeLayout() {
        return swipeLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // getSwipeLayout() is non-null only after setContentView above, so this call must come
        // after it.
        getSwipeLayout().setEnablePullToBack(false);
        statusBarColor = getResources().getColor(R.color.bb);
        setStatusBarColorRes(statusBarColor);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // An exception thrown while saving state is ignored, so the bundle may be incomplete.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every call replaces the whole content with a fresh wrapper and then adds the inflated
        // layout inside the new swipe layout.
        super.setContentView(onFinished());
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        swipeLayout.addView(view);
    }
}
