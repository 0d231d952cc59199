// Stand-in for the Sketch 2.x library's ErrorCause (not served): why an image could not be shown.
package me.panpf.sketch.request;

public enum ErrorCause {
    URI_INVALID, DOWNLOAD_FAILED, DECODE_FAILED
}
