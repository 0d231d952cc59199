/*
 * Serializable holder of five string fields; its fromJson ignores the input, so the fields change
 * only by direct assignment.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;

public class TemplateZipEntity implements BaseEntity, Serializable {

    public String config;
    public String music;
    public String mvColor;
    public String mvMask;
    public String bgVideo;

    @Override
    public void fromJson(String json) throws JSONException {}
}
