// Stand-in for the Douyin open SDK's config (not served): holds the client key given to init.
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {

    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
