/*
 * Shows a titled list of help entries fetched through FindPresenter and opens a web page for a
 * tapped entry. setView attaches the adapter to problemList and sends the first request. The
 * presenter answers with setFind, which fills the list and shows the scroll view, or with
 * setFailure, which shows a reload panel. A tap on that panel repeats the request. problemList is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.quadalin.kpoint.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseFragment;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.FindContract;
import com.quadalin.kpoint.entity.FindEntity;
import com.quadalin.kpoint.entity.FindListEntity;
import com.quadalin.kpoint.presenter.FindPresenter;
import com.quadalin.kpoint.ui.WebAct;
import com.quadalin.kpoint.ui.adapter.ProblemAdapter;
import com.quadalin.kpoint.ui.adapter.TeachingAdapter;
import com.quadalin.kpoint.ui.widgit.FindListView;

import java.util.ArrayList;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements FindContract.View, View.OnClickListener {
    @BindView(R.id.lv_problem)
    FindListView lv_problem;
    @BindView(R.id.scrollview_find)
    ScrollView scrollviewFind;
    @BindView(R.id.ll_reload)
    LinearLayout llReload;
    @BindView(R.id.tv_problem)
    TextView tv_problem;

    private FindPresenter presenter;
    private TeachingAdapter teachingAdapter;
    private ProblemAdapter problemAdapter;
    private ArrayList<FindListEntity> teachingList = new ArrayList<>();
    private ArrayList<FindListEntity> problemList = new ArrayList<>();

    @Override
    protected View initView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.fragment_find, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        // problemList is passed to the adapter here; setFind later changes this same list and then
        // notifies this adapter.
        problemAdapter = new ProblemAdapter(getActivity(), problemList);
        lv_problem.setAdapter(problemAdapter);
        presenter = new FindPresenter(this);
        presenter.getFind();
    }

    @Override
    protected void setListener() {
        llReload.setOnClickListener(this);
        lv_problem.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void setFind(ArrayList<FindEntity> list) {
        scrollviewFind.setVisibility(View.VISIBLE);
        llReload.setVisibility(View.GONE);
        // Only the first group of the result is shown, and an empty list shows no entries. Every
        // call replaces the items, so a reload that reaches this point again shows each entry
        // once.
        problemList.clear();
        if (!list.isEmpty()) {
            tv_problem.setText(list.get(0).title);
            problemList.addAll(list.get(0).findList);
        }
        problemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFailure() {
        // Failure shows the reload panel and hides the content; setFind reverses both.
        llReload.setVisibility(View.VISIBLE);
        scrollviewFind.setVisibility(View.GONE);
    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle) {
        startIntent(cls, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A reload tap sends the same request as setView; no other view ids are handled.
            case R.id.ll_reload:
                presenter.getFind();
                break;
        }
    }

    /**
     * lv_problem
     * 点击条目
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The entry is read from the adapter at the tapped position, and its url goes to
            // WebAct under the "url" key.
            FindListEntity entity = (FindListEntity) adapterView.getAdapter().getItem(i);
            Bundle bundle = new Bundle();
            bundle.putString("url", entity.url);
            startIntent(WebAct.class, bundle);
        }
    };
}
