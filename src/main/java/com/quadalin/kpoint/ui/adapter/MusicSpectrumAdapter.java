/*
 * Draws a music spectrum as a row of bars. Each item's container width and inner bar height come
 * straight from the matching MusicSpectrumEntity and are used as pixel layout sizes.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.MusicSpectrumEntity;

import java.util.ArrayList;

public class MusicSpectrumAdapter extends RecyclerView.Adapter<MusicSpectrumAdapter.ViewHolder> {

    private Context context;
    /**
     * This initial empty list is always replaced by the constructor argument, which the adapter
     * keeps without copying.
     */
    private ArrayList<MusicSpectrumEntity> list = new ArrayList<>();

    public MusicSpectrumAdapter(Context context, ArrayList<MusicSpectrumEntity> list) {
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public MusicSpectrumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicSpectrumAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.music_spectrum_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MusicSpectrumAdapter.ViewHolder holder, int position) {
        // The casts need rl_layout to sit in a LinearLayout and the bar to sit in a RelativeLayout
        // in music_spectrum_item; otherwise binding throws ClassCastException. For example, a
        // width of 12 and a height of 40 give a 12px-wide slot holding a 40px-tall bar.
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) holder.rl_layout.getLayoutParams();
        lp.width=list.get(position).width;
        holder.rl_layout.setLayoutParams(lp);
        RelativeLayout.LayoutParams lp1= (RelativeLayout.LayoutParams) holder.view.getLayoutParams();
        lp1.height=list.get(position).height;
       holder.view.setLayoutParams(lp1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view)
        View view;
        @BindView(R.id.rl_layout)
        RelativeLayout rl_layout;
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
