/*
 * Feeds a list view with one row per bill, showing the dealer name, bill id, warehouse name and a
 * selection icon. getView recycles row views through a HoldView kept in the view tag. On every
 * call it then queries the LitePal database to turn the bill's dealer id and warehouse id into
 * display names. The adapter reads the caller's list directly and also writes to it: a bill with
 * no select flag is given "0" the first time its row is drawn.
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
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanWarehouse;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BillsManagementAdapter extends BaseAdapter {

    Context context;
    private List<BeanLocalGoodsbills> list;
    LayoutInflater inflater;
    /**
     * Holds the dealer rows from the most recent getView call and is overwritten on each call.
     */
    private List<BeanDealer> dealerAry = new ArrayList<>();

    public BillsManagementAdapter(Context context, List<BeanLocalGoodsbills> list) {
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
        // A null convertView means the list has no row to reuse, so a new one is inflated and its
        // holder is stored as the tag; a reused row carries the holder set on that earlier pass.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bills_management_list_view_item, null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }


        String Out_DealID = list.get(position).getOut_DealerID();
        String sqlDealer = "DealID = ?";
        // Finds dealers whose DealID equals the bill's dealer id; because the variable is a
        // String, String.valueOf turns a null id into the text "null" before the query runs.
        dealerAry = DataSupport.select().where(sqlDealer, String.valueOf(Out_DealID)).find(BeanDealer.class);

        // Only the first match is shown; with no match, a fixed placeholder text is set so the
        // recycled view does not keep the previous row's dealer.
        if (dealerAry.size() > 0) {
            holdView.BillManagmentDealerView.setText(dealerAry.get(0).getDealerName());
        } else {
            holdView.BillManagmentDealerView.setText("无");
        }
        holdView.BillManagmentBillsView.setText(list.get(position).getBillsID());
        String WareHouseID = list.get(position).getWareHouseID();
        List<BeanWarehouse> WareHouses = DataSupport.select().where().find(BeanWarehouse.class);
        List<BeanWarehouse> WareHouseAry = new ArrayList<>();
        String sqlWarehouse = "Wid = ?";
        WareHouseAry = DataSupport.select().where(sqlWarehouse, String.valueOf(WareHouseID)).find(BeanWarehouse.class);
        if (WareHouseAry.size() > 0) {
            holdView.BillManagmentWarhouseView.setText(WareHouseAry.get(0).getWarehouseName());
        } else {
            // Setting empty text, rather than skipping the call, clears a warehouse name left over
            // from the row this view last showed.
            holdView.BillManagmentWarhouseView.setText("");
        }

        if (list.get(position).getSelect() == null) {
            list.get(position).setSelect("0");
        }

        // "1" marks a selected bill and shows choose2; every other value, including the "0" set
        // just above, shows choose1.
        if (list.get(position).getSelect().equals("1")) {
            holdView.BillManagmentImage.setImageResource(R.mipmap.choose2);
        } else {
            holdView.BillManagmentImage.setImageResource(R.mipmap.choose1);
        }

        return convertView;

    }


    class HoldView {

        @BindView(R.id.BillManagmentDealerID)
        TextView BillManagmentDealerView;
        @BindView(R.id.BillManagmentBillsID)
        TextView BillManagmentBillsView;
        @BindView(R.id.BillManagmentWarhouseID)
        TextView BillManagmentWarhouseView;
        @BindView(R.id.BillManagmentImageID)
        ImageView BillManagmentImage;


        HoldView(View view) {

            ButterKnife.bind(this, view);
        }

    }
}
