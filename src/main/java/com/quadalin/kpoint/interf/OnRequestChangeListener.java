/*
 * Reports the outcome of a request: onSuccess receives the parsed data, and the models call
 * onError for server or parse errors and onFailure when the handler reports failure.
 */
package com.quadalin.kpoint.interf;

public interface OnRequestChangeListener<T> {

    void onSuccess(T t);

    void onError();

    void onFailure();
}
