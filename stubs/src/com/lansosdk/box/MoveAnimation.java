// Stand-in for the LanSong video SDK (not served): moves the layer centre from (startX, startY) to
// (endX, endY), in pad pixels.
package com.lansosdk.box;

public class MoveAnimation extends Animation {
    private final float startX, startY, endX, endY;

    public MoveAnimation(long startUs, long durationUs, int startX, int startY, int endX, int endY) {
        super(startUs, durationUs);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    protected void apply(Layer layer, float f) {
        layer.setPosition(startX + (endX - startX) * f, startY + (endY - startY) * f);
    }
}
