package unnamed;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.view.View;

/**
 * The blurred backgrounds of the app-lock screens, and the usage-access check that the lock needs
 * to see which app is in front.
 */
public class BlurUtils {
    /**
     * The bitmap is drawn at 1/8 of the view's size; the blur needs no more, and the background
     * drawable stretches it back over the view.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 4;
    /**
     * Three box blurs in a row come close to a Gaussian blur.
     */
    private static final int PASSES = 3;

    /**
     * Below Android 5 there is no usage access to grant, so this is true there.
     */
    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Draws the drawable stretched over a bitmap of 1/8 the view's size. Before the view is laid
     * out, the drawable's own size is used.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, View view) {
        int width = view.getWidth() > 0 ? view.getWidth() : drawable.getIntrinsicWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : drawable.getIntrinsicHeight();
        width = Math.max(1, width / SCALE);
        height = Math.max(1, height / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy; the source bitmap is left as it is.
     */
    public static Bitmap blur(Bitmap source) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static void setBlurredBackground(Context context, Bitmap bitmap, View view) {
        view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Averages each pixel with the RADIUS pixels on either side, along the rows or the columns,
     * with a running sum per channel. Pixels past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int step = rows ? 1 : width;
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * width : line;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int pixel = in[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int leaving = in[start + clamp(i - RADIUS, length) * step];
                int entering = in[start + clamp(i + RADIUS + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
