/*
 * Centered app-update prompt, 80% of the screen width, that outside taps cannot close. setContent
 * shows the update description and keeps the download address. The update button passes that
 * address to DownloadService in an intent bundle under the key url, then closes the dialog. The
 * cancel text and the close icon only close it. setContent must be called before the update button
 * is pressed, or the service receives a null url.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.service.DownloadService;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    //================View and Listener================
    private TextView mtv_content;
    private TextView mtv_update;
    private TextView mtv_cancel;
    private ImageView miv_close;

    //================Private================
    private String mUrl;

    //================Constructors================
    public UpdateDialog(Context context) {
        super(context);
    }

    //================Override================
    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_update);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        mtv_content = (TextView) mDialog.findViewById(R.id.tv_update_new_content);
        mtv_update = (TextView) mDialog.findViewById(R.id.tv_update_new_now);
        mtv_cancel = (TextView) mDialog.findViewById(R.id.tv_update_new_cancel);
        miv_close = (ImageView) mDialog.findViewById(R.id.iv_update_new_close);
    }

    @Override
    public void setListener() {
        mtv_update.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        miv_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the cancel text both just close the dialog without starting
            // anything.
            case R.id.iv_update_new_close:
                dismissDialog();
                break;
            case R.id.tv_update_new_cancel:
                dismissDialog();
                break;
            case R.id.tv_update_new_now:
                // The service is started before the dialog closes, so the download goes on in
                // DownloadService after the dialog is gone.
                update();
                dismissDialog();
                break;
            default:
                break;
        }
    }

    //================Public Method================
    public void setContent(UpdateEntity updateEntity) {
        // Needs initView to have run first, because it writes to mtv_content directly.
        mtv_content.setText(updateEntity.description);
        mUrl = updateEntity.apkUrl;
    }

    /**
     * Builds an explicit intent for DownloadService with the stored address in its extras and
     * starts the service through the dialog's context.
     */
    public void update() {
        Intent intent = new Intent(mContext, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", mUrl);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    public interface OnUpdateListener {
        void onUpdateClick();
    }
}
