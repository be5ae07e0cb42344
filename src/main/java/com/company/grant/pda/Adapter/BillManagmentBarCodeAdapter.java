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
import com.company.grant.pda.bean.BeanScanCode;

import java.util.List;

/**
 * Row adapter with one row per scanned code of a bill, showing its BarCode.
 * The caller's list is kept by reference, so what it clears or changes appears after
 * notifyDataSetChanged, and click positions match the caller's list.
 */
public class BillManagmentBarCodeAdapter extends BaseAdapter {

    Context context;
    private List<BeanScanCode> list;
    LayoutInflater inflater;

    public BillManagmentBarCodeAdapter(Context context, List<BeanScanCode> list) {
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
        // Every position returns 0 as its id; rows are addressed by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_bill_managment_barcode,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.barCodeView.setText(list.get(position).getBarCode());
        return convertView;
    }


    class HoldView{

        @BindView(R.id.billManagmentBarCodeItemID)
        TextView barCodeView;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
