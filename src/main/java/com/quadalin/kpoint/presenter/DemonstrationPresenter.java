/*
 * Presenter for a template's demonstration screen. It passes template and user ids to
 * DemonstrationModel and relays successful results to the view. getDemonstration and
 * cancelCollects each reuse a listener field, while getTemplateDetail builds a fresh listener per
 * call and hands the response string straight to the view. On error or failure no view method is
 * called.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.DemonstrationContract;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.DemonstrationModel;

public class DemonstrationPresenter implements DemonstrationContract.Presenter {
    @Override
    public void onClick(int position) {

    }

    private DemonstrationContract.View mView ;
    private DemonstrationModel mModel ;

    public DemonstrationPresenter(DemonstrationContract.View view) {
        this.mView = view;
        mModel = new DemonstrationModel();
    }

    @Override
    public void getDemonstration(String templateId, String userId) {
        mModel.getDemonstration(templateId, userId,listener);
    }

    private OnRequestChangeListener<String> listener=new OnRequestChangeListener<String>() {
        @Override
        public void onSuccess(String info) {
            // The response string is dropped; the view is only told the request succeeded.
            mView.setDemonstration();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * Takes the same template and user id pair as getDemonstration.
     */
    @Override
    public void cancelCollects(String templateId, String userId) {
        mModel.cancelCollects(templateId, userId,cancelCollectsListener);
    }

    private  OnRequestChangeListener<String> cancelCollectsListener =new OnRequestChangeListener<String>() {
        @Override
        public void onSuccess(String info) {
            // As with the listener above, only success is signalled, without the response.
            mView.setCancelCollects();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };

    @Override
    public void getTemplateDetail(String templateId) {
        mModel.templateDetail(templateId, new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String info) {
                mView.setTemplateDetail(info);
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
