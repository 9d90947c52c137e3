/*
 * Static tint helpers that act only on drawables implementing TintAwareDrawable and do nothing for
 * any other drawable. wrap() puts a drawable that lacks tint support inside a TintDrawableWrapper,
 * so setTint, setTintList and setTintMode take effect when they are called on the returned object.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.TintAwareDrawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class DrawableCompat {

    /**
     * Returns the same instance when it already supports tint. Callers must keep and use the
     * returned drawable.
     */
    public static Drawable wrap(Drawable drawable) {
        if (!(drawable instanceof TintAwareDrawable)) {
            drawable = new TintDrawableWrapper(drawable);
        }
        return drawable;
    }

    /**
     * Does nothing for a drawable that was not wrapped first.
     */
    public static void setTint(Drawable drawable, int tint) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTint(tint);
        }
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintList(tint);
        }
    }

    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser,
                               AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // The theme argument is not used; the three-argument Drawable.inflate is called.
        drawable.inflate(res, parser, attrs);
    }

    /**
     * Sets the blending mode used to apply the tint to this drawable.
     */
    public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintMode(tintMode);
        }
    }

}
