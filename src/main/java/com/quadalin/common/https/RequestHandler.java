package com.quadalin.common.https;

import com.quadalin.common.https.entity.HttpResponse;

/**
 * Outcome of one ApiHttpClient request, delivered on the main thread. Exactly one method is
 * called per request, unless the request was cancelled.
 */
public interface RequestHandler {

    //status.succeed 为1
    void onSucceed(HttpResponse response);

    //返回已解析，但 status.succeed 不为1
    void onError(HttpResponse response);

    //网络错误，或返回无法解析
    void onFailure();
}
