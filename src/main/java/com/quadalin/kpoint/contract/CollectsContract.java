/*
 * Declares the view, presenter and model roles for the favourites list. Model calls report back
 * through OnRequestChangeListener callbacks, and the view has separate entries for a full list, a
 * further page and a completed clear.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public interface CollectsContract {

    interface View {
        void setCollects(ArrayList<TemplateListEntity> list);

        //清空收藏成功
        void getCollectsClear();

        void setNext(ArrayList<TemplateListEntity> list);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int position);

        void getCollects();

        void getCollectsClear(String token);

        void getNext();
    }

    interface Model extends BaseModel {
        void getCollects(OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);

        void getNext(OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);

        /**
         * The clear request takes the token from the caller, while the two list requests take no
         * arguments.
         */
        void getCollectsClear(String token, OnRequestChangeListener<String> listener);
    }
}
