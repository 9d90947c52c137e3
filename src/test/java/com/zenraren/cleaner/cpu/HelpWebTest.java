/*
 * Checks that the help screen loads its page from the APK's assets through the WebView, and that
 * the English page file exists there.
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenraren.cleaner.R;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpWebTest {
    /** The help page of the device's language (English here) is loaded from the app's assets. */
    @Test
    public void loadsTheBundledHelpPage() throws Exception {
        HelpWeb help = Robolectric.buildActivity(HelpWeb.class).setup().get();
        // Robolectric's WebView shadow records the last URL loaded instead of rendering it.
        String url = shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl();
        assertEquals("file:///android_asset/web_en.html", url);
        // Reading one byte proves the asset is present and not empty.
        try (InputStream page = help.getAssets().open("web_en.html")) {
            assertEquals(true, page.read() != -1);
        }
    }
}
