/*
 * Shows source-material thumbnails in a RecyclerView, one row per entry of data, drawn from the
 * bitmap at the same index in btList. Each bind draws a 30% scaled copy of that bitmap and shows
 * or hides the selection overlay from the entry's Selection flag. Clicks reach the caller through
 * OnRecyclerViewItemClickListener: a tap on the row calls onItemClick, and a tap on the overlay
 * calls onImgClick. Each holder keeps the listener it was built with, so set it before rows are
 * created.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.SourceMaterialEntity;
import com.quadalin.kpoint.ui.widgit.RoundAngleFrameLayout;

import java.util.ArrayList;

public class SourceMaterialAdapter extends RecyclerView.Adapter<SourceMaterialAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SourceMaterialEntity> data;
    /**
     * Parallel to data, but getItemCount counts data, so btList needs at least data.size() bitmaps
     * or binding throws ArrayIndexOutOfBoundsException.
     */
    private Bitmap[] btList;

    public SourceMaterialAdapter(Context context, ArrayList<SourceMaterialEntity> data, Bitmap[] btList) {
        this.context = context;
        this.data = data;
        this.btList = btList;
    }

    /**
     * 选择素材点击事件回调
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onImgClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener mListener;

    public void setSourceMaterialItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;

    }

    @NonNull
    @Override
    public SourceMaterialAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_source_material, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SourceMaterialAdapter instance = this;
        int width = btList[position].getWidth();
        int height = btList[position].getHeight();

        Matrix m = new Matrix();
        // Scales both sides by 0.3, so a 1000x800 source becomes a 300x240 bitmap; filter false
        // means no smoothing. A new bitmap is made on every bind.
        m.postScale(0.3f, 0.3f);
        Bitmap map = Bitmap.createBitmap(btList[position], 0, 0,
                width, height, m, false);

        holder.img_card_point.setImageBitmap(map);

        // The overlay click reads the adapter's mListener at tap time, unlike row clicks, which
        // use the holder's copy.
        holder.ll_selection.setOnClickListener(view -> {
            instance.mListener.onImgClick(view, position); //回调list的点击事件
        });
        // Selection 1 means chosen, and any other value is drawn as unchosen. Both branches set
        // visibility and background because a recycled holder keeps the previous row's state.
        if (data.get(position).Selection == 1) {
            //选中后
            holder.ll_selection.setVisibility(View.VISIBLE);
            holder.rl_selection.setBackground(context.getResources().getDrawable(R.drawable.shape_selection));
        } else {
            //非选中
            holder.ll_selection.setVisibility(View.GONE);
            holder.rl_selection.setBackgroundColor(context.getResources().getColor(R.color.transparent_bg));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.img_card_point)
        ImageView img_card_point;
        @BindView(R.id.rfl_card_point)
        RoundAngleFrameLayout rfl_card_point;
        @BindView(R.id.ll_selection)
        LinearLayout ll_selection;
        @BindView(R.id.rl_selection)
        RelativeLayout rl_selection;//选中后的背景

        private OnRecyclerViewItemClickListener mListener;

        ViewHolder(View view, OnRecyclerViewItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which is NO_POSITION (-1) while
            // the adapter is mid-update.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
