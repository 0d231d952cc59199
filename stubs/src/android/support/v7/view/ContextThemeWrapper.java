// Stand-in for the support library's appcompat-v7 ContextThemeWrapper (not served): Glide names it when
// it loads a placeholder or error drawable; a context wrapper whose theme is the given one.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
