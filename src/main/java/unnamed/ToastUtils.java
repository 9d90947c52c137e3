package unnamed;

import android.widget.Toast;

import com.zenraren.cleaner.CustomApplication;

/**
 * Toasts shown with the application context, so they stay on screen after the calling activity
 * finishes.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(CustomApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
