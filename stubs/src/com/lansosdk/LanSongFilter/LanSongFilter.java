// Stand-in for the LanSong video SDK (not served): base of its GPU filters. The shaders are not
// rebuilt, so no filter draws anything; a filter keeps its name and the settings it is given.
package com.lansosdk.LanSongFilter;

public class LanSongFilter {
    private String filterName;

    public LanSongFilter() {}

    public LanSongFilter(String name) {
        filterName = name;
    }

    public void setFilterName(String name) {
        filterName = name;
    }

    public String getFilterName() {
        return filterName;
    }
}
