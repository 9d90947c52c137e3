package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Used in debuggable builds only. Turns the keyguard off for as long as the app runs, so a test
 * device that locks itself does not cover the screens being worked on. Needs the
 * DISABLE_KEYGUARD permission.
 */
public class DebugHelper {

    public static void provideLockManager(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock(context.getPackageName());
        keyguardLock.disableKeyguard();
    }
}
