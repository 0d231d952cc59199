// Stand-in for the Douyin open SDK's TikTokOpenApiFactory (not served). init keeps the config;
// create hands out an api that cannot share, since there is no Douyin app here.
package com.bytedance.sdk.open.aweme.impl;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokOpenApiFactory {

    private static TikTokOpenConfig sConfig;

    public static boolean init(TikTokOpenConfig config) {
        sConfig = config;
        return config != null;
    }

    public static TiktokOpenApi create(final Activity activity) {
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                Log.w("TikTokOpenApi", "no Douyin app to share to"
                        + (sConfig == null ? " (not initialised)" : "") + ": " + request.mState);
                return false;
            }
        };
    }
}
