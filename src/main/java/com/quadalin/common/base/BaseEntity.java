/*
 * Lets an object fill its own fields by parsing a JSON string.
 */
package com.quadalin.common.base;

import org.json.JSONException;

/**
 * 实体基类：由JSON文本填充字段
 */
public interface BaseEntity {

    void fromJson(String json) throws JSONException;
}
