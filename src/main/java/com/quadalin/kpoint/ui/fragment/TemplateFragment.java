/*
 * Shows one category's templates in a staggered grid and drives paging through TemplatePresenter.
 * The presenter calls back setTemplates for the first page, setNext for later pages, noMore at the
 * end and setFailure on error. mList is the single list shared by the adapter and passed to
 * DemonstrationAct on a tap. Collect-state changes come back over EventBus and are applied to
 * mList, with mDemonstrating telling whether this fragment opened the detail screen. The "id"
 * argument must be set before setView runs.
 */
package com.quadalin.kpoint.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.gridview.XStaggerView;
import com.quadalin.common.utils.DateUtils;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.TemplateContract;
import com.quadalin.kpoint.entity.EventEntity;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.presenter.TemplatePresenter;
import com.quadalin.kpoint.ui.DemonstrationAct;
import com.quadalin.kpoint.ui.adapter.TemplateAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页一个分类（参数 "id"）的模板列表，分页加载，点击进入 DemonstrationAct
 */
public class TemplateFragment extends BaseFragment implements TemplateContract.View,
        ScrollableHelper.ScrollableContainer, View.OnClickListener, AdapterView.OnItemClickListener {

    private XStaggerView gv_template;
    private LinearLayout ll_reload;

    private TemplateAdapter mAdapter;
    private ArrayList<TemplateListEntity> mList = new ArrayList<>();
    private TemplatePresenter presenter;
    /** 本列表打开了 DemonstrationAct，回到本页时清除 */
    private boolean mDemonstrating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy, so
        // events posted while DemonstrationAct is on top still reach this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from DemonstrationAct lands here, so the flag only covers the time the detail
        // screen was open from this list.
        mDemonstrating = false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 收藏变化：第几条（只改打开 DemonstrationAct 的列表），-1 为 CollectsAct 清空收藏
    @Subscribe
    public void onEvent(EventEntity event) {
        // Position -1 marks every row. Otherwise only row j equal to the position changes, and
        // only when this fragment opened the detail screen, so sibling category tabs with the same
        // index stay untouched. Example: event position 3 with mDemonstrating false changes
        // nothing.
        for (int j = 0; j < mList.size(); j++) {
            if (event.getPosition() == -1 || (mDemonstrating && j == event.getPosition())) {
                mList.get(j).isCollect = event.getCollectionType();
            }
        }
    }

    @Override
    protected View initView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.fragment_template, container, false);
        gv_template = (XStaggerView) view.findViewById(R.id.gv_template);
        ll_reload = (LinearLayout) view.findViewById(R.id.ll_reload);
        return view;
    }

    @Override
    protected void setView() {
        // The adapter holds mList itself, so setTemplates and setNext change it in place and then
        // notify.
        mAdapter = new TemplateAdapter(mContext, mList);
        gv_template.setAdapter(mAdapter);
        // Pull-to-refresh and load-more stay off until the first page arrives and setTemplates
        // switches the mode to BOTH.
        gv_template.setMode(XStaggerView.Mode.DISABLED);
        presenter = new TemplatePresenter(this, getArguments().getString("id"));
        presenter.getTemplates();
    }

    @Override
    protected void setListener() {
        gv_template.setOnItemClickListener(this);
        gv_template.setXListViewListener(mOnRefreshListener);
        ll_reload.setOnClickListener(this);
    }

    /**
     * Pulling down reloads from the first page; scrolling to the bottom asks the presenter for the
     * next one.
     */
    private XStaggerView.OnRefreshListener mOnRefreshListener = new XStaggerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.getTemplates();
        }

        @Override
        public void onLoadMore() {
            presenter.getNext();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_reload) {
            presenter.getTemplates();
        }
    }

    @Override
    public void setTemplates(ArrayList<TemplateListEntity> list) {
        gv_template.onRefreshComplete();
        gv_template.setRefreshTime(DateUtils.getStringDate(System.currentTimeMillis()));
        // A successful first page re-enables both gestures and clears any bottom flag left from an
        // earlier end of list.
        gv_template.setMode(XStaggerView.Mode.BOTH);
        gv_template.setIsBottom(false);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        gv_template.setVisibility(View.VISIBLE);
        ll_reload.setVisibility(View.GONE);
        // 每页 10 条，不足 10 条说明没有更多了
        if (list.size() < 10) {
            gv_template.setIsBottom(true);
        }
    }

    @Override
    public void setNext(ArrayList<TemplateListEntity> list) {
        gv_template.onRefreshComplete();
        // Appended without a size check; the end is flagged only when the presenter calls noMore.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void noMore() {
        gv_template.onRefreshComplete();
        gv_template.setIsBottom(true);
    }

    @Override
    public void setFailure() {
        gv_template.onRefreshComplete();
        // Any failure, including a failed load-more, swaps the whole grid for the reload panel,
        // whose click starts again from the first page.
        ll_reload.setVisibility(View.VISIBLE);
        gv_template.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("demonstrationList", mList);
        // Grid positions count header views first. With one header, tapping position 3 sends index
        // 2 into mList.
        bundle.putInt("position", position - gv_template.getHeaderViewsCount());
        // Set before starting the activity so collect events fired from it apply to this list.
        mDemonstrating = true;
        startIntent(DemonstrationAct.class, bundle);
    }

    @Override
    public View getScrollableView() {
        // ScrollableHelper uses this grid as the page's scrolling view.
        return gv_template;
    }
}
