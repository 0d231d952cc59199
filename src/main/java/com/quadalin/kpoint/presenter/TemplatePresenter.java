/*
 * Presenter for a list of templates of one type, which is passed to TemplateModel at construction.
 * getTemplates loads the first list and getNext loads further ones. Both show the items when the
 * list is non-empty and call noMore when it is empty.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.TemplateContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.TemplateModel;

import java.util.ArrayList;

public class TemplatePresenter implements TemplateContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private TemplateContract.View mView ;
    private TemplateModel mModel ;

    public TemplatePresenter(TemplateContract.View view,String type) {
        this.mView = view;
        mModel = new TemplateModel(type);
    }

    @Override
    public void getTemplates() {
        mModel.getTemplates(new OnRequestChangeListener<ArrayList<TemplateListEntity>>(){
            @Override
            public void onSuccess(ArrayList<TemplateListEntity> info) {         {
                // An empty first load is reported as noMore rather than as a failure; an error or
                // failure of this request calls setFailure.
                if (info.size()>0)
                    mView.setTemplates(info);
                else
                    mView.noMore();
            }}

            @Override
            public void onFailure() {
                mView.setFailure();
            }

            @Override
            public void onError() {
                mView.setFailure();
            }


        });
    }

    @Override
    public void getNext() {
        // Unlike getTemplates, a next-page request that fails or errors produces no view callback.
        mModel.getNext(new OnRequestChangeListener<ArrayList<TemplateListEntity>>(){
            @Override
            public void onSuccess(ArrayList<TemplateListEntity> info){
                // info must be non-null here, since its size is read directly.
                if (info.size()>0)
                    mView.setNext(info);
                else
                    mView.noMore();
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFailure() {

            }
        });
    }
}
