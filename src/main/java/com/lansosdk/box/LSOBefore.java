package com.lansosdk.box;

/**
 * Static wrappers over the native before1 to before7. The handle from openHandle is passed to the
 * others; closeDecoder (before5) closes it.
 */
public class LSOBefore {

    public static int readInt(long handle) {
        return before3(handle);
    }

    /**
     * Passes position, buffer and flag through unchanged.
     */
    public static long readFrameToBuffer(long handle, long position, byte[] buffer, boolean flag) {
        return before2(handle, position, buffer, flag);
    }

    public static long openHandle(String path) {
        return before1(path);
    }

    /** Closes a handle from openHandle. */
    public static int closeDecoder(long handle) {
        return before5(handle);
    }

    public static boolean checkFlag(long handle) {
        return before4(handle);
    }

    public static native long before1(String path);

    public static native long before2(long handle, long position, byte[] buffer, boolean flag);

    public static native int before3(long handle);

    public static native boolean before4(long handle);

    public static native int before5(long handle);

    public static native int before6(long handle);

    public static native int before7(long handle);

    public static int readIndex(long handle) {
        return before6(handle);
    }

    public static int readCount(long handle) {
        return before7(handle);
    }

}
