/*
 * Feeds a ListView with scanned-code entries, one row per BeanScanReplaceCode in the list it was
 * given. getView reuses a recycled row when one is passed in and keeps the row's HoldView in its
 * tag, so ButterKnife binds views once per inflated row. Each row shows the QR code (or the
 * barcode when the QR code is absent), a count, and a checked or unchecked icon chosen from the
 * entry's select flag.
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
import com.company.grant.pda.bean.BeanScanReplaceCode;

import java.util.List;

public class ScanReplaceItemAdapter extends BaseAdapter {

    Context context;
    /**
     * This is the same list object the caller passed in, and getCount and getView read it live on
     * every call.
     */
    private List<BeanScanReplaceCode> list;
    LayoutInflater inflater;

    public ScanReplaceItemAdapter(Context context, List<BeanScanReplaceCode> list){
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
        BeanScanReplaceCode code = list.get(position);
        /**
         * 优化ListView
         */
        HoldView holdView = null;
        if (convertView == null){
            // With a null root, the layout_* attributes on the item layout's root element are
            // ignored.
            convertView = inflater.inflate(R.layout.scan_replace_list_view_item,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        String qrcode = list.get(position).getQrCode();
        // An empty QR code counts as missing: for example, "" falls through to the barcode.
        if (qrcode != null && !"".equals(qrcode)) {
            holdView.scanItemCodeTextView.setText(qrcode);
        } else {
            holdView.scanItemCodeTextView.setText(list.get(position).getBarCode());
        }
        //条码数量
        holdView.boundNumberView.setText(list.get(position).getCount());
        // A null flag is written back to the entry as "0", so rendering also normalises the data
        // and the equals call below cannot throw.
        if (list.get(position).getSelect() == null){
            list.get(position).setSelect("0");
        }
        //是/否透选中
        if (list.get(position).getSelect().equals("1")){
            holdView.scanReplaceItemImage.setImageResource(R.mipmap.choose2);
        }else {
            holdView.scanReplaceItemImage.setImageResource(R.mipmap.choose1);
        }

        return convertView;
    }

    class HoldView{
        //条码
        @BindView(R.id.scanReplaceItemCodeID)
        TextView scanItemCodeTextView;
        //条码数量
        @BindView(R.id.boundNumberID)
        TextView boundNumberView;
        //是否透选中
        @BindView(R.id.scanReplaceItemImageID)
        ImageView scanReplaceItemImage;

        HoldView(View view){
            ButterKnife.bind(this,view);
        }


    }
}
