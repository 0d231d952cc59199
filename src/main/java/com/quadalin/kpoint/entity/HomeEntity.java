/*
 * Parses the home-page payload into three lists: adv elements become BannerEntity items, nav
 * elements become ActionButtonEntity items and class elements become TemplateEntity items. Each
 * element's JSON text is handed to the matching entity's fromJson, and results are appended in
 * array order without clearing the lists first.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntity implements BaseEntity {

    public ArrayList<BannerEntity> bannerList = new ArrayList<>();      // 轮播项列表

    public ArrayList<ActionButtonEntity> buttonList = new ArrayList<>();// 操作按钮项列表

    public ArrayList<TemplateEntity> templateList = new ArrayList<>();

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        BannerEntity bannerEntity;
        // optJSONArray gives null for a missing or non-array adv, so the banner list is simply
        // left unchanged.
        JSONArray jsonArray = jsonObject.optJSONArray("adv");
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length(); ++i){
                bannerEntity = new BannerEntity();
                bannerEntity.fromJson(jsonArray.optString(i));
                bannerList.add(bannerEntity);
            }
        }

        ActionButtonEntity actionButtonEntity;
        JSONArray array = jsonObject.optJSONArray("nav");
        if(array != null){
            for(int i = 0; i < array.length(); ++i){
                actionButtonEntity = new ActionButtonEntity();
                actionButtonEntity.fromJson(array.optString(i));
                buttonList.add(actionButtonEntity);
            }
        }

        TemplateEntity templateEntity;
        // Unlike adv and nav, class is read with getJSONArray, which throws JSONException when the
        // key is missing, after the banner and button lists have already been filled.
        JSONArray classArray = jsonObject.getJSONArray("class");
        if(classArray != null){
            for(int i = 0; i < classArray.length(); ++i){
                templateEntity = new TemplateEntity();
                templateEntity.fromJson(classArray.optString(i));
                templateList.add(templateEntity);
            }
        }

    }
}
