// Stand-in for the Douyin open SDK's Share (not served): the request object holds what the caller sets.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.DYMediaContent;

public class Share {

    public static class Request {
        public DYMediaContent mMediaContent;
        public String mState;
        public int mTargetApp;
    }
}
