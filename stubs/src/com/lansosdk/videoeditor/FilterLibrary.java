// Stand-in for the LanSong video SDK (not served): its filter helpers, of which the app uses the
// adjuster.
package com.lansosdk.videoeditor;

import com.lansosdk.LanSongFilter.LanSongFilter;

public class FilterLibrary {

    /**
     * Adjusts a filter's strength from a 0..100 control. The filters draw nothing in this
     * stand-in, so the adjuster only keeps the filter and the level last set.
     */
    public static class FilterAdjuster {
        private final LanSongFilter filter;
        private int percent = -1;

        public FilterAdjuster(LanSongFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            percent = Math.max(0, Math.min(100, percentage));
        }
    }
}
