/*
 * Draws a sound spectrum as a strip of bars, each with an optional marker icon. Bar height comes
 * from the entity's spectrum value, and the marker comes from its img_type. Taps on a marker icon
 * go to the listener set through setSourceMaterialItemClickListener, along with the row's
 * position.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.utils.CommonUtils;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.SoundSpectrumEntity;

import java.util.ArrayList;

public class SoundSpectrumAdapter extends RecyclerView.Adapter<SoundSpectrumAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SoundSpectrumEntity> data;

    public SoundSpectrumAdapter(Context context, ArrayList<SoundSpectrumEntity> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public SoundSpectrumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SoundSpectrumAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.marque_item, parent, false),mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundSpectrumAdapter.ViewHolder holder, int position) {
        // The lambda reads mListener at tap time, not bind time, so the listener may be set after
        // binding. The position passed is the one from this bind.
        holder.img.setOnClickListener(v -> mListener.onImgClick(v,position));
        // 0: no marker, 1: starting point, 2: frame, 3: card point
        switch (data.get(position).img_type) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout. An img_type outside
            // 0 to 3 leaves the icon as the recycled holder last showed it.
            case 0:
                holder.img.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageResource(R.drawable.ic_starting_point);
                break;
            case 2:
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageResource(R.drawable.ic_frame);
                break;
            case 3:
                holder.img.setVisibility(View.VISIBLE);
                holder.img.setImageResource(R.drawable.ic_card_point);
                break;
        }
        // The cast needs the bar's parent in marque_item to be a RelativeLayout. spectrum is
        // passed through CommonUtils.dip2px, so a value of 20 gives a 20dp bar in device pixels.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) holder.view.getLayoutParams();
        lp.height=CommonUtils.dip2px(data.get(position).spectrum);
        holder.view.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.view)
        View view;
        @BindView(R.id.img)
        ImageView img;
        private OnRecyclerViewItemClickListener mListener;
        ViewHolder(View view, OnRecyclerViewItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
        }
        @Override
        public void onClick(View v) {
            mListener.onImgClick(v,getAdapterPosition());
        }
    }
    /**
     * Read by the click lambda in onBindViewHolder, so it must be set through the setter before
     * any marker is tapped.
     */
    private OnRecyclerViewItemClickListener mListener;

    public void setSourceMaterialItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }
    public interface OnRecyclerViewItemClickListener{
        void onImgClick(View view, int position);
    }
}
