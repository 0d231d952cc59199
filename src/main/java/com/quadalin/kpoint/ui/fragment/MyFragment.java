/*
 * Profile tab that shows either a login prompt or the logged-in user's portrait, nickname, id and
 * membership state, along with entries for collections, settings, VIP, customer service and app
 * rating. While resumed it is registered as a UserEntity observer. onResume registers and at once
 * notifies with the current user, so the panels reflect any login change made elsewhere, and
 * onPause unregisters. The listener chooses onLogin or onLoginOut from UserEntity.isLogin().
 */
package com.quadalin.kpoint.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.utils.ImageSetting;
import com.quadalin.common.widget.CircleImageView;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.observable.AppObservable;
import com.quadalin.kpoint.ui.CollectsAct;
import com.quadalin.kpoint.ui.ContactUsAct;
import com.quadalin.kpoint.ui.LoginAct;
import com.quadalin.kpoint.ui.SetAct;
import com.quadalin.kpoint.ui.VIPAct;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.rl_collection)
    RelativeLayout rl_collection;
    @BindView(R.id.ll_not_login)
    LinearLayout ll_not_login;
    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.img_portrait)
    CircleImageView img_portrait;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.rl_settings)
    RelativeLayout rl_settings;
    @BindView(R.id.view_my)
    View viewMy;
    @BindView(R.id.iv_vip_bg)
    ImageView ivVipBg;
    @BindView(R.id.rl_vip)
    RelativeLayout rlVip;
    @BindView(R.id.rl_customer_service)
    RelativeLayout rlCustomerService;
    @BindView(R.id.rl_evaluation)
    RelativeLayout rlEvaluation;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_expiration_time)
    TextView tvExpirationTime;

    @Override
    protected View initView(ViewGroup container) {
        View rootView = getLayoutInflater().inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void setView() {
        // The height comes from the display width by integer arithmetic, multiplying first so the
        // divisions do not truncate early: a width of 1080 gives 1080*188 = 203040, then /789 =
        // 257, then /2 = 128 pixels.
        viewMy.getLayoutParams().height = AppApplication.getDisplayWidth() * 188 / 789 / 2;
    }

    @Override
    protected void setListener() {
        tv_login.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_settings.setOnClickListener(this);
        rlVip.setOnClickListener(this);
        iv_vip.setOnClickListener(this);
        rlCustomerService.setOnClickListener(this);
        rlEvaluation.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Registration comes before super.onResume, and its immediate notify refreshes the panels
        // on every return to this screen, not only on the first display.
        registerObserver();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused stops user-change callbacks from updating the views of a
        // fragment that is not visible.
        unregisterObserver();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                startIntent(LoginAct.class, null);
                break;
            case R.id.rl_collection:
                // Collections need a logged-in user; without one, the tap goes to LoginAct
                // instead.
                if (UserEntity.isLogin())
                    startIntent(CollectsAct.class, null);
                else
                    startIntent(LoginAct.class, null);
                break;
            case R.id.rl_settings:
                startIntent(SetAct.class, null);
                break;
            case R.id.rl_vip:
                MobclickAgent.onEvent(mContext, "mine_vip");
                startIntent(VIPAct.class);
                break;
            case R.id.rl_customer_service:
                MobclickAgent.onEvent(mContext, "mine_contact");
                startIntent(ContactUsAct.class);
                break;
            case R.id.rl_evaluation:
                // Builds a market URI from this app's own package name; FLAG_ACTIVITY_NEW_TASK
                // lets the intent start even when mContext is not an Activity.
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // ActivityNotFoundException is thrown if nothing can handle market: URIs; it is
                // caught here and the tap is ignored.
                try {
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void registerObserver() {
        try {
            UserEntity.registerObserver(mUserChange);
            // Pushes the current user to the observers right after registering, so this fragment
            // renders the present login state without waiting for a change. Exceptions from either
            // call are only logged.
            UserEntity.notifyChanged(UserEntity.getCurUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogin(UserEntity userEntity) {
        // INVISIBLE rather than GONE, so both panels keep their layout space and switching between
        // them does not shift the rest of the screen.
        ll_not_login.setVisibility(View.INVISIBLE);
        ll_login.setVisibility(View.VISIBLE);
        ImageSetting.onImageSetting(getActivity(), userEntity.heading, img_portrait);
        tv_nickname.setText(userEntity.nick);
        tvId.setText("ID:" + userEntity.userId);
        // isVip 0 shows the non-member icon and the same prompt text that onLoginOut sets; 1 shows
        // the member icon and the expiration time; any other value leaves both views as they were.
        switch (userEntity.isVip) {
            case 0://非会员
                iv_vip.setImageResource(R.drawable.ic_settings_not_vip);
                tvExpirationTime.setText("立即查看");
                break;
            case 1://会员
                iv_vip.setImageResource(R.drawable.ic_settings_vip);
                tvExpirationTime.setText(userEntity.expirationTime);
                break;
        }
    }

    private void onLoginOut() {
        ll_not_login.setVisibility(View.VISIBLE);
        ll_login.setVisibility(View.INVISIBLE);
        // Resets the expiration line so that a former member's date is not left showing after
        // logout.
        tvExpirationTime.setText("立即查看");
    }

    private AppObservable.onUserChangeListener mUserChange = new AppObservable.onUserChangeListener() {
        @Override
        public void onChanged(UserEntity userEntity) {
            // Login state is read from UserEntity.isLogin(), not from the passed entity, which
            // only supplies the displayed details.
            if (UserEntity.isLogin())
                MyFragment.this.onLogin(userEntity);
            else
                MyFragment.this.onLoginOut();
        }
    };

    /**
     * Public, unlike registerObserver; failures while removing the listener are logged and
     * swallowed.
     */
    public void unregisterObserver() {
        try {
            UserEntity.unregisterObserver(mUserChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
