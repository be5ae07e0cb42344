/*
 * Binds each BeanOnlykind of the caller's list to an item_onlykind_list row with two text views,
 * reusing recycled rows through a HoldView kept in the view's tag.
 */
package com.company.grant.pda.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanOnlykind;

import java.util.List;

/**
 * Row adapter with one row per batch, showing its ProductOnlykind and Manufacture.
 * The caller's list is kept by reference, so what it clears or changes appears after
 * notifyDataSetChanged, and click positions match the caller's list.
 */
public class OnlykindListAdapter extends BaseAdapter {

    Context context;
    /**
     * Must not be null, as getCount and getView use it unchecked.
     */
    private List<BeanOnlykind> list;
    LayoutInflater inflater;

    public OnlykindListAdapter(Context context, List<BeanOnlykind> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so an item-click id cannot tell rows apart; use the position or
        // getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Only a new row is inflated and bound; a recycled one gets its HoldView back from the
        // tag, which assumes it came from this adapter.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_onlykind_list,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        // Both fields are set on every bind, so a recycled row shows none of its earlier batch.
        holdView.onlykindBatchView.setText(list.get(position).getProductOnlykind());
        holdView.onlykindManufactureView.setText(list.get(position).getManufacture());
        return convertView;
    }


    class HoldView{

        @BindView(R.id.onlykindItemBatchID)
        TextView onlykindBatchView;
        @BindView(R.id.onlykindItemManufactureID)
        TextView onlykindManufactureView;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
