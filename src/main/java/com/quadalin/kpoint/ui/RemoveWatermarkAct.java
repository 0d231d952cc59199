/*
 * Shows a screen with a watermark text field and an extract button, but only the back icon gets a
 * listener, and it finishes the activity. The fields are filled by ButterKnife in initView.
 * setView and setListener therefore rely on initView having run first.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.common.widget.ClearableEditText;
import com.quadalin.kpoint.R;

/**
 * 去水印页面（只有界面和返回）
 */
public class RemoveWatermarkAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.edit_watermark)
    ClearableEditText editWatermark;
    @BindView(R.id.tv_watermark_extract)
    Button tvWatermarkExtract;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_remove_watermark);
        // Must come after setContentView, since binding searches the layout just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            // On API 23 and above the title row is padded by the status bar height, so it is not
            // drawn under the now translucent bar.
            rlTop.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
