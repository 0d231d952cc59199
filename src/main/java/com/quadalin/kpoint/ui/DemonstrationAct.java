/*
 * Shows a vertically swiped pager with one DemonstrationFragment per TemplateListEntity passed in
 * the launching intent, opening at the page given by the "position" extra. initView inflates the
 * layout and binds the views first. setView then reads the extras, builds the fragments and
 * attaches them through PagerAdapter. It also installs a scroll listener that hides the
 * ll_up_slide hint while a swipe is in progress.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.TemplateListEntity;
import com.quadalin.kpoint.ui.adapter.PagerAdapter;
import com.quadalin.kpoint.ui.fragment.DemonstrationFragment;
import com.quadalin.kpoint.ui.widgit.VerticalViewPager;

import java.util.ArrayList;

public class DemonstrationAct extends BaseActivity {

    @BindView(R.id.vvp_video)
    VerticalViewPager vvp_video;

    @BindView(R.id.ll_up_slide)
    LinearLayout ll_up_slide;

    /**
     * Replaced by the deserialized "demonstrationList" extra when extras exist; stays an empty
     * list when the intent carries none, which gives a pager with no pages.
     */
    private ArrayList<TemplateListEntity> mList = new ArrayList<>();
    /**
     * Index of the page to open first; Bundle.getInt yields 0 when the key is absent.
     */
    private int position;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_demonstration);
        // Binding must follow setContentView, because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0,null);
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            position = bundle.getInt("position");
            mList = (ArrayList<TemplateListEntity>) bundle.getSerializable("demonstrationList");
        }
        // getSerializable returns null when the key is missing, so mList can be null here, and
        // then no fragments are built.
        if(mList!=null){
            for (int i = 0;i<mList.size();i++){
                // Each fragment receives the start position as well as its own index i; with 3
                // items and position 1 the fragments get (1,0), (1,1) and (1,2).
                fragments.add(DemonstrationFragment.newInstance(this,mList.get(i),position,i));
            }
        }
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(),fragments);
        vvp_video.setAdapter(pagerAdapter);
        // Set after the adapter so the pager knows its page count; ViewPager clamps an
        // out-of-range position to the available pages.
        vvp_video.setCurrentItem(position);

        vvp_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 only when a page sits exactly in place, so the hint shows at
                // rest and disappears as soon as a drag moves the pages.
                if(positionOffset!=0){
                    ll_up_slide.setVisibility(View.GONE);
                }else{
                    ll_up_slide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void setListener() {

    }
}
