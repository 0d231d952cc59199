/*
 * Home screen fragment: it inflates and binds its layout, styles the tab strip, then asks
 * HomePresenter for data, which comes back through the HomeContract.View methods setData or
 * setFailure. setData fills the banner and two action images, then builds one TemplateFragment per
 * template category into the ViewPager, and the selected page becomes the ScrollableLayout's
 * scroll container. On failure a reload panel replaces the content, and tapping it repeats the
 * request. Clicks open search, music, VIP or web screens, and the two action buttons first require
 * login.
 */
package com.quadalin.kpoint.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.widget.PagerSlidingTabStrip;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.HomeContract;
import com.quadalin.kpoint.entity.BannerEntity;
import com.quadalin.kpoint.entity.HomeEntity;
import com.quadalin.kpoint.entity.TabStripEntity;
import com.quadalin.kpoint.entity.TemplateEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.presenter.HomePresenter;
import com.quadalin.kpoint.ui.ChooseMusicAct;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.TemplatesSearchAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.quadalin.kpoint.ui.WebAct;
import com.quadalin.kpoint.ui.adapter.TemplateCategoryAdapter;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements HomeContract.View, View.OnClickListener {

    @BindView(R.id.banner_home)
    Banner bannerHome;
    @BindView(R.id.tabStrip_home)
    PagerSlidingTabStrip tabStripHome;
    @BindView(R.id.iv_search_home)
    ImageView ivSearchHome;
    @BindView(R.id.viewPager_home)
    ViewPager viewPagerHome;
    @BindView(R.id.sl_home)
    ScrollableLayout slHome;
    @BindView(R.id.iv_left_action)
    ImageView ivLeftAction;
    @BindView(R.id.iv_right_action)
    ImageView ivRightAction;
    @BindView(R.id.ll_reload)
    LinearLayout llReload;

    /**
     * Tab entities passed to TemplateCategoryAdapter; each pairs a page fragment with its title.
     */
    private ArrayList<TabStripEntity> mTabList = new ArrayList<>();
    /**
     * The same fragments in page order, read by onPageSelected to choose the scroll container for
     * the visible page.
     */
    private ArrayList<TemplateFragment> mFragmentList = new ArrayList<>();
    /**
     * Created when the fragment is constructed and given this fragment as its HomeContract.View.
     */
    private HomePresenter mPresenter = new HomePresenter(this);

    @Override
    protected View initView(ViewGroup container) {
        View rootView = getLayoutInflater().inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setView() {
        // The strip is styled before data is requested, so it is already configured when
        // addFragment attaches it to the pager.
        setTabMenu();
        mPresenter.getData();
    }

    private void setTabMenu() {
        tabStripHome.setTabPaddingLeftRight(CommonUtils.dip2px(10));  //TAB下划线左右的间距
        tabStripHome.setIndicatorColorResource(R.color.app_theme); //TAB下划线
        tabStripHome.setIndicatorHeight(CommonUtils.dip2px(5));    //TAB下划线的高度

        tabStripHome.setUnderlineColorResource(R.color.white);  //container
        // This height is passed as a plain value, not through dip2px like the other sizes here.
        tabStripHome.setUnderlineHeight(2);                     //container高度

        tabStripHome.setDividerColorResource(R.color.white);
        tabStripHome.setDividerPadding(CommonUtils.dip2px(5));

        tabStripHome.setTextColorResource(R.color.gray_text);   //Tab字体颜色
        tabStripHome.setTabTextSelectColorResource(R.color.black_text); //选中的颜色
        tabStripHome.setTabBackground(R.color.white_transparent);             //选中背景

        tabStripHome.setTextAlignment(true);
        tabStripHome.setTextSize(14);
        tabStripHome.setTypeface(null, 0);
    }

    private void addFragment(ArrayList<TemplateEntity> list) {
        // mTabList and mFragmentList are both reset on each call, so their indices match the
        // adapter's pages.
        mTabList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each page receives its category id as the "id" argument, and its tab title comes
            // from the same entry's name, so tab i and page i describe list entry i.
            TemplateFragment fragment = new TemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", list.get(i).id);
            fragment.setArguments(bundle);
            setTabFragment(fragment, list.get(i).name);
            mFragmentList.add(fragment);
        }
        TemplateCategoryAdapter fragmentAdapter =
                new TemplateCategoryAdapter(getChildFragmentManager(), mTabList);
        viewPagerHome.setAdapter(fragmentAdapter);
        // Skipped when the template list is empty, because there is no first fragment.
        if (!mFragmentList.isEmpty()) {
            // Registers page 0 as the initial scroll container for the ScrollableLayout; later
            // page changes update it through mOnPageChangeListener.
            slHome.getHelper().setCurrentScrollableContainer(mFragmentList.get(0));
        }
        fragmentAdapter.notifyDataSetChanged();
        // The strip is attached only after the adapter is set and notified, so it is bound to the
        // new set of pages.
        tabStripHome.setViewPager(viewPagerHome);
        tabStripHome.setOnPageChangeListener(mOnPageChangeListener);
    }

    private void setTabFragment(BaseFragment fragment, String strTitle) {
        TabStripEntity tabEntity = new TabStripEntity();
        tabEntity.fragment = fragment;
        tabEntity.strTitle = strTitle;
        mTabList.add(tabEntity);
    }

    @Override
    protected void setListener() {
        ivSearchHome.setOnClickListener(this);
        ivLeftAction.setOnClickListener(this);
        ivRightAction.setOnClickListener(this);
        llReload.setOnClickListener(this);
    }

    @Override
    public void startAct(Class<?> pClass, Bundle pBundle) {
        startIntent(pClass, pBundle);
    }

    @Override
    public void setData(HomeEntity entity) {
        slHome.setVisibility(View.VISIBLE);
        llReload.setVisibility(View.GONE);
        // An empty banner list hides the banner instead of starting it with no images.
        if (entity.bannerList.size() == 0) {
            bannerHome.setVisibility(View.GONE);
        } else {
            //设置图片加载器
            bannerHome.setImages(entity.bannerList)
                    .setImageLoader(new GlideImageLoader())
                    .start();
        }
        // Only the first two button entries are used: index 0 fills the left action image and
        // index 1 the right. With one entry the right image is not loaded, and any further entries
        // are ignored.
        for (int i = 0; i < entity.buttonList.size(); i++) {
            if (i == 0) {
                Glide.with(mContext).load(entity.buttonList.get(i).image_url).into(ivLeftAction);
            }
            if (i == 1) {
                Glide.with(mContext).load(entity.buttonList.get(i).image_url).into(ivRightAction);
            }
        }
        // Every successful load rebuilds the category pages from scratch, including after a reload
        // tap.
        addFragment(entity.templateList);
    }

    @Override
    public void setFailure() {
        llReload.setVisibility(View.VISIBLE);
        slHome.setVisibility(View.GONE);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position indexes mFragmentList, which addFragment filled in the same order as the
            // adapter's tabs; for example, selecting tab 2 makes the third TemplateFragment the
            // container the ScrollableLayout scrolls.
            slHome.getHelper().setCurrentScrollableContainer(mFragmentList.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner was given entity.bannerList, so each path object is a BannerEntity; the
            // cast holds only while setImages receives that list.
            final BannerEntity banner = (BannerEntity) path;
            imageView.setAdjustViewBounds(true);
            //Glide 加载图片简单用法
            Glide.with(context).load(banner.image_url).into(imageView);
            // Each displayed image gets its own listener that captures its banner. A tap logs the
            // "home_ad" event and opens WebAct with that banner's link_url under the "url" key.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "home_ad");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", banner.link_url);
                    startAct(WebAct.class, bundle);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The two action buttons need a logged-in user; without one, the tap opens LoginAct and
        // does nothing else. Search and reload work without login.
        if (!UserEntity.isLogin() && (v.getId() == R.id.iv_left_action || v.getId() == R.id.iv_right_action)) {
            startAct(LoginAct.class, null);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_search_home:
                startAct(TemplatesSearchAct.class, null);
                break;
            case R.id.iv_left_action:
                startAct(ChooseMusicAct.class, null);
                MobclickAgent.onEvent(mContext, "home_manual");
                break;
            case R.id.iv_right_action:
                startAct(VIPAct.class, null);
                MobclickAgent.onEvent(mContext, "home_vip");
                break;
            case R.id.ll_reload:
                // Reload repeats the initial request, and setData or setFailure then toggles the
                // panels again.
                mPresenter.getData();
                break;
        }
    }
}
