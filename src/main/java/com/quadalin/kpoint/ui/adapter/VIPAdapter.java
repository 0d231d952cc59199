/*
 * Fills a list of selectable VIP plans, one row per VIPEntity, and highlights the row tapped last.
 * getRealView inflates a new row or reuses an old one, keeps its ViewHolder in the view tag, and
 * writes the name, price and description. It then picks the selected or unselected background by
 * comparing the row's position with mPosition. A tap stores that position, reports the entity to
 * the OnSelectListener and redraws the list so that every row's background is worked out again.
 */
package com.quadalin.kpoint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseListAdapter;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.VIPEntity;

import java.util.ArrayList;

/**
 * <p/>
 * description: VIP
 */
public class VIPAdapter extends BaseListAdapter<VIPEntity> {


    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before any
     * tap.
     */
    private int mPosition;

    /**
     * Set this before any row can be tapped, because the click handler calls the listener without
     * a null check.
     */
    public void setOnSelectListener(OnSelectListener mListener) {
        this.mListener = mListener;
    }

    private OnSelectListener mListener;
    public VIPAdapter(Context context, ArrayList<VIPEntity> data) {
        super(context, data);
    }



    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled row already carries its holder in its tag, so the views are looked up only
        // when a new row is inflated.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.listview_vip_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VIPEntity entity = mData.get(position);

        setText(holder.tvVipName,entity.name);
        setText(holder.tvVipPrice,entity.price);
        setText(holder.tvVipDescription,entity.description);
        // A new click listener is made on every bind, so a recycled row captures its current
        // position and entity rather than those of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            mPosition=position;
                mListener.onSelect(entity);
             // Redrawing all visible rows removes the highlight from the old selection and adds it
             // to the new one.
             notifyDataSetChanged();
            }
        });
        // Both branches set a background because a reused row may still show the previous row's
        // highlight.
        if(mPosition==position){
            holder.llVipBg.setBackgroundResource(R.drawable.shape_vip_selected);

        }else{
            holder.llVipBg.setBackgroundResource(R.drawable.shape_vip_unselected);
        }

        return convertView;
    }

    public interface OnSelectListener {

        void onSelect(VIPEntity entity);

    }

    static
    class ViewHolder {
        @BindView(R.id.tv_vip_name)
        TextView tvVipName;
        @BindView(R.id.tv_vip_price)
        TextView tvVipPrice;
        @BindView(R.id.tv_vip_description)
        TextView tvVipDescription;
        @BindView(R.id.ll_vip_bg)
        LinearLayout llVipBg;

        /**
         * Fills the four annotated fields from the row view through the generated binding.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
