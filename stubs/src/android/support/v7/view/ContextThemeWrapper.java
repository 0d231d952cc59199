// Stand-in for appcompat-v7's ContextThemeWrapper (appcompat is not served): Glide builds one when it
// loads a placeholder or error drawable by resource id, and falls back to the support-v4 loader when
// the rest of appcompat is missing; the class itself must exist. A context whose theme is the given one.
package android.support.v7.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class ContextThemeWrapper extends ContextWrapper {

    private final Resources.Theme mTheme;

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base);
        mTheme = theme;
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme;
    }
}
