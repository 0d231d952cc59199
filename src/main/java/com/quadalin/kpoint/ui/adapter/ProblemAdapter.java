/*
 * Fills each row of the common-questions list with the title of its FindListEntity, reusing
 * recycled row views.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.FindListEntity;

import java.util.ArrayList;

/**
 * 常见问题列表，每行显示问题标题
 */
public class ProblemAdapter extends BaseListAdapter<FindListEntity> {

    public ProblemAdapter(Context context, ArrayList<FindListEntity> data) {
        super(context, data);
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent with attach false, so the row gets the list's layout params
            // while the ListView stays in charge of adding it.
            convertView = getLayoutInflater().inflate(R.layout.listview_item_problem, parent, false);
        }
        // Looked up on every call, recycled or not, because no holder is cached on the row.
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_problem_title);
        setText(tvTitle, mData.get(position).title);
        return convertView;
    }
}
