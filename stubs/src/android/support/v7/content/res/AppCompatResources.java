// Stand-in for the support library's appcompat-v7 AppCompatResources (not served): Glide loads placeholder
// and error drawables through it; the drawable of the context's resources and theme.
package android.support.v7.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class AppCompatResources {

    private AppCompatResources() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
