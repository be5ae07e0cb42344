/*
 * Binds each BeanScanCode of the caller's list to an item_scan_list_view row, choosing the mark
 * image from the bean's Select flag and reusing rows through a HoldView in the tag.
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
import com.company.grant.pda.bean.BeanScanCode;

import java.util.List;

/**
 * Row adapter with one row per scanned code, showing its BarCode and a
 * selection mark. The caller's list is kept by reference, so the codes it adds or marks appear
 * after notifyDataSetChanged.
 */
public class ScanItemAdapter extends BaseAdapter {

    Context context;
    private List<BeanScanCode> list;
    LayoutInflater inflater;

    public ScanItemAdapter(Context context, List<BeanScanCode> list) {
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
        // Every row reports id 0; use the position to find the code.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null){
            // Recycled rows reuse their HoldView from the tag; only new rows are inflated and
            // bound.
            convertView = inflater.inflate(R.layout.item_scan_list_view,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.scanItemCodeView.setText(list.get(position).getBarCode());
        // A null Select is written back into the caller's bean as "0", so once a row is shown its
        // flag is never null and the equals below cannot throw.
        if(list.get(position).getSelect() == null){
            list.get(position).setSelect("0");
        }

        // Only "1" shows choose2; "0" or any other value shows choose1, and setting the image in
        // both branches clears a recycled row's old mark.
        if(list.get(position).getSelect().equals("1")){
            holdView.scanItemImage.setImageResource(R.mipmap.choose2);
        }else{
            holdView.scanItemImage.setImageResource(R.mipmap.choose1);
        }
        return convertView;
    }


    class HoldView{

        @BindView(R.id.scanItemImageID)
        ImageView scanItemImage;
        @BindView(R.id.scanItemCodeID)
        TextView scanItemCodeView;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
