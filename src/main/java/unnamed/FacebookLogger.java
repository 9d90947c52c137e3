/*
 * Enum singleton that logs named app events; its logger is built from
 * CustomApplication.getInstance() when the enum first loads.
 */
package unnamed;

import com.facebook.appevents.AppEventsLogger;
import com.zenraren.cleaner.CustomApplication;

public enum FacebookLogger {

    INSTANCE;

    private AppEventsLogger eventLogger = AppEventsLogger.newLogger(CustomApplication.getInstance());

    public void logEvent(final String event) {

        if (eventLogger != null) {
            eventLogger.logEvent(event);
        }
    }
}
