/*
 * Shows the "more" page: a summary of days since first use and total space saved, plus items for
 * settings, feedback, sharing and rating. Views are found and click listeners wired in
 * onCreateView, and the summary is rebuilt on every resume so it reflects saves made on other
 * screens. The context stored in onAttach is used for the summary and the store launch, while the
 * feedback and share handlers cast getContext() to Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.event.RedPointEvent;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;

public class MoreFragment extends android.support.v4.app.Fragment {

    private TextView statusText;
    private TextView titleText;

    private LinearLayout settingsItem;
    private LinearLayout feedbackItem;
    private LinearLayout shareItem;
    private LinearLayout rateItem;

    /**
     * The Context passed to onAttach; updateSummary and openStoreListing read it.
     */
    private Context context;

    private void setupClickListeners() {
        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
            }
        });

        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.sendFeedback((Activity) getContext());
            }
        });

        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the red-point flag to false and posts RedPointEvent on the default EventBus
                // so its subscribers can update.
                PrefsStore2.getInstance(getContext()).putBoolean("red_point_once", false);
                org.greenrobot.eventbus.EventBus.getDefault().post(new RedPointEvent());

                // The chooser title is string fp and the app name joined by a space; the shared
                // text is the store link.
                String shareString = getContext().getString(R.string.fp) + " " + getContext().getString(R.string.app_name);

                android.support.v4.app.ShareCompat.IntentBuilder.from((Activity) getContext())
                        .setText((CharSequence) "https://play.google.com/store/apps/details?id=com.example.cleaner")
                        .setType("text/plain")
                        .setChooserTitle((CharSequence) shareString)
                        .startChooser();

            }
        });

        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing();
            }
        });
    }

    private void updateSummary() {
        // Elapsed milliseconds since "firsttime" are divided down to whole days, truncated, then 1
        // is added, so the first day counts as day 1: 36 hours gives 1, then 2.
        String days = "" + ((int) ((System.currentTimeMillis() - PrefsStore.getInstance().getLong("firsttime")) / 1000L / 60L / 60L / 24L) + 1);
        // Junk and boost savings are added as raw values before formatting; boost_save defaults to
        // 0 when absent.
        FormattedSize formattedSize = JunkSizeCalculator.formatSize(context, PrefsStore.getInstance().getLong("junk_save") + PrefsStore.getInstance().getLong("boost_save", 0));
        String statusStr = context.getResources().getString(R.string.el, days, formattedSize.number + formattedSize.unit);
        statusText.setText(statusStr);
    }

    /**
     * First tries the Play Store app by package. If that launch throws, such as when the app is
     * missing, it retries without a package so any handler of the URL can open it.
     */
    private void openStoreListing() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayTimeUtil.getPlayStoreUrl(context.getApplicationContext())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(DisplayTimeUtil.getPlayStoreUrl(context.getApplicationContext()));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the fallback also throws, the error is swallowed and nothing opens.
            try {
                context.startActivity(goToMarket);
                // Reached only after the fallback launch succeeds; its result is not used.
                PrefsHelper.shouldShowRateUs(getContext().getApplicationContext());
            } catch (Exception e1) {

            }
        }
    }

    private void initViews(View root) {
        statusText = (TextView) root.findViewById(R.id.of);
        titleText = (TextView) root.findViewById(R.id.og);

        settingsItem = (LinearLayout) root.findViewById(R.id.oh);
        feedbackItem = (LinearLayout) root.findViewById(R.id.oi);
        shareItem = (LinearLayout) root.findViewById(R.id.oj);
        rateItem = (LinearLayout) root.findViewById(R.id.ol);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The click listeners are wired after initViews(), since they need the item fields it
        // sets.
        View root = inflater.inflate(R.layout.cd, container, false);
        initViews(root);
        setupClickListeners();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so the days and saved size stay current.
        updateSummary();
    }
}
