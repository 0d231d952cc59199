// Stand-in for the Sketch 2.x library's CancelCause (not served): why a display request was dropped.
package me.panpf.sketch.request;

public enum CancelCause {
    /** The view was given another image before this one arrived. */
    BE_REPLACED
}
