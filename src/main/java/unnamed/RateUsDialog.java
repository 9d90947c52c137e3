package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.widget.AnimatedDialog;

/**
 * Asks the user to rate the app. "Rate" opens the app's Play Store page, "Not now" only closes the
 * dialog.
 */
public class RateUsDialog extends AnimatedDialog {

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    protected float getWidthRatio() {
        return 0.85f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_us;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rate_us_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.rate_us_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openStoreListing();
            }
        });
    }

    /**
     * Tries the Play Store app first, then any app that can show the page. Nothing happens when
     * neither is installed.
     */
    private void openStoreListing() {
        Uri uri = Uri.parse(DisplayTimeUtil.getPlayStoreUrl(context.getApplicationContext()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the page open from a dialog whose context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }
}
