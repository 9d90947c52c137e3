/*
 * Static wrapper that sends screen views and events to one Google Analytics tracker. initialize
 * stores the context and builds the tracker once. Every tracking call checks isReady and sends
 * nothing before initialize or when creating the tracker failed. trackEvent and
 * trackEventWithLabel both pass into sendEvent with value 0 and a fresh EventBuilder.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

    private static Context appContext = null;
    private static Tracker tracker;

    public static void initialize(Context context){
        appContext = context;
        createTracker(appContext);
    }

    public static void trackScreen(String screenName) {
        if(isReady()) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackEvent(String category, String action) {
        trackEventWithLabel(category, action, null);
    }

    public static void trackEventWithLabel(String category, String action, String label) {
        sendEvent(category, action, label, 0, new HitBuilders.EventBuilder());
    }

    /**
     * Callers may pass an EventBuilder that already holds extra fields; the category, action,
     * label and value set here overwrite any it carries.
     */
    public static void sendEvent(String category, String action, String label, long value, HitBuilders.EventBuilder additionalParams) {
        if(isReady())
            tracker.send(additionalParams.setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }

    private static boolean isReady() {
        return appContext != null && tracker != null;
    }

    /**
     * Synchronized together with the null check so that concurrent initialize calls build only one
     * tracker; a failure is only logged and leaves tracker null.
     */
    private synchronized static void createTracker(Context context){
        if (tracker == null) {
            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                tracker = analytics.newTracker("UA-XXXXXXXX-X");
            } catch (Exception exc) {
                Log.e(Analytics.class.getSimpleName(), exc.getMessage(), exc);
            }
        }
    }
}
