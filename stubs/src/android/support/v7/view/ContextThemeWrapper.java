// Stand-in for appcompat-v7's ContextThemeWrapper (appcompat is not served): Glide's
// DrawableDecoderCompat names this class, and the JVM must load it to verify Glide's drawable
// loading (a device does not). AppCompatResources stays absent, so Glide falls back to its own
// loader as it does on a device without appcompat.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, 0);
        getTheme().setTo(theme);
    }
}
