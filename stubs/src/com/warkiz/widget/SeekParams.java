// Stand-in for the IndicatorSeekBar library's SeekParams (not served): the state reported while seeking.
package com.warkiz.widget;

public class SeekParams {

    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
