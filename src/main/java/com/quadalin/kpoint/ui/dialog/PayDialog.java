/*
 * Bottom sheet that offers two payment methods and reports the one tapped. initDialog makes it as
 * wide as the screen, anchors it to the bottom and slides it up. initView finds the list and
 * cancel views and fills the list with fixed entries through PayAdapter, and setListener then
 * connects the cancel button and item taps. Tapping an entry passes its PayEntity to onSuccess and
 * closes the dialog; cancel or an outside tap closes it with no callback.
 */
package com.quadalin.kpoint.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.PayEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.ui.adapter.PayAdapter;

import java.util.ArrayList;

public class PayDialog
        extends BaseDialog
        implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    //================View and Listener================
    private OnRequestChangeListener<PayEntity> mOnItemClickListener;
    private TextView mCancel;

    /**
     * Set this before an entry can be tapped, because onItemClick calls it without a null check.
     */
    public void setOnItemClickListener(OnRequestChangeListener<PayEntity> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private ListView mListView;

    //================Constructors================
    public PayDialog(Context context) {
        super(context);
    }

    //================Override================
    @Override
    protected void initDialog() {
        setWidth(AppApplication.getDisplayWidth());
        setContentView(R.layout.view_dialog_pay);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mListView = (ListView) mDialog.findViewById(R.id.lv_dialog_pay);
        mCancel = (TextView) mDialog.findViewById(R.id.tv_dialog_pay_cancel);
        // initPayList needs mListView, so it runs only after the list view has been found.
        initPayList();
    }

    @Override
    public void setListener() {
        mCancel.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    //================Private Method================
    private void initPayList() {
        // The entries are built in code, each with an icon and a title. Their order decides their
        // positions: the first entry is 0 and the second is 1.
        ArrayList<PayEntity> data = new ArrayList<>();

        PayEntity entityAliPay = new PayEntity();
        entityAliPay.resId = R.drawable.ic_pay_alipay;
        entityAliPay.title = "支付宝";
        data.add(entityAliPay);

        PayEntity entityWxpay = new PayEntity();
        entityWxpay.resId = R.drawable.ic_pay_wechat;
        entityWxpay.title = "微信";
        data.add(entityWxpay);

        PayAdapter adapter = new PayAdapter(mContext, data);
        mListView.setVerticalScrollBarEnabled(true);
        mListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_pay_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entity is read back from the adapter by position; for example, position 1 gives the
        // second entry added in initPayList. The cast assumes that the adapter's items are
        // PayEntity objects.
        mOnItemClickListener.onSuccess((PayEntity) parent.getAdapter().getItem(position));
        dismissDialog();
    }
}
