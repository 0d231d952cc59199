// Stand-in for the Douyin open SDK's DYMediaContent (not served): holds the media object to share.
package com.bytedance.sdk.open.aweme.base;

public class DYMediaContent {
    public DYVideoObject mMediaObject;
}
