// Stand-in for the Sketch 2.x library's DisplayOptions (not served): the options of a SketchImageView.
package me.panpf.sketch.request;

public class DisplayOptions {

    private boolean mDecodeGifImage;

    /** true plays a GIF as an animation; false shows its first frame. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.mDecodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return mDecodeGifImage;
    }
}
