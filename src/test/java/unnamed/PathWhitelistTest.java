/*
 * Checks that PathWhitelist.add keeps entries already saved by PrefsHelper.setIgnoreSet when it
 * writes. The check reads the default SharedPreferences XML file straight from disk.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PathWhitelistTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAppAddedToAnIgnoreListStoredEarlierIsWrittenToDisk() throws Exception {
        PrefsHelper.setIgnoreSet(app, new HashSet<>(Collections.singleton("com.example.kept")));
        // Clearing the static instance field makes getInstance build a new object that has to load
        // the stored set rather than reuse cached state.
        ReflectionHelpers.setStaticField(PathWhitelist.class, "instance", null); // a new process

        PathWhitelist.getInstance(app).add("com.example.game");
        // Waiting on QueuedWork flushes SharedPreferences disk writes queued by apply(), so the
        // file is current before it is read.
        QueuedWork.waitToFinish();

        File prefs = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        String stored = new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8);
        // The stored text is the failure message, so a miss shows what was written.
        assertTrue(stored, stored.contains("com.example.kept") && stored.contains("com.example.game"));
    }
}
