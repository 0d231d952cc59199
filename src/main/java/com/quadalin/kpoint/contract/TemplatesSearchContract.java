/*
 * Contract for paged template search: getTemplatesSearch starts a search by keyword and getNext
 * loads the following page, both fed by Model calls that return TemplateListEntity lists through a
 * listener. The View shows the first page with setTemplatesSearch, appends later pages with
 * setNext and opens activities with a Bundle.
 */
package com.quadalin.kpoint.contract;

import android.os.Bundle;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

/**
 * 模板搜索（分页）
 */
public interface TemplatesSearchContract {

    interface View {
        void setTemplatesSearch(ArrayList<TemplateListEntity> list);

        void setNext(ArrayList<TemplateListEntity> list);

        void startAct(Class<?> cls, Bundle bundle);
    }

    interface Presenter {
        void onClick(int index);

        void getTemplatesSearch(String search);

        void getNext();
    }

    interface Model extends BaseModel {
        void getTemplatesSearch(String keyword, OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);

        void getNext(OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);
    }
}
