/*
 * Feeds a list of filter previews, where each row shows a filter's bitmap with rounded corners and
 * its name, a highlight on the selected row, and a VIP badge on VIP-only filters when the current
 * user is not VIP. The adapter reads the caller's NameBitmap list directly and keeps one selected
 * index. setPosition changes that index, and getView compares each row against it when drawing.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.widget.RoundImageView;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.template.LayerFilterActivity;

import java.util.ArrayList;

/**
 * 滤镜
 *
 */

public class FilterAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held as the caller's own list, not copied. A null list gives a count of 0, but getItem and
     * setPosition need a non-null list.
     */
    ArrayList<LayerFilterActivity.NameBitmap> bmpList;
    /**
     * Index of the selected row. It starts at 0, so the first filter is highlighted until
     * setPosition changes it.
     */
    private int mPosition;

    public FilterAdapter(Context context, ArrayList<LayerFilterActivity.NameBitmap> bmpList) {
        this.bmpList = bmpList;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Rejects the choice with a toast when the user is not VIP (isVip() == 0) and the filter is
     * VIP-only, keeping the old selection. The index must lie inside bmpList. Views are not
     * refreshed here, so the caller must notify the adapter for the highlight to move.
     */
    public void setPosition(int mPosition) {
        if (UserEntity.isVip() == 0 && bmpList.get(mPosition).isVip) {
            Notification.showToastMsg("您还不是VIP");
        } else {
            this.mPosition = mPosition;
        }
    }

    public int getCount() {
        if (bmpList != null) {
            return bmpList.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int pos) {
        return bmpList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and caches its child views only for a new row. Recycled rows reuse the
        // holder stored in their tag.
        if (v == null) {
            //解析filter_item组件布局文件
            viewHolder = new ViewHolder();
            v = mInflater.inflate(R.layout.filter_item, null);

            viewHolder.ivImage = v
                    .findViewById(R.id.id_filter_item_iv);
            viewHolder.tvName = v
                    .findViewById(R.id.id_filter_item_tv);
            viewHolder.vSelected = v.findViewById(R.id.view_selected);
            viewHolder.ivVip = v.findViewById(R.id.iv_filter_item_vip);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        //实例化filter_item组件布局所显示的图片以及名称
        if (position < bmpList.size()) {
            LayerFilterActivity.NameBitmap nBmp = bmpList.get(position);
            if (nBmp != null) {
                viewHolder.ivImage.setImageBitmap(nBmp.bitmap);
                viewHolder.tvName.setText(nBmp.name);
                viewHolder.ivImage.setRadius(CommonUtils.dip2px(7));
                viewHolder.ivImage.setRadian(true, true, true, true);
                // Both branches here and below set visibility because a recycled row may still
                // carry the previous row's state.
                if (mPosition == position) {
                    viewHolder.vSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vSelected.setVisibility(View.GONE);
                }
                if (UserEntity.isVip() == 0 && nBmp.isVip) {
                    viewHolder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivVip.setVisibility(View.GONE);
                }
            }
        }

        return v;
    }

    private static class ViewHolder {
        private RoundImageView ivImage;
        private TextView tvName;
        private View vSelected;
        private ImageView ivVip;
    }
}
