/*
 * Starts a payment through the payment SDK on a worker thread and reports the outcome through an
 * IPay.PayHandler. pay(String) runs PayTask on a new thread, wraps the raw result string in a
 * Message and sends it to mHandler. mHandler runs on the looper of the thread that created this
 * object, and it maps the result status to success or failure. setPayHandler must be called before
 * the result arrives, or the outcome is dropped.
 */
package com.quadalin.kpoint.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.quadalin.kpoint.entity.PayOrderEntity;

/**
 * description:支付宝支付
 */
public class Alipay implements IPay {
    private Context mContext;
    private PayHandler mPayHandler;
    private static final int SDK_PAY_FLAG = 1;

    private static final String SDK_STATUS_RESULT = "9000";


    /**
     * The context is cast to Activity when paying, so it must be an Activity.
     */
    public Alipay(Context context) {
        this.mContext = context;
    }

    @Override
    public void setPayHandler(PayHandler handler) {
        this.mPayHandler = handler;
    }

    @Override
    public void pay(String orderInfo) {
        final String payInfo = orderInfo;
        /**
         *
         * 完整的符合支付宝参数规范的订单信息
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                // PayTask.pay blocks until the payment flow ends, which is why it runs off the
                // calling thread and returns its result by message.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressLint("HandlerLeak")
    private  Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Only SDK_PAY_FLAG messages are handled. Any status other than the success code,
                // including a null one, is reported as failure, because TextUtils.equals accepts
                // null.
                case SDK_PAY_FLAG: {

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, SDK_STATUS_RESULT)){
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (mPayHandler != null)
                            mPayHandler.onPaySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (mPayHandler != null)
                            mPayHandler.onPayFailure();
                    }
                    break;
                }

            }
        };
    };

    /**
     * 获取签名方式
     */
    private  String getSignType() {
        return "sign_type=\"RSA\"";
    }


    @Override
    public void pay(PayOrderEntity order) {
    }
}
