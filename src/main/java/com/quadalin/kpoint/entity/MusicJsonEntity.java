/*
 * Parses a music item with a name, a url and a points array whose elements are kept as strings.
 */
package com.quadalin.kpoint.entity;

import android.text.TextUtils;

import com.quadalin.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicJsonEntity implements BaseEntity {

    public String name;
    public String url;
    public ArrayList<String> points = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {

        if (TextUtils.isEmpty(json)){
            return;
        }
        JSONObject jsonObject = new JSONObject(json);
        name = jsonObject.optString("name");
        url = jsonObject.optString("url");

        // Each element goes through optString, so a number such as 1.5 is kept as the text "1.5";
        // points is appended to and never cleared, and a missing array leaves it unchanged.
        JSONArray jsonArray = jsonObject.optJSONArray("points");
        if (jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                points.add(jsonArray.optString(i));
            }
        }
    }
}
