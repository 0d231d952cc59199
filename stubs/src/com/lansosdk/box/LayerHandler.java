// Stand-in for the LanSong video SDK (not served): delivers a layer's available (804) message to
// its listener on the layer's looper.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LayerHandler extends Handler {
    private final Layer layer;

    public LayerHandler(Layer owner, Layer layer, Looper looper) {
        super(looper);
        this.layer = layer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 804 && layer.layerAvailableListener != null) {
            layer.layerAvailableListener.onAvailable(layer);
        }
    }
}
