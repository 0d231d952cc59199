// Stand-in for the LanSong video SDK (not served): turns the layer by the given angle in degrees.
package com.lansosdk.box;

public class RotateAnimation extends Animation {
    private final float angle;

    public RotateAnimation(long startUs, long durationUs, float angle) {
        super(startUs, durationUs);
        this.angle = angle;
    }

    @Override
    protected void apply(Layer layer, float f) {
        layer.setRotate(angle * f);
    }
}
