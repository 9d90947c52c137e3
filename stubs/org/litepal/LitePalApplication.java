// Stand-in for LitePal's LitePalApplication (org.litepal), a library the registry does not serve:
// the Application whose context org.litepal.crud.DataSupport opens its SQLite database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("The application does not extend LitePalApplication.");
        }
        return sContext;
    }
}
