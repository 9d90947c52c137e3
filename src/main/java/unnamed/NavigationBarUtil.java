package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    /**
     * Height in pixels of the system navigation bar, read from the framework's
     * navigation_bar_height (48 dp, so 144 px at density 3). Returns 0 where the framework has no
     * such dimension.
     */
    public static int getHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
