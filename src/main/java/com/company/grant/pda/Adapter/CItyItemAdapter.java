/*
 * Binds each BeanCity of the caller's list to an item_city row, reusing recycled rows through a
 * HoldView kept in the view's tag.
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
import com.company.grant.pda.bean.BeanCity;

import java.util.List;

/**
 * Row adapter with one row per city, showing its CityN.
 * The caller's list is kept by reference, so what it clears or changes appears after
 * notifyDataSetChanged, and click positions match the caller's list.
 */
public class CItyItemAdapter extends BaseAdapter {

    Context context;
    /**
     * Must not be null, because getCount and getView read it without a check.
     */
    private List<BeanCity> list;
    LayoutInflater inflater;

    public CItyItemAdapter(Context context, List<BeanCity> list) {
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
        // getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A new row gets its HoldView stored as the tag; a recycled row reuses it, so the cast
        // assumes the row came from this adapter.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_city,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        // Set on each bind, so a recycled row never keeps the previous city's name.
        holdView.cityNameView.setText(list.get(position).getCityN());
        return convertView;
    }


    class HoldView{

        @BindView(R.id.cityItemNameID)
        TextView cityNameView;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
