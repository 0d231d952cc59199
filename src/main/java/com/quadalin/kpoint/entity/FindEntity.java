/*
 * Parses a titled, typed section whose list array is expanded into FindListEntity items, each
 * built from the JSON text of one array element.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindEntity implements BaseEntity {

    public String title;
    public String type;
    public ArrayList<FindListEntity> findList = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        title = jsonObject.optString("title");
        type = jsonObject.optString("type");

        // A missing or non-array list leaves findList as is; items are appended and never cleared,
        // so a second fromJson call on the same object adds to the earlier ones.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if(jsonArray != null){
            FindListEntity itemEntity;
            for(int i = 0; i < jsonArray.length(); ++i){
                itemEntity = new FindListEntity();
                itemEntity.fromJson(jsonArray.optString(i));
                findList.add(itemEntity);
            }
        }
    }
}
