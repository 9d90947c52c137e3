/*
 * Pop-up settings menu that builds one ripple row per entry of a string array and acts on a row by
 * its index. Any completed ripple, and any touch that reaches the frame, hides the menu first. Row
 * 2 carries a red point kept in PrefsStore2 under "red_point_once"; tapping that row clears the
 * flag, posts a RedPointEvent on the default EventBus and opens a share chooser. Some actions cast
 * the context to Activity, so the view must be inflated with an Activity context.
 */
package com.zenraren.cleaner.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ShareCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.FacebookLogger;
import unnamed.Analytics;
import unnamed.RateUsDialog;
import com.zenraren.cleaner.event.RedPointEvent;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;
import unnamed.AppUtil;
import unnamed.PrefsStore2;

import org.greenrobot.eventbus.EventBus;

public class SettingMenuView extends FrameLayout {

    LinearLayout menuArea;
    String[] menuTitles;
    private ImageView redPointView;

    public SettingMenuView(Context context) {
        super(context);
        setupMenu();
    }

    public SettingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMenu();
    }

    public SettingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMenu();
    }

    private void setupMenu(){

        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root=inflater.inflate(R.layout.setting_menu_view,this,true);
        menuArea=(LinearLayout)root.findViewById(R.id.menu_area);
        menuTitles=getResources().getStringArray(R.array.main_menu_settings);

        // Each row is inflated straight into menuArea, so the new row is its last child; the row's
        // index is stored as the tag that the click listener switches on.
        for (int i = 0; i <menuTitles.length ; i++) {
            inflater.inflate(R.layout.setting_menu_item, menuArea);
            ViewGroup item=(ViewGroup)menuArea.getChildAt(menuArea.getChildCount()-1);
            item.setTag(i);
            ((RippleView)item).setOnRippleCompleteListener(menuClickListener);

            ((TextView)item.getChildAt(0)).setText(menuTitles[i]);
            // Row 2 has a red point as its second child, shown until "red_point_once" is false.
            if (i==2){
                // redPointView stays null when the array has fewer than three entries.
                redPointView=(ImageView) item.getChildAt(1);
                if (PrefsStore2.getInstance(getContext()).getBooleanWithDefault("red_point_once",true)){
                    redPointView.setVisibility(VISIBLE);
                } else {
                    redPointView.setVisibility(GONE);
                }
            }
        }
    }
    RippleView.OnRippleCompleteListener menuClickListener=new RippleView.OnRippleCompleteListener() {
        @Override
        public void onRippleComplete(RippleView rippleView) {
            // Hiding before acting closes the menu whatever the action; tags past 3 only hide it.
            int tag=(int)rippleView.getTag();
            setVisibility(GONE);
            switch(tag){
                case 0:
                    SettingsActivity.start((Context)getContext());
                    break;
                case 1:
                    AppUtil.sendFeedback((Activity)getContext());
                    break;
                case 2:
                    // Clearing the flag keeps the red point hidden on the next setupMenu, and the
                    // event lets other screens drop their own red point.
                    PrefsStore2.getInstance(getContext()).putBoolean("red_point_once",false);
                    EventBus.getDefault().post(new RedPointEvent());//发送移除红点的事件
                    redPointView.setVisibility(GONE);
                    // Shares a plain-text link through the system chooser, titled with the share
                    // label and the app name.
                    ShareCompat.IntentBuilder.from((Activity)getContext())
                            .setText((CharSequence)"https://play.google.com/store/apps/details?id=com.example.cleaner")
                            .setType("text/plain")
                            .setChooserTitle((CharSequence)(getContext().getString(R.string.share)+" "+getContext().getString(R.string.app_name)))
                            .startChooser();
                    break;
                case 3:
                    // Records the tap with two analytics loggers before opening the rating dialog.
                    FacebookLogger.INSTANCE.logEvent("settings_rate_us");
                    Analytics.trackEvent("setting_category","settings_rate_us");
                    new RateUsDialog(getContext()).show();
                    break;
            }
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setVisibility(GONE);
        return true;
    }
}
