// Stand-in for the Umeng share SDK's WeChat callback activity (not served). No WeChat sign-in or
// share goes through Umeng here, so there is never a callback to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
