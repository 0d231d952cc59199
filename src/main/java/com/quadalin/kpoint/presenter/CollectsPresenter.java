/*
 * Presenter for the collections screen. Each call forwards to CollectsModel with a listener, and
 * only a successful response reaches the view. getCollects loads the list, getNext fetches the
 * next page, and getCollectsClear sends the ids to clear and then tells the view the clear
 * finished. When a request errors or fails, no view method is called.
 */
package com.quadalin.kpoint.presenter;

import com.quadalin.kpoint.contract.CollectsContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.CollectsModel;

import java.util.ArrayList;

public class CollectsPresenter implements CollectsContract.Presenter {
    @Override
    public void onClick(int position) {
    }

    private CollectsContract.View mView ;
    private CollectsModel mModel ;

    /**
     * The model is created here, so each presenter owns its own model instance.
     */
    public CollectsPresenter(CollectsContract.View view) {
        this.mView = view;
        mModel = new CollectsModel();
    }

    @Override
    public void getCollects() {
        mModel.getCollects(listener);
    }

    @Override
    public void getCollectsClear(String ids) {
        mModel.getCollectsClear(ids,cliearListener);
    }

    @Override
    public void getNext() {
        mModel.getNext(mNextListener);
    }

  /**
   * Kept in a field, so the same listener instance serves every next-page request.
   */
  private OnRequestChangeListener<ArrayList<TemplateListEntity>> mNextListener =new OnRequestChangeListener<ArrayList<TemplateListEntity>>() {
      @Override
      public void onSuccess(ArrayList<TemplateListEntity> info) {
          mView.setNext(info);
      }

      @Override
      public void onError() {

      }

      @Override
      public void onFailure() {

      }
  };
    private OnRequestChangeListener<ArrayList<TemplateListEntity>> listener =new OnRequestChangeListener<ArrayList<TemplateListEntity>>() {
        @Override
        public void onSuccess(ArrayList<TemplateListEntity> info) {
            mView.setCollects(info);
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };
    private OnRequestChangeListener<String> cliearListener =new OnRequestChangeListener<String>() {
        @Override
        public void onSuccess(String info) {
            // The response body is not passed on; the view only learns that the clear succeeded.
            mView.getCollectsClear();
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure() {

        }
    };

}
