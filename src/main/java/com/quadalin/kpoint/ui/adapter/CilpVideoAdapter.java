/*
 * Turns a list of Bitmaps into equal-width thumbnail cells for a horizontal RecyclerView strip.
 * Each cell is a bare ImageView built in code, and binding just sets the bitmap at that position.
 * The adapter keeps the caller's list reference, so frames the caller appends show up once it
 * calls a notify method.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the extracted video frames as a strip of thumbnails, one ImageView of the given width per
 * frame. The list is shared with the caller and grows while frames arrive.
 */
public class CilpVideoAdapter extends RecyclerView.Adapter<CilpVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Bitmap> list;
    private int width;

    public CilpVideoAdapter(Context context, ArrayList<Bitmap> list, int width) {
        this.context = context;
        this.list = list;
        this.width = width;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Each cell has a fixed width and the parent's full height. With CENTER_CROP each frame
        // fills its cell and is trimmed rather than letterboxed.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageBitmap(list.get(position));
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count always matches what the caller has added so
        // far.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
