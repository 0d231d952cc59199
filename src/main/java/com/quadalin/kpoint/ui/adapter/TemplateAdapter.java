/*
 * Fills a grid of templates from BaseListAdapter data, reusing item views through a tagged
 * ViewHolder. Each cell gets a placeholder color chosen by position and a fixed portrait height.
 * Sketch then loads the template image with GIF decoding on, and swaps the placeholder for
 * white_transparent once the image arrives. New, hot and member badges follow the entity's flags,
 * and the texts show the title and photo count.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.TemplateListEntity;

import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public class TemplateAdapter extends BaseListAdapter<TemplateListEntity> {
    /**
     * Placeholder colors, cycled by position modulo the array's length.
     */
    private Integer[] image_bg = new Integer[]{R.color.image_bg1, R.color.image_bg2,
            R.color.image_bg3, R.color.image_bg4, R.color.image_bg5, R.color.image_bg6,
            R.color.image_bg7, R.color.image_bg8, R.color.image_bg9, R.color.image_bg10};

    public TemplateAdapter(Context context, ArrayList<TemplateListEntity> data) {
        super(context, data);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.gridview_item_template, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TemplateListEntity entity = mData.get(position);

        // Position 13 gives index 13 % 10 = 3, which is image_bg4. Resetting the background here
        // also replaces the white_transparent a reused cell got from its last load.
        holder.ivBgGridviewItemTemplate.setBackgroundResource(image_bg[position % image_bg.length]);
        // Integer math on half the screen width less 40dp, scaled to 16:9. For a 1080px display
        // where dip2px(40f) returns 120: (1080 - 120) / 2 = 480, then * 16 = 7680, then / 9 =
        // 853px.
        holder.ivBgGridviewItemTemplate.getLayoutParams().height =
                (AppApplication.getDisplayWidth() - CommonUtils.dip2px(40f)) / 2 * 16 / 9;

        // A new listener is set on each bind. Only completion acts, and it captures this call's
        // holder.
        holder.ivBgGridviewItemTemplate.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom from, @NonNull ImageAttrs imageAttrs) {
                holder.ivBgGridviewItemTemplate.setBackgroundResource(R.color.white_transparent);
            }

            @Override
            public void onCanceled(@NonNull CancelCause cause) {

            }

            @Override
            public void onError(@NonNull ErrorCause cause) {

            }
        });
        holder.ivBgGridviewItemTemplate.getOptions().setDecodeGifImage(true);//支持GIF图
        holder.ivBgGridviewItemTemplate.displayImage(entity.imageUrl);
        // Each flag shows its badge only when it equals 1; the else branches hide the badge again
        // on reused cells.
        if (entity.isNew == 1) {
            holder.ivNewGridviewItemTemplate.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewGridviewItemTemplate.setVisibility(View.GONE);
        }
        if (entity.isHot == 1) {
            holder.ivHotGridviewItemTemplate.setVisibility(View.VISIBLE);
        } else {
            holder.ivHotGridviewItemTemplate.setVisibility(View.GONE);
        }
        if (entity.isVip == 1) {
            holder.ivVipGridviewItemTemplate.setVisibility(View.VISIBLE);
        } else {
            holder.ivVipGridviewItemTemplate.setVisibility(View.GONE);
        }
        setText(holder.tvNameGridviewItemTemplate, entity.title);
        // The count is followed by P, so 12 shows as 12P.
        setText(holder.tvPhotosGridviewItemTemplate, entity.nums + "P");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_bg_gridview_item_template)
        SketchImageView ivBgGridviewItemTemplate;
        @BindView(R.id.iv_new_gridview_item_template)
        ImageView ivNewGridviewItemTemplate;
        @BindView(R.id.iv_hot_gridview_item_template)
        ImageView ivHotGridviewItemTemplate;
        @BindView(R.id.iv_vip_gridview_item_template)
        ImageView ivVipGridviewItemTemplate;
        @BindView(R.id.tv_name_gridview_item_template)
        TextView tvNameGridviewItemTemplate;
        @BindView(R.id.tv_photos_gridview_item_template)
        TextView tvPhotosGridviewItemTemplate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
