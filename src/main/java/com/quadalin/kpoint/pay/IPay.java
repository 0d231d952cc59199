/*
 * Common contract for payment methods: set a result handler, then start a payment from an order
 * object or a prepared order string.
 */
package com.quadalin.kpoint.pay;

import com.quadalin.kpoint.entity.PayOrderEntity;

/**
 * description:支付
 */
public interface IPay {
    void setPayHandler(PayHandler handler);
    void pay(PayOrderEntity order);
    void pay(String orderInfo);
    interface PayHandler {
        void onPaySuccess();
        void onPayFailure();
        void onPayErros(String... args);
    }
}
