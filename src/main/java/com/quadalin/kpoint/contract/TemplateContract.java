/*
 * Contract for a paged template list: getTemplates loads the first page and getNext the following
 * one, and the Model returns TemplateListEntity lists through a listener. The View replaces or
 * appends its list and is told when there are no more pages or loading failed, while census
 * reports a statistic by type and ID.
 */
package com.quadalin.kpoint.contract;

import com.quadalin.common.base.BaseModel;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;

import java.util.ArrayList;

/**
 * 分类模板列表（分页）
 */
public interface TemplateContract {

    interface View {
        void setTemplates(ArrayList<TemplateListEntity> list);

        void setNext(ArrayList<TemplateListEntity> list);

        void noMore();

        void setFailure();
    }

    interface Presenter {
        void onClick(int position);

        void getTemplates();

        void getNext();
    }

    interface Model extends BaseModel {
        void getTemplates(OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);

        void getNext(OnRequestChangeListener<ArrayList<TemplateListEntity>> listener);

        //统计
        void census(int type, String strID);
    }
}
