// Stand-in for the Douyin open SDK's TiktokOpenApi (not served).
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {

    /** Returns whether the request was handed to the Douyin app. */
    boolean share(Share.Request request);
}
