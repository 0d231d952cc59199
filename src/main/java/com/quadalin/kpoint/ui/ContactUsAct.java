/*
 * Shows a list of contact accounts read from AppApplication under five keys, each with a null
 * default. Tapping a row copies the text currently shown in that row to the clipboard and confirms
 * with a toast. Only the back icon and the five rows have click handlers, and the values are read
 * once, in setView.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;

/**
 * Screen listing the contact accounts; each row can be tapped to copy its value.
 */
public class ContactUsAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_qq_group)
    RelativeLayout rlQqGroup;
    @BindView(R.id.tv_qq_group)
    TextView tvQqGroup;
    @BindView(R.id.rl_service_qq)
    RelativeLayout rlServiceQq;
    @BindView(R.id.tv_service_qq)
    TextView tvServiceQq;
    @BindView(R.id.rl_wechat_accounts)
    RelativeLayout rlWechatAccounts;
    @BindView(R.id.tv_wechat_accounts)
    TextView tvWechatAccounts;
    @BindView(R.id.rl_tiktok)
    RelativeLayout rlTiktok;
    @BindView(R.id.tv_tiktok)
    TextView tvTiktok;
    @BindView(R.id.rl_kuaishou)
    RelativeLayout rlKuaishou;
    @BindView(R.id.tv_kuaishou)
    TextView tvKuaishou;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // From API 23 the status bar is made translucent and the top bar is padded by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rlTop.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Each row's text comes from AppApplication under its own key, with null as the default.
        setText(tvQqGroup, AppApplication.get("qunqq", null));
        setText(tvServiceQq, AppApplication.get("kfqq", null));
        setText(tvWechatAccounts, AppApplication.get("gzh", null));
        setText(tvTiktok, AppApplication.get("dyh", null));
        setText(tvKuaishou, AppApplication.get("ksh", null));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        rlQqGroup.setOnClickListener(this);
        rlServiceQq.setOnClickListener(this);
        rlWechatAccounts.setOnClickListener(this);
        rlTiktok.setOnClickListener(this);
        rlKuaishou.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_qq_group:
                // Copies the text shown in the row, so the clipboard gets exactly what the user
                // sees.
                setClipboard(tvQqGroup.getText().toString());
                break;
            case R.id.rl_service_qq:
                setClipboard(tvServiceQq.getText().toString());
                break;
            case R.id.rl_wechat_accounts:
                setClipboard(tvWechatAccounts.getText().toString());
                break;
            case R.id.rl_tiktok:
                setClipboard(tvTiktok.getText().toString());
                break;
            case R.id.rl_kuaishou:
                setClipboard(tvKuaishou.getText().toString());
                break;
        }
    }

    /**
     * 复制
     */
    private void setClipboard(String text) {
        // Every row shares this method, so each copy shows the same confirmation toast.
        CommonUtils.setClipboardText(text);
        Notification.showToastMsg("复制成功");
    }
}
