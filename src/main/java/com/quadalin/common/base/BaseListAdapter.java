/*
 * Base for list adapters backed by a list the caller owns. Count, items and ids come from mData,
 * and each row is built by getRealView. The list is kept by reference, so a caller that changes it
 * and then calls notifyDataSetChanged sees the change. getData returns that same list.
 */
package com.quadalin.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，数据由构造函数传入的列表提供
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public BaseListAdapter(Context context, ArrayList<T> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public List<T> getData() {
        return mData;
    }

    protected void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    /**
     * 数字按文本显示，不当作资源 id
     */
    protected void setText(TextView textView, int value) {
        setText(textView, String.valueOf(value));
    }
}
