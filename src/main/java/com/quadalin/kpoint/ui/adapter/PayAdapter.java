/*
 * Supplies rows for a payment list, each showing a PayEntity's image and title. It builds on
 * BaseListAdapter, whose getData, mContext, layout inflater and setText it uses.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.PayEntity;

import java.util.ArrayList;

public class PayAdapter extends BaseListAdapter<PayEntity>{

    /**
     * 构造函数
     */
    public PayAdapter(Context context, ArrayList<PayEntity> list) {
        super(context, list);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view with no holder tag is inflated again rather than cast, so the holder
        // used below is never null.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater().inflate(R.layout.listview_dialog_pay, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position must lie inside getData().
        PayEntity timeEntity = getData().get(position);
        // Glide loads resId into the image, showing ic_default_bj while loading and again if
        // loading fails.
        Glide.with(mContext).load(timeEntity.resId).apply(new RequestOptions().placeholder(R.drawable.ic_default_bj).error(R.drawable.ic_default_bj)).into(holder.mImage);
        setText(holder.mName, timeEntity.title);
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.iv_pay_image)
        ImageView mImage;
        @BindView(R.id.tv_pay_name)
        TextView mName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
