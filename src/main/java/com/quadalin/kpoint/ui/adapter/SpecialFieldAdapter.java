/*
 * Lists special-field modes in a RecyclerView. Each row is a label whose background reflects the
 * entry's Selection state, plus a badge that non-members see on member-only entries. Row taps go
 * to the OnRecyclerViewItemClickListener handed to each holder when it is created. The listener
 * must be set before rows are first laid out if it is to reach them all.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.SpecialFieldEntity;
import com.quadalin.kpoint.entity.UserEntity;

import java.util.ArrayList;

public class SpecialFieldAdapter extends RecyclerView.Adapter<SpecialFieldAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SpecialFieldEntity> data;

    public SpecialFieldAdapter(Context context, ArrayList<SpecialFieldEntity> data) {
        this.context = context;
        this.data = data;
    }
    /**
     * 条目点击事件回调
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mListener;

    public void setSpecialFieldItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public SpecialFieldAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpecialFieldAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_special_field, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialFieldAdapter.ViewHolder holder, int position) {
        holder.tv_mode.setText(data.get(position).label);

        // Selection 1 uses the shape_specoal drawable, 2 uses the gray shape, and any other value
        // uses a transparent color. Every branch resets the background so a reused holder never
        // keeps an old one.
        if (data.get(position).Selection == 1) {
            holder.tv_mode.setBackground(context.getResources().getDrawable(R.drawable.shape_specoal));
        } else if (data.get(position).Selection == 2) {
            holder.tv_mode.setBackground(context.getResources().getDrawable(R.drawable.shape_gray));
        } else {
            holder.tv_mode.setBackgroundColor(context.getResources().getColor(R.color.transparent_bg));
        }

        //判断是是不是会员
        switch (UserEntity.isVip()) {
            case 0:
                if (data.get(position).vip == 1) {//非会员的情况下显示
                    holder.img_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.img_vip.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.img_vip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_mode)
        TextView tv_mode;
        @BindView(R.id.img_vip)
        ImageView img_vip;
        private OnRecyclerViewItemClickListener mListener;

        ViewHolder(View view, OnRecyclerViewItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position rather than the one at bind time, so
            // inserts or removals since binding are counted.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
