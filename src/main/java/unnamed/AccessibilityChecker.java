package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class AccessibilityChecker {

    /**
     * True when accessibility is on and one of the enabled services belongs to this app (its
     * SettingAbService). The list in secure settings reads like "pkg/.Service:pkg2/.Other".
     */
    public static boolean isServiceEnabled(Context context) {
        int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (accessibilityEnabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            ComponentName service = ComponentName.unflattenFromString(splitter.next());
            if (service != null && context.getPackageName().equals(service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
