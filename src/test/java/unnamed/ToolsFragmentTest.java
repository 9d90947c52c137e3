/*
 * Robolectric tests of the tools tab. Each test opens the tab activity and clicks R.id.hk to reach
 * the tool rows. It then taps rows and checks which activity each tap starts, and for app lock
 * which service. The second test shows the notification cleaner row changing its target once
 * listener access is granted and the monitor service holds a notification.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.module.main.ApplockMainActivity;
import com.zenraren.cleaner.applock.service.LoadAppListService;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.deviceinfo.DeviceInfoActivity;
import com.zenraren.cleaner.deviceinfo.WifiSpeedActivity;
import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.storage.activity.BigFilesPickActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {
    /**
     * The activity from the latest startTools call; a second call replaces it with a new instance.
     */
    private Activity tools;

    private void startTools() {
        tools = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        tools.findViewById(R.id.hk).performClick();
        // Runs the main-looper tasks due within one second of simulated time, so work posted by
        // the click is done before any row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** ClickThrottle ignores taps less than a second (wall clock) apart. */
    private String tap(int id) throws InterruptedException {
        Thread.sleep(1010);
        tools.findViewById(id).performClick();
        // Lets work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Takes the oldest started-activity intent not yet read. If the tap started none, this
        // throws a NullPointerException and the test fails.
        return shadowOf(tools).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        startTools();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.o8).getVisibility());
        assertEquals(CpuActivity.class.getName(), tap(R.id.oe));
        // Drops the service starts recorded so far, so the read below gets the one the app lock
        // tap starts.
        shadowOf(tools).clearStartedServices();
        assertEquals(ApplockMainActivity.class.getName(), tap(R.id.o_));
        assertEquals(LoadAppListService.class.getName(),
                shadowOf(tools).getNextStartedService().getComponent().getClassName());
        assertEquals(BigFilesPickActivity.class.getName(), tap(R.id.o9));
        assertEquals(WifiSpeedActivity.class.getName(), tap(R.id.od));
        assertEquals(DeviceInfoActivity.class.getName(), tap(R.id.o7));

        // the CPU cooler's red point stays away once the cooler was opened
        startTools();
        // A new activity still hides the point, so the opened state lives outside the first
        // activity instance.
        assertEquals(View.GONE, tools.findViewById(R.id.o8).getVisibility());
    }

    @Test
    public void notificationCleanerRowOpensGuideUntilListenerHoldsNotifications() throws Exception {
        startTools();
        assertEquals(NotificationGuideActivity.class.getName(), tap(R.id.oa));

        // Grants listener access the way the platform records it: the package name, a slash, then
        // the listener's class name.
        Settings.Secure.putString(tools.getContentResolver(), "enabled_notification_listeners",
                tools.getPackageName() + "/" + NotificationMonitorService.class.getName());
        // the cleaner's switch on, as on a fresh install (PrefsStore2 outlives a test's application)
        PrefsStore2.getInstance(tools).putBoolean("notification_cleaner_switch_key", true);
        ServiceController<NotificationMonitorService> listener =
                Robolectric.buildService(NotificationMonitorService.class).create();
        NotificationMonitorService service = listener.get();
        Notification n = new Notification.Builder(tools, "chat").setContentTitle("Hi").build();
        // A notification from another package, with id 7 and uid 10123, handed straight to the
        // service through onNotificationPosted.
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 7,
                null, 10123, 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        assertEquals(NotificationCleanerActivity.class.getName(), tap(R.id.oa));
        // Runs the service's onDestroy so it does not carry into later tests.
        listener.destroy();
    }
}
