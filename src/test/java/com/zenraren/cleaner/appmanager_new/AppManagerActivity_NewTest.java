/*
 * Checks the newer app manager end to end on a ToolsDevice seeded with two installed apps. The
 * screen first asks for storage permission, and once the grant is delivered it lists the apps
 * largest first under a size summary. Checking a row and pressing uninstall fires the system
 * delete intent for that package. After the package is removed behind a pause and resume, the list
 * and the summary shrink. A second test opens the screen under its older class name and expects
 * the same summary.
 */
package com.zenraren.cleaner.appmanager_new;

import static com.zenraren.cleaner.ToolsDevice.install;
import static com.zenraren.cleaner.ToolsDevice.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ToolsDevice;
import com.zenraren.cleaner.appmanager.AppManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivity_NewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ToolsDevice.start();
        // Sizes are in bytes: 1000 + 5000000 = 5001000, which the summary shows as "5.00 MB", so
        // sizes are formatted in units of 1000.
        install("com.example.small", "Small app", 1000);
        install("com.example.big", "Big app", 5000000);
    }

    @After
    public void tearDown() {
        ToolsDevice.stop();
    }

    /**
     * Reads the text of a TextView found by id under the given view. It fails with an exception if
     * the id is not there.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void asksForStorageThenListsAppsBiggestFirstAndUninstallsTheChecked() {
        ActivityController<AppManagerActivity_New> controller =
                Robolectric.buildActivity(AppManagerActivity_New.class).setup();
        Activity activity = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The pause before granting and the resume after it put the grant in while the screen is
        // in the background, as the system permission dialog would.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric shows no permission dialog, so the result callback is delivered by hand with
        // request code 123.
        activity.onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Lets 500 ms pass so the app listing has finished before any view is read.
        pass(500);

        assertEquals("2 apps, 5.00 MB", text(activity.getWindow().getDecorView(), R.id.app_list_summary));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        assertEquals("Big app", text(list.getChildAt(0), R.id.app_list_name));
        assertEquals("5.00 MB  v1.2", text(list.getChildAt(0), R.id.app_list_size));
        assertEquals("Small app", text(list.getChildAt(1), R.id.app_list_name));

        // Clicking anywhere on the row checks its box; the uninstall button then acts on that
        // checked row.
        list.getChildAt(0).performClick();
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.app_list_check)).isChecked());
        activity.findViewById(R.id.app_list_uninstall).performClick();
        // The delete request goes out as an ACTION_DELETE intent with a package: URI, read from
        // the application's shadow.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.big", uninstall.getDataString());

        // The system's uninstall screen removes the app; back on the list, it is gone.
        controller.pause();
        shadowOf(app.getPackageManager()).deletePackage("com.example.big");
        controller.resume();
        pass(500);
        // Only the 1000-byte app is left, and it shows as "1.00 kB".
        assertEquals("1 apps, 1.00 kB", text(activity.getWindow().getDecorView(), R.id.app_list_summary));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.dw)).getChildCount());
    }

    @Test
    public void oldNameShowsTheSameList() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted before the screen is created, so here no result callback has
        // to be sent by hand.
        Activity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        pass(500);
        assertEquals("2 apps, 5.00 MB", text(activity.getWindow().getDecorView(), R.id.app_list_summary));
    }
}
