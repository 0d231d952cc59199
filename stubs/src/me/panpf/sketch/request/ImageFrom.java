// Stand-in for the Sketch 2.x library's ImageFrom (not served): where a shown image came from.
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK, LOCAL, MEMORY_CACHE
}
