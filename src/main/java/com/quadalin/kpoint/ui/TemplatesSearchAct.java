/*
 * Template search screen: a typed query is sent to a TemplatesSearchPresenter, and the results
 * fill a staggered grid. Results come back through setTemplatesSearch for a new search and through
 * setNext for further pages. Pull-to-refresh repeats the search with the current text, load-more
 * asks the presenter for the next page, and tapping a result opens DemonstrationAct with the whole
 * list and the tapped index. The grid starts with pulling disabled and enables loading from the
 * end only once a search returns items.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.DateUtils;
import com.quadalin.common.utils.KeyboardUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.TemplatesSearchContract;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.presenter.TemplatesSearchPresenter;
import com.quadalin.kpoint.ui.adapter.TemplateAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板搜索结果
 */

public class TemplatesSearchAct extends BaseActivity implements View.OnClickListener, TemplatesSearchContract.View {

    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.img_search)
    ImageView img_search;
    @BindView(R.id.gv_search)
    XStaggerView gv_search;

    private TemplateAdapter mAdapter;
    private TemplatesSearchPresenter presenter;

    /**
     * The list handed to the adapter. It is changed in place and then notifyDataSetChanged is
     * called so that the grid redraws.
     */
    private ArrayList<TemplateListEntity> mList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_templates_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this,true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        mAdapter = new TemplateAdapter(this, mList);
        gv_search.setAdapter(mAdapter);
        // Pulling stays off until a search returns results.
        gv_search.setMode(XStaggerView.Mode.DISABLED);
        presenter = new TemplatesSearchPresenter(this);
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        gv_search.setXListViewListener(mOnRefreshListener);
        gv_search.setOnItemClickListener(mOnItemClickListener);
        et_search.setOnEditorActionListener(mOnEditorActionListener);
    }

    /**
     * Only the keyboard's search action starts a search and is consumed. Other actions return
     * false and get default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    };

    private void search() {
        // Only a completely empty field is rejected. Blank text such as spaces passes and is sent
        // untrimmed, while the analytics event records the trimmed text.
        if (TextUtils.isEmpty(String.valueOf(et_search.getText()))) {
            Notification.showToastMsg("请输入搜索内容！");
        } else {
            presenter.getTemplatesSearch(String.valueOf(et_search.getText()));

            Map<String, Object> map = new HashMap<>();
            map.put("home_search", et_search.getText().toString().trim());
            MobclickAgent.onEventObject(this, "home_search", map);

            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, including close.
        KeyboardUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_search:
            case R.id.tv_search: //搜索
                search();
                break;
        }
    }

    private XStaggerView.OnRefreshListener mOnRefreshListener = new XStaggerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh repeats the search with whatever text is in the field now, without the empty
            // check that search() makes.
            presenter.getTemplatesSearch(String.valueOf(et_search.getText()));
        }

        @Override
        public void onLoadMore() {
            presenter.getNext();
        }
    };

    @Override
    public void setTemplatesSearch(ArrayList<TemplateListEntity> list) {
        // A first-page result replaces the list, so old items are cleared before either branch
        // runs.
        mList.clear();
        gv_search.onRefreshComplete();
        gv_search.setRefreshTime(DateUtils.getStringDate(System.currentTimeMillis()));
        if (list.size() > 0) {
            gv_search.setMode(XStaggerView.Mode.PULL_FROM_END);
            // The bottom flag is reset for each new search. For example, a first page of 7 items
            // sets it back to true below, so no load-more follows, while 10 items leave it open.
            gv_search.setIsBottom(false);
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            //如果少于10条数据说明已经加载完了，没有更多数据了
            if (list.size() < 10) {
                gv_search.setIsBottom(true);
            }
        } else {
            // Notifying after the clear removes the previous results from the grid before pulling
            // is turned off.
            mAdapter.notifyDataSetChanged();
            gv_search.setMode(XStaggerView.Mode.DISABLED);
            Notification.showToastMsg("未搜索到相关内容！");
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // The whole current list, not just the tapped item, goes into the bundle.
            bundle.putSerializable("demonstrationList", mList);
            // Grid positions count header views, so the header count is subtracted. For example,
            // with one header, position 3 maps to list index 2.
            bundle.putInt("position", position - gv_search.getHeaderViewsCount());
            startIntent(DemonstrationAct.class, bundle);
        }
    };

    @Override
    public void setNext(ArrayList<TemplateListEntity> list) {
        gv_search.onRefreshComplete();
        // Unlike the first page, a short page here does not set the bottom flag. Only an empty
        // page ends loading.
        if (list.size() > 0) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            gv_search.setIsBottom(true);
        }
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }
}
