/*
 * Sends a WeChat payment request built from an order the server prepared. pay(PayOrderEntity)
 * registers the order's appid, checks that WeChat is installed, and then forwards the signed order
 * fields in a PayReq. The handler from setPayHandler is called here only on the not-installed
 * path, so it must be set before pay to see that failure.
 */
package com.quadalin.kpoint.pay;

import android.content.Context;

import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.entity.PayOrderEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * description:微信支付。支付结果由微信回调 wxapi.WXPayEntryActivity。
 */
public class Wechat implements IPay {
    private Context mContext;
    private PayHandler mPayHandler;

    public Wechat(Context context) {
        this.mContext = context;
    }

    @Override
    public void setPayHandler(PayHandler handler) {
        this.mPayHandler = handler;
    }

    @Override
    public void pay(PayOrderEntity order) {
        // The API object is created and registered on every call with the order's own appid, not
        // once at construction.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, order.appid);
        api.registerApp(order.appid);
        if (!api.isWXAppInstalled()) {
            Notification.showToastMsg("未安装微信");
            if (mPayHandler != null)
                mPayHandler.onPayFailure();
            return;
        }
        // Every field is copied unchanged from the order, because sign was computed over these
        // exact values.
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packageValue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        api.sendReq(req);
    }

    /**
     * Does nothing; WeChat pays from the order's payjson through pay(PayOrderEntity).
     */
    @Override
    public void pay(String orderInfo) {
    }
}
