/*
 * Holds one template category, an id and a name, parsed from JSON; missing keys become empty
 * strings and non-JSON text throws JSONException.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateEntity implements BaseEntity {

    public String id;
    public String name;


    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
    }
}
