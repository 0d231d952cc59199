// Stand-in for the LanSong video SDK (not served): a layer animation over [startUs, startUs +
// durationUs] of pad time. Layer.runAnimations calls run with the pad's current time; from the
// start on, the animation applies its value for that time (its end value once over).
package com.lansosdk.box;

public abstract class Animation {
    protected final long startUs;
    protected final long durationUs;
    private boolean visibleWhenValid = false;

    protected Animation(long startUs, long durationUs) {
        this.startUs = startUs;
        this.durationUs = durationUs;
    }

    /** When set, the layer is made visible while this animation runs. */
    public void setVisibleWhenValid(boolean visible) {
        visibleWhenValid = visible;
    }

    /** Fraction 0..1 of the animation reached at ptsUs, or -1 before its start. */
    protected final float fraction(long ptsUs) {
        if (ptsUs < startUs) {
            return -1;
        }
        if (durationUs <= 0 || ptsUs >= startUs + durationUs) {
            return 1.0f;
        }
        return (float) (ptsUs - startUs) / durationUs;
    }

    protected void run(Layer layer, long ptsUs) {
        float f = fraction(ptsUs);
        if (f >= 0) {
            if (visibleWhenValid && ptsUs <= startUs + durationUs) {
                layer.setVisibility(Layer.VISIBLE);
            }
            apply(layer, f);
        }
    }

    protected abstract void apply(Layer layer, float fraction);
}
