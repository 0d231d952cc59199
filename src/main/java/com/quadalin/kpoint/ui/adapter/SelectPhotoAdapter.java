/*
 * Lists photo paths as rounded thumbnails, where one row at a time is selected and shows an
 * overlay. Tapping a thumbnail moves the selection to that row, asks the list to redraw, and
 * reports code 2 with the row. Tapping the overlay reports code 1 with the row. The selected index
 * lives in mPosition, and the paths come from BaseListAdapter's mData.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.ImageSetting;
import com.quadalin.common.widget.RoundImageView;
import com.quadalin.kpoint.R;

import java.util.ArrayList;

/**
 * 选择照片
 *
 */

public class SelectPhotoAdapter extends BaseListAdapter<String> {
    public void setOnSelectListener(OnSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Without a listener, taps neither move the selection nor report anything.
     */
    private OnSelectListener mListener;

    /**
     * 构造函数
     */
    public SelectPhotoAdapter(Context context, ArrayList<String> list) {
        super(context, list);

    }

    @Override
    protected View getRealView(final int position, View convertView,
                               ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.recyclerview_item_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind so that a recycled view reports its current row
        // rather than the row it was created for.
        holder.llListviewItemPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnSelect(1, position);
                }
            }
        });
        ImageSetting.onImageSetting(mContext, mData.get(position), holder.ivListviewItemPhoto);
        holder.ivListviewItemPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The selection is updated and a redraw requested before the callback runs, so
                    // the callback sees the new mPosition.
                    mPosition = position;
                    notifyDataSetChanged();
                    mListener.OnSelect(2, position);
                }
            }
        });
        if (mPosition == position) {
            holder.llListviewItemPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.llListviewItemPhoto.setVisibility(View.GONE);
        }
        holder.ivListviewItemPhoto.setRadius(CommonUtils.dip2px(5));
        holder.ivListviewItemPhoto.setRadian(true, true, true, true);
        return convertView;
    }

    /**
     * Starts at 0, so the first photo's overlay is visible until another thumbnail is tapped.
     */
    private int mPosition;

    static class ViewHolder {
        @BindView(R.id.iv_listview_item_photo)
        RoundImageView ivListviewItemPhoto;
        @BindView(R.id.iv_listview_item_replace)
        ImageView ivListviewItemReplace;
        @BindView(R.id.tv_listview_item_replace)
        TextView tvListviewItemReplace;
        @BindView(R.id.ll_listview_item_photo)
        LinearLayout llListviewItemPhoto;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 下标回调接口
     */
    public interface OnSelectListener {
        /**
         * position carries the action code (1 for the overlay, 2 for the thumbnail), and index
         * carries the row.
         */
        public void OnSelect(int position, int index);
    }
}
