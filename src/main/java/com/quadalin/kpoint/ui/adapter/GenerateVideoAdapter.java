/*
 * Shows one thumbnail per video card in a RecyclerView, marks selected cards with a selection
 * background, and reports taps to a listener. The data list supplies each card's selection flag,
 * and the bitmap array supplies the picture at the same index, so the array must be at least as
 * long as the list. A tap goes from the holder's click handler to the listener the adapter held
 * when that holder was created.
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.GenerateVideoEntity;
import com.quadalin.kpoint.ui.widgit.RoundAngleFrameLayout;

import java.util.ArrayList;

public class GenerateVideoAdapter extends RecyclerView.Adapter<GenerateVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GenerateVideoEntity> data;
    private Bitmap[] bitmapBg;

    public GenerateVideoAdapter(Context context, ArrayList<GenerateVideoEntity> data, Bitmap[] bitmapBg) {
        this.context = context;
        this.data = data;
        this.bitmapBg = bitmapBg;
    }

    @NonNull
    @Override
    public GenerateVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The current listener is captured here. setGenerateVideoItemClickListener therefore has
        // to be called before the first rows are created for taps on those rows to be reported.
        return new GenerateVideoAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_generate_video, parent, false),mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull GenerateVideoAdapter.ViewHolder holder, int position) {
        int width =bitmapBg[position].getWidth();
        int height = bitmapBg[position].getHeight();
        // Scales the source bitmap to 30% on each side, so 1000x600 becomes 300x180. A new bitmap
        // is created on every bind.
        Matrix matrix = new Matrix();
        matrix.postScale(0.3f,0.3f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmapBg[position],0,0,width,height,matrix,false);
        holder.img_card_point.setImageBitmap(resizeBmp);
        // Selection == 1 gets the selection drawable. Any other value resets the background to a
        // transparent colour, which a recycled holder needs.
        if (data.get(position).Selection == 1) {
            holder.rl_selection.setBackground(context.getResources().getDrawable(R.drawable.shape_selection));
        } else {
            holder.rl_selection.setBackgroundColor(context.getResources().getColor(R.color.transparent_bg));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.img_card_point)
        ImageView img_card_point;
        @BindView(R.id.rfl_card_point)
        RoundAngleFrameLayout rfl_card_point;
        @BindView(R.id.rl_selection)
        RelativeLayout rl_selection;
        private OnRecyclerViewItemClickListener mListener;

        ViewHolder(View itemView , OnRecyclerViewItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which RecyclerView reports
            // as NO_POSITION while the item is being removed.
            mListener.onItemClick(v,getAdapterPosition());
        }
    }

    private OnRecyclerViewItemClickListener mListener;

    public void setGenerateVideoItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }
}
