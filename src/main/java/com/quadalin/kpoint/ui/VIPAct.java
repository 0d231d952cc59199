/*
 * Runs the VIP purchase screen: it lists plans, remembers the chosen plan id, and walks the user
 * from the buy button to an order and a payment. The presenter's plan list arrives through setVIP
 * and fills the list shared with the adapter, whose selection callback updates mVid. Buying needs
 * a login and a non-empty mVid, then the payment choice from PayDialog. That choice picks which
 * PayModel order request runs, and the order result starts a Wechat or Alipay payment. Only the
 * Alipay path reports back through mPayHandler, which logs the outcome and refreshes user info
 * after a delay.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.contract.VIPContract;
import com.quadalin.kpoint.entity.PayEntity;
import com.quadalin.kpoint.entity.PayOrderEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.entity.VIPEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.MyModel;
import com.quadalin.kpoint.model.PayModel;
import com.quadalin.kpoint.pay.Alipay;
import com.quadalin.kpoint.pay.IPay;
import com.quadalin.kpoint.pay.Wechat;
import com.quadalin.kpoint.presenter.VIPPresenter;
import com.quadalin.kpoint.template.HorizontalListView;
import com.quadalin.kpoint.ui.adapter.VIPAdapter;
import com.quadalin.kpoint.ui.dialog.PayDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class VIPAct extends BaseActivity implements VIPContract.View, View.OnClickListener {
    @BindView(R.id.iv_back_vip)
    ImageView ivBackVip;
    @BindView(R.id.hlv_vip)
    HorizontalListView hlvVip;
    /**
     * Built with this activity as its view, so the getVIP result comes back through setVIP.
     */
    private VIPPresenter mVIPPresenter = new VIPPresenter(this);
    /**
     * Id of the plan to buy, set to the first plan by setVIP and changed by the adapter's
     * selection; while it is empty the buy button only logs its analytics event.
     */
    private String mVid;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_vip_bg)
    ImageView ivVipBg;
    /**
     * Same list instance the adapter reads, so setVIP appends to it in place; a second setVIP call
     * would add the plans again after the first ones.
     */
    private ArrayList<VIPEntity> mList = new ArrayList<>();
    private VIPAdapter mVIPAdapter;
    @BindView(R.id.btn_buy_now)
    Button btnBuyNow;
    /**
     * Created on the first buy click that passes the checks, then reused with its listener already
     * attached.
     */
    private PayDialog mPayDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // Binding must follow setContentView so the bound ids are found in the inflated layout;
        // setView and setListener use these fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(VIPAct.class.getSimpleName());
        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the status bar is made translucent and the title bar is padded down
            // by its height so its content is not drawn under it.
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        mVIPAdapter = new VIPAdapter(this, mList);
        mVIPAdapter.setOnSelectListener(mOnSelectListener);
        hlvVip.setAdapter(mVIPAdapter);
        // Requested after the adapter is attached, so setVIP can notify it when the plans arrive.
        mVIPPresenter.getVIP();

        //充值界面出现
        MobclickAgent.onEvent(this, "vip_appear");
    }

    @Override
    protected void setListener() {
        ivBackVip.setOnClickListener(this);
        btnBuyNow.setOnClickListener(this);
    }

    @Override
    public void startAct(Class<?> c, Bundle bundle) {
        startIntent(c, bundle);
    }

    @Override
    public void setVIP(ArrayList<VIPEntity> list) {
        mList.addAll(list);
        mVIPAdapter.notifyDataSetChanged();
        // Defaults the selection to the first plan. An empty list leaves mVid unset, after the
        // adapter has been notified.
        if (!list.isEmpty()) mVid = list.get(0).id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_vip:
                finish();
                break;
            case R.id.btn_buy_now:
                //点击充值
                MobclickAgent.onEvent(this, "vip_pay");
                // Logged-out users go to the login screen; logged-in users with no plan id get no
                // dialog.
                if (UserEntity.isLogin()) {
                    if (!TextUtils.isEmpty(mVid)) {
                        if (mPayDialog == null) {
                            mPayDialog = new PayDialog(this);
                            mPayDialog.setOnItemClickListener(mPayDialogListener);
                        }
                        mPayDialog.showDialog();
                    }
                } else startIntent(LoginAct.class);
                break;
        }
    }

    private VIPAdapter.OnSelectListener mOnSelectListener = new VIPAdapter.OnSelectListener() {
        @Override
        public void onSelect(VIPEntity info) {
            mVid = info.id;
        }
    };

    private OnRequestChangeListener<PayEntity> mPayDialogListener = new OnRequestChangeListener<PayEntity>() {
        @Override
        public void onSuccess(PayEntity info) {
            // Opens the loading dialog before the order request; each result branch of both order
            // listeners closes it.
            createDlg();
            PayModel payModel = new PayModel();
            // Only a title of exactly "微信" takes the WeChat order; any other payment choice
            // creates an Alipay order.
            if (info.title.equals("微信")) {
                payModel.createWxchat(mVid, mCreateWxchatListener);
            } else
                payModel.createAli(mVid, mCreateAliListener);
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onError() {

        }
    };
    /**
     * 创建微信支付单返回的监听
     */
    private OnRequestChangeListener<PayOrderEntity> mCreateWxchatListener = new OnRequestChangeListener<PayOrderEntity>() {
        @Override
        public void onSuccess(PayOrderEntity info) {
            closeDlg();
            // No pay handler is set here, so mPayHandler's events and user refresh follow only
            // Alipay payments.
            Wechat wechat = new Wechat(VIPAct.this);
            wechat.pay(info);
        }

        @Override
        public void onFailure() {
            closeDlg();
        }

        @Override
        public void onError() {
            closeDlg();
        }
    };
    /**
     * 创建ali订单返回的监听
     */
    private OnRequestChangeListener<PayOrderEntity> mCreateAliListener = new OnRequestChangeListener<PayOrderEntity>() {
        @Override
        public void onSuccess(PayOrderEntity info) {
            closeDlg();
            Alipay alipay = new Alipay(VIPAct.this);
            alipay.setPayHandler(mPayHandler);
            // Alipay gets only the paystr field, while Wechat receives the whole order entity.
            alipay.pay(info.paystr);

        }

        @Override
        public void onFailure() {
            closeDlg();
        }

        @Override
        public void onError() {
            closeDlg();
        }
    };
    /**
     * 支付回调
     */
    private IPay.PayHandler mPayHandler = new IPay.PayHandler() {
        @Override
        public void onPaySuccess() {
            MobclickAgent.onEvent(VIPAct.this, "vip_success");
            createDlg();
            // Clearing pending callbacks means repeated success reports leave a single scheduled
            // refresh, run 3000 ms later through MyModel.getInFo.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                new MyModel().getInFo(new OnRequestChangeListener<UserEntity>() {
                    // Every outcome of the refresh closes the dialog opened on success.
                    @Override
                    public void onSuccess(UserEntity info) {
                        closeDlg();
                    }

                    @Override
                    public void onFailure() {
                        closeDlg();
                    }

                    @Override
                    public void onError() {
                        closeDlg();
                    }
                });
            }, 3000L);
        }

        @Override
        public void onPayFailure() {
            MobclickAgent.onEvent(VIPAct.this, "vip_failed");
        }

        // Errors log the same event as a plain failure; the messages are not used.
        @Override
        public void onPayErros(String... msgs) {
            MobclickAgent.onEvent(VIPAct.this, "vip_failed");
        }
    };


}
