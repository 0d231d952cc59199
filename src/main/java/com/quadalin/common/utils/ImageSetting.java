/*
 * Loads a URL or file path into an ImageView through Glide, showing ic_default_img while loading
 * and on error.
 */
package com.quadalin.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadalin.kpoint.R;

/**
 * 图片加载（网络地址或本地路径），加载中和失败时显示默认图
 */
public class ImageSetting {

    public static void onImageSetting(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ic_default_img).error(R.drawable.ic_default_img))
                .into(imageView);
    }
}
