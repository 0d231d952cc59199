// Stand-in for the Sketch 2.x library's DisplayListener (not served): told on the main thread how a
// display request went.
package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;

import me.panpf.sketch.decode.ImageAttrs;

public interface DisplayListener {

    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onCanceled(CancelCause cause);

    void onError(ErrorCause cause);
}
