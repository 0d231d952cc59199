/*
 * Backs a grid of teaching entries through BaseListAdapter, loading each entry's img with Glide
 * into a reused item view.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.FindListEntity;

import java.util.ArrayList;

public class TeachingAdapter extends BaseListAdapter<FindListEntity> {
    public TeachingAdapter(Context context, ArrayList<FindListEntity> data) {
        super(context, data);
    }
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new item is inflated, and its holder stored as the view's tag, only when no recycled
        // view is given; otherwise the tag returns the holder made earlier.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.gridview_item_teaching, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FindListEntity entity = mData.get(position);
        // Glide cancels any earlier load on this ImageView, so a reused cell won't end up showing
        // the previous entry's image.
        Glide.with(mContext).load(entity.img).into(holder.img_teaching);
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_teaching)
        ImageView img_teaching;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
