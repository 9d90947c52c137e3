/*
 * Result panel shown after a cleaning action. It inflates its own layout, fills the title and size
 * from a byte count and a source tag, and hosts an ad view. It can also show a dismissible
 * rate/feedback strip and a row prompting for notification access. animateIn fades and slides the
 * panel up, then fills it through showResult. Host activities attach a shared click listener to
 * the boost, clean and rate rows through setStartExtraListener.
 */
package com.zenraren.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.old.BoostResultActivity;
import com.zenraren.cleaner.cpu.NewCpuActivity;
import com.zenraren.cleaner.junkclean.old.JunkCleanResultActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;

import unnamed.AppLogger;
import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.FacebookLogger;
import unnamed.FormattedSize;
import unnamed.JunkSizeCalculator;
import unnamed.PrefsStore2;
import unnamed.RateUsDialog;

public class CleanResultView extends FrameLayout implements View.OnClickListener {
    /**
     * Kept separately from getContext() because onClick casts it to Activity to send feedback, so
     * the panel must be built with an Activity context.
     */
    private Context context;
    FrameLayout redPointLayout;
    private TextView titleView;
    private CustomFontTextView titleText;
    private LinearLayout resultLayout;
    private LinearLayout lockLayout;
    private TextView subtitleView;
    private LinearLayout cpuLayout;
    private LinearLayout junkCleanLayout;
    private LinearLayout boostLayout;
    private LinearLayout cleanLayout;
    private LinearLayout rateLayout;
    private LinearLayout adContainer;

    public CleanResultView(Context mContext) {
        super(mContext);
        this.context = mContext;
        initView();
    }

    public CleanResultView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.context = mContext;
        initView();
    }

    public CleanResultView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.context = mContext;
        initView();
    }

    private void initView() {
        View view = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.ba, this, true);
        titleView = (TextView) view.findViewById(R.id.pm);
        resultLayout = (LinearLayout) view.findViewById(R.id.pn);
        subtitleView = (TextView) view.findViewById(R.id.pq);
        titleText = (CustomFontTextView) view.findViewById(R.id.pl);
        cpuLayout = (LinearLayout) view.findViewById(R.id.k6);
        junkCleanLayout = (LinearLayout) view.findViewById(R.id.k8);
        lockLayout = (LinearLayout) view.findViewById(R.id.k9);
        boostLayout = (LinearLayout) view.findViewById(R.id.k_);
        cleanLayout = (LinearLayout) view.findViewById(R.id.pe);
        rateLayout = (LinearLayout) view.findViewById(R.id.u5);
        adContainer = (LinearLayout) view.findViewById(R.id.k4);

        // The rate/feedback strip is shown until "red_point_twice" is stored as true. Only the
        // feedback button stores that flag; the close button hides the strip only for this
        // instance.
        if (!PrefsStore2.getInstance(getContext()).getBooleanWithDefault("red_point_twice", false)) {
            redPointLayout = (FrameLayout) findViewById(R.id.k3);
            redPointLayout.setVisibility(View.VISIBLE);
            ImageView closeRedPointBtn = (ImageView) redPointLayout.findViewById(R.id.qx);
            Button redPoint = (Button) redPointLayout.findViewById(R.id.r0);
            Button redPointContent = (Button) redPointLayout.findViewById(R.id.qz);
            closeRedPointBtn.setOnClickListener(this);
            redPoint.setOnClickListener(this);
            redPointContent.setOnClickListener(this);
        }
        // The lock-access row appears only on API 18 and above, when "open_lock" is set and the
        // notification listener is not yet enabled. Otherwise it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && PrefsStore2.getInstance(context).getBoolean("open_lock")) {
            if (!NotificationMonitorService.isListenerEnabled(getContext().getApplicationContext())) {
                lockLayout.setVisibility(View.VISIBLE);
            }
        }

        // These branches only log which host activity inflated the panel; they change no view
        // state.
        if (context instanceof BoostResultActivity) {
            Log.d("CleanResultView", "init: BoostResultActivity");
        } else if (context instanceof JunkCleanResultActivity) {
            Log.d("CleanResultView", "init: JunkCleanResultActivity");
        } else if (context instanceof NewCpuActivity) {
            Log.d("CleanResultView", "init: NewCpuActivity");
        }
    }


    /**
     * Clears only the boost and clean rows. The rate row keeps any listener given by
     * setStartExtraListener.
     */
    public void resetListeners() {
        boostLayout.setOnClickListener(null);
        cleanLayout.setOnClickListener(null);
    }


    /**
     * fromWhere may be null or empty, which selects the default title and shows the CPU row. This
     * method only ever makes rows visible, so a second call with another tag leaves earlier rows
     * showing.
     */
    public void showResult(long size,String fromWhere) {
        if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("from_junk_clean")) {
            titleText.setText(R.string.i1);
            junkCleanLayout.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("from_cpu_down")) {
            titleText.setText(R.string.ha);
            cpuLayout.setVisibility(VISIBLE);
            junkCleanLayout.setVisibility(VISIBLE);
        } else {
            titleText.setText(R.string.hb);
            cpuLayout.setVisibility(VISIBLE);
        }
        // With nothing freed, the size number and subtitle are made INVISIBLE, so they keep their
        // space, and a text-only title takes their place. For the default tag the title text stays
        // as the layout set it.
        if (size == 0) {
            resultLayout.setVisibility(View.INVISIBLE);
            subtitleView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("from_cpu_down"))
                titleView.setText(R.string.e7);
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("from_junk_clean")){
                titleView.setText(getContext().getString(R.string.eg));
            }

        } else {
            // For "from_cpu_down" the byte count is not displayed even when non-zero. For example,
            // size 5,000,000 with that tag shows only the fixed R.string.gi text.
            if (!TextUtils.isEmpty(fromWhere) && fromWhere.equals("from_cpu_down")) {
                resultLayout.setVisibility(View.INVISIBLE);
                subtitleView.setVisibility(View.INVISIBLE);

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.gi));
            } else {
                // Other tags show the size split into a number and a unit, placed in two separate
                // text views.
                FormattedSize formattedSize = JunkSizeCalculator.formatSize(getContext().getApplicationContext(), size);
                ((TextView) findViewById(R.id.po)).setText(formattedSize.number);
                ((TextView) findViewById(R.id.pp)).setText(formattedSize.unit);
            }
        }
    }

    /**
     * Makes the panel itself visible as well, so an ad can appear before animateIn runs. Any
     * earlier ad is removed first, so the container holds one child at most after this call.
     */
    public void addAdView(View view) {
        setVisibility(View.VISIBLE);
        AppLogger.logInfo("XXX  ","showViewWithAnimation addAdView: --->");
        if (adContainer.getChildCount() != 0) {
            adContainer.removeAllViews();
            adContainer.addView(view);
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.addView(view);
            adContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The slide starts half the screen height below its final place. For example, on a 1920 px
     * tall display it moves from 960 px to 0 over 400 ms while fading in, accelerating toward the
     * end.
     */
    public void animateIn(final long size,final String fromPage) {
        AppLogger.logInfo("XXXXX","showViewWithAnimation: "+size);

        final int screenHalfHeight = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        final ObjectAnimator showViewAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationY", screenHalfHeight, 0f));
        showViewAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The start values are set in onAnimationStart so the panel does not flash at its
                // resting place before the first frame. Content is filled here, so showResult runs
                // only when the animation actually starts.
                setTranslationY(screenHalfHeight);
                setAlpha(0.0f);
                setVisibility(VISIBLE);
                showResult(size,fromPage);

            }
        });
        showViewAnimator.setDuration(400).setInterpolator(new AccelerateInterpolator());
        showViewAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the strip without saving the flag, so it comes back the next time the panel is
            // inflated.
            case R.id.qx:
                redPointLayout.setVisibility(View.GONE);
                break;
            case R.id.qz:
                // The flag is saved before feedback is sent, so the strip stays hidden in later
                // panels even if sendFeedback throws.
                PrefsStore2.getInstance(getContext()).putBoolean("red_point_twice", true);
                AppUtil.sendFeedback((Activity) context);
                redPointLayout.setVisibility(View.GONE);
                break;
            case R.id.r0:
                // Both events are logged before the dialog is built, so they are recorded even
                // when constructing or showing the dialog fails and the exception is swallowed.
                FacebookLogger.INSTANCE.logEvent("btn_click_rate_us");
                Analytics.trackEvent("rate_us_category", "btn_click_rate_us");
                try {
                    RateUsDialog dialog = new RateUsDialog(getContext());
                    dialog.show();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves all three rows, so the caller must tell them apart by view id.
     */
    public void setStartExtraListener(OnClickListener listener) {
        boostLayout.setOnClickListener(listener);
        cleanLayout.setOnClickListener(listener);
        rateLayout.setOnClickListener(listener);
    }
}
