/*
 * Cuts a JSON object out of text that may carry a byte order mark or wrapping characters.
 */
package com.quadalin.common.utils;

/**
 * JSON 文本处理
 */
public class JsonUtils {

    /**
     * 去掉 BOM 和首尾多余的字符，取第一个 "{" 到最后一个 "}" 之间的内容
     */
    public static String getJson(String text) {
        if (text == null) {
            return "";
        }
        String json = text.replace("\uFEFF", "").trim();
        int start = json.indexOf('{');
        int end = json.lastIndexOf('}');
        // Text with no { before a later } is returned trimmed but not cut.
        if (start >= 0 && end > start) {
            json = json.substring(start, end + 1);
        }
        return json;
    }
}
