/*
 * Shows an About screen with a title and the app's version, using the inherited status bar colour
 * as its background. The base class supplies the layout through getLayoutId and the view setup
 * through initViews. The back button closes the screen, and each resume reports the screen to
 * analytics.
 */
package com.zenraren.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.activity.BaseActivity;

import unnamed.Analytics;
import unnamed.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts from the caller's context with no extra flags, so a non-Activity context may need a
     * new-task flag that this method does not add.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    private LinearLayout rootLayout;
    private FrameLayout backButton;
    private TextView titleView;
    private TextView versionView;
    private String titleText;
    private String versionText;

    @Override
    public int getLayoutId() {
        return R.layout.a1;
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.pg);
        backButton = (FrameLayout) findViewById(R.id.ph);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.gy);
        versionView = (TextView) findViewById(R.id.ds);
        titleText = getResources().getString(R.string.bg);
        versionText = getResources().getString(R.string.gl);
        // statusBarColor is not declared in this class; it comes from BaseActivity, so the page
        // background matches whatever colour the base class chose.
        rootLayout.setBackgroundColor(statusBarColor);
        titleView.setText(titleText);
        // version name
        String appVersion = AppUtil.getAppVersion(this, getPackageName());
        // The shown string is the label resource followed directly by the version name, so any
        // space between them must be part of the resource text.
        versionView.setText(versionText + appVersion);
    }

    @Override
    public void onClick(View view) {
        // The back frame is the only view registered with this listener, so any other id falls
        // through to the no-op default.
        switch (view.getId()) {
            case R.id.ph:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("AboutActivity");
    }
}
