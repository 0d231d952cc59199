package com.quadalin.kpoint.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的第三方分享回调界面，处理回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
