// Stand-in for the appcompat-v7 library's ContextThemeWrapper (not served). Glide links it when it
// loads a placeholder or error drawable; on the JVM the class must exist for Glide's
// DrawableDecoderCompat to load at all. Glide's next call, into AppCompatResources, is still
// missing, which Glide catches and then loads the drawable through the support library.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
