/*
 * Adapts a list of bills to rows of the bound_list_view_f_item layout, showing the bill id,
 * ScanCodeNum, the ScanCodeYiF count and a selection icon. Rows are recycled through a HoldView
 * kept in the view tag. The bean list is shared with the caller, who sees the select flag default
 * written here.
 */
package com.company.grant.pda.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.lorritra.library.utility.StringHelper;

import java.util.List;

public class BoundItemFAdapter extends BaseAdapter {

    Context context;
    private List<BeanLocalGoodsbills> list;
    LayoutInflater inflater;

    public BoundItemFAdapter(Context context, List<BeanLocalGoodsbills> list) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null){
            // A fresh row gets a new holder stored as its tag, so later reuses of that view skip
            // the id lookups.
            convertView = inflater.inflate(R.layout.bound_list_view_f_item,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.boundItemCodeView.setText(list.get(position).getBillsID());
        // ScanCodeNum is shown unmodified; in this adapter the empty-value default applies to the
        // third column instead.
        holdView.boundNumberView.setText(list.get(position).getScanCodeNum());
        String scanCodeYiF = list.get(position).getScanCodeYiF();

        // A null or empty ScanCodeYiF displays "0"; any other text, numeric or not, is shown as
        // stored.
        if (StringHelper.isNullOrEmpty(scanCodeYiF)){
            holdView.scanNumberView.setText("0");
        }else {
            holdView.scanNumberView.setText(scanCodeYiF);
        }

        if(list.get(position).getSelect() == null){
            list.get(position).setSelect("0");
        }

        // Only the exact string "1" counts as selected and shows choose2; anything else shows
        // choose1.
        if(list.get(position).getSelect().equals("1")){
            holdView.boundItemImage.setImageResource(R.mipmap.choose2);
        }else{
            holdView.boundItemImage.setImageResource(R.mipmap.choose1);
        }
        return convertView;

    }


    class HoldView{

        @BindView(R.id.boundItemImageID)
        ImageView boundItemImage;
        @BindView(R.id.boundItemCodeID)
        TextView boundItemCodeView;
        @BindView(R.id.boundNumberID)TextView boundNumberView;
        @BindView(R.id.scanNumberID)TextView scanNumberView;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
