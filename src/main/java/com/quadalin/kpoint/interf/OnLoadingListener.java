/*
 * Declares two no-argument callbacks, one for when loading starts and one for when it completes.
 */
package com.quadalin.kpoint.interf;

public interface OnLoadingListener {
    void onLoading();

    void onComplete();
}
