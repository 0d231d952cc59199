/*
 * Bridges a template search screen and its model. The view asks for a search or for the next page,
 * and the presenter forwards the request to the model with a callback. Successful results are
 * handed back to the view. Two fixed listeners keep first-search results and next-page results
 * going to different view methods. The error and failure callbacks are empty, so the view gets no
 * call in those cases.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.TemplatesSearchContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.TemplatesSearchModel;

import java.util.ArrayList;

public class TemplatesSearchPresenter implements TemplatesSearchContract.Presenter {
    private TemplatesSearchContract.View mView;
    private TemplatesSearchModel mModel;

    public TemplatesSearchPresenter(TemplatesSearchContract.View view) {
        mView = view;
        mModel = new TemplatesSearchModel();
    }

    @Override
    public void getTemplatesSearch(String search) {
        mModel.getTemplatesSearch(search, listener);
    }

    @Override
    public void getNext() {
        // No query is passed here, so what the next page continues from is decided inside the
        // model.
        mModel.getNext(mNextListener);
    }

    private OnRequestChangeListener<ArrayList<TemplateListEntity>> listener = new OnRequestChangeListener<ArrayList<TemplateListEntity>>() {
        @Override
        public void onSuccess(ArrayList<TemplateListEntity> entities) {
            mView.setTemplatesSearch(entities);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };
    private OnRequestChangeListener<ArrayList<TemplateListEntity>> mNextListener = new OnRequestChangeListener<ArrayList<TemplateListEntity>>() {
        @Override
        public void onSuccess(ArrayList<TemplateListEntity> entities) {
            mView.setNext(entities);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };

    @Override
    public void onClick(int index) {

    }
}
