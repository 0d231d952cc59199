/*
 * Parses a raw payment result string made of key={value} items joined by ';'. Only the
 * resultStatus value is kept; memo, result and any other items are matched and skipped.
 */
package com.quadalin.kpoint.pay;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:支付宝同步返回结果，格式 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    /**
     * One "key={value}" item; a value runs to the "}" that ends the string or precedes the next
     * ";key={", so braces and ";" inside result (a JSON text) are kept.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    /**
     * Stays null for empty input or when no resultStatus item matches. If the key appears twice,
     * the later value wins.
     */
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher matcher = ITEM.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
