// Stand-in for the LanSong video SDK (not served): scales the layer from one factor to another.
package com.lansosdk.box;

public class ScaleAnimation extends Animation {
    private final float fromScale, toScale;

    public ScaleAnimation(long startUs, long durationUs, float fromScale, float toScale) {
        super(startUs, durationUs);
        this.fromScale = fromScale;
        this.toScale = toScale;
    }

    @Override
    protected void apply(Layer layer, float f) {
        layer.setScale(fromScale + (toScale - fromScale) * f);
    }
}
