/*
 * Shows the user's saved templates in a staggered grid and lets them clear all of them.
 * CollectsPresenter loads data on every onResume and on pull or load-more, and calls back into
 * setCollects for the first page, setNext for further pages, and getCollectsClear after clearing.
 * mList is shared with TemplateAdapter, so each callback changes it in place and then notifies the
 * adapter. The delete icon and the empty-state view are toggled with the grid, so exactly one of
 * the grid and the empty view is visible after each callback.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.common.utils.DateUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.CollectsContract;
import com.quadalin.kpoint.entity.EventEntity;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.presenter.CollectsPresenter;
import com.quadalin.kpoint.ui.adapter.TemplateAdapter;
import com.quadalin.kpoint.ui.dialog.TipsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏页面
 */
public class CollectsAct extends BaseActivity implements View.OnClickListener, CollectsContract.View, AdapterView.OnItemClickListener {

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.img_close)
    ImageView image_close;
    @BindView(R.id.img_delete)
    ImageView img_delete;
    @BindView(R.id.gv_collects)
    XStaggerView gv_collects;
    @BindView(R.id.ll_no_collect)
    LinearLayout llNoCollect;

    private TemplateAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<TemplateListEntity> mList = new ArrayList<TemplateListEntity>();
    private CollectsPresenter presenter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collects);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        mAdapter = new TemplateAdapter(this, mList);
        gv_collects.setAdapter(mAdapter);
        // Pulling is disabled until setCollects gets a first result.
        gv_collects.setMode(XStaggerView.Mode.DISABLED);

        presenter = new CollectsPresenter(this);
    }

    @Override
    protected void setListener() {
        image_close.setOnClickListener(this);
        gv_collects.setOnItemClickListener(this);
        gv_collects.setXListViewListener(mOnRefreshListener);
        img_delete.setOnClickListener(this);
        llNoCollect.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current again after returning from
        // DemonstrationAct.
        presenter.getCollects();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_delete:
                TipsDialog dialog = new TipsDialog(this);
                dialog.setContent("确认清空收藏？");
                dialog.setOnButtonClickChangeListenr(mDialogClickListener);
                dialog.showDialog();
                break;
            // Tapping the empty-state view retries the load.
            case R.id.ll_no_collect:
                presenter.getCollects();
                break;
        }
    }

    @Override
    public void setCollects(ArrayList<TemplateListEntity> list) {
        gv_collects.onRefreshComplete();
        gv_collects.setRefreshTime(DateUtils.getStringDate(System.currentTimeMillis()));
        // A non-empty result replaces the list and turns on both pull directions. A page of fewer
        // than 10 items is then marked as the bottom, so no load-more follows.
        if (list.size() > 0) {
            gv_collects.setMode(XStaggerView.Mode.BOTH);
            gv_collects.setIsBottom(false);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();

            gv_collects.setVisibility(View.VISIBLE);
            llNoCollect.setVisibility(View.GONE);
            img_delete.setVisibility(View.VISIBLE);
            if (list.size() < 10) {
                gv_collects.setIsBottom(true);
            }
        } else {
            // With no items only pull-to-refresh stays on, and the empty view replaces the grid
            // and the delete icon.
            gv_collects.setMode(XStaggerView.Mode.PULL_FROM_START);
            llNoCollect.setVisibility(View.VISIBLE);
            gv_collects.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void getCollectsClear() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // Posts an EventEntity(-1, 0) on EventBus so that other subscribers learn the collection
        // was emptied.
        EventBus.getDefault().post(new EventEntity(-1, 0));
        llNoCollect.setVisibility(View.VISIBLE);
        gv_collects.setVisibility(View.GONE);
        img_delete.setVisibility(View.GONE);
    }

    @Override
    public void setNext(ArrayList<TemplateListEntity> list) {
        // An empty further page marks the grid bottom, which stops further load-more calls.
        gv_collects.onRefreshComplete();
        if (list.size() > 0) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            gv_collects.setIsBottom(true);
        }
    }

    @Override
    public void startAct(Class<?> clz, Bundle bundle) {
        startIntent(clz, bundle);
    }

    private XStaggerView.OnRefreshListener mOnRefreshListener = new XStaggerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.getCollects();
        }

        @Override
        public void onLoadMore() {
            presenter.getNext();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("demonstrationList", mList);
        // Grid positions count header views, so they are subtracted to index mList. With one
        // header, position 1 is item 0.
        bundle.putInt("position", position - gv_collects.getHeaderViewsCount());
        startIntent(DemonstrationAct.class, bundle);
    }

    private BaseDialog.OnButtonClickChangeListener mDialogClickListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickSure() {
            // Sends the stored user token, or an empty string if none is stored.
            presenter.getCollectsClear(AppApplication.get("user_token", ""));
        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickNeutral() {

        }
    };


}
