/*
 * Shows bill records as list rows, each record a map of string fields keyed by names such as
 * BillsType and BillsID. getView reuses a recycled row when one is passed, taking its HoldView
 * from the row's tag; otherwise it inflates the row layout and binds a new HoldView through
 * ButterKnife. Each row shows the bill number, a type label, and the in and out dealer names with
 * their levels, and type "3" swaps the in and out columns.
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

import java.util.HashMap;
import java.util.List;

public class FlowToQueryAdapter extends BaseAdapter {
    private List<HashMap<String,String >> list ;
    Context context;
    LayoutInflater inflater;

    public FlowToQueryAdapter(Context context, List<HashMap<String ,String >> list)
    {
        this. context =context;
        this. list =list;
        this. inflater = LayoutInflater.from (context);
    }

    @Override
    public int getCount () {
        // The list passed to the constructor must be non-null, and rows read it directly, so
        // changes to it show after the adapter is notified.
        return list.size() ;
    }

    @Override
    public Object getItem ( int position) {
        return  list.get(position) ;
    }

    @Override
    public long getItemId ( int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView ( int position, View convertView, ViewGroup parent) {
        HashMap<String,String> map = list.get(position);
        HoldView holdView = null;
        if (convertView == null ) {
            convertView = inflater.inflate(R.layout.flow_to_query_list_view_item, null );
            holdView = new HoldView(convertView);
            // Storing the holder in the tag lets recycled rows skip the view lookups in later
            // getView calls.
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag() ;
        }
        // BillsType must be present in every map, because a null value would throw at the equals
        // calls below.
        String BillType = map.get("BillsType");
        holdView.flowBillsIn.setText(map.get("DealerNameB"));
        holdView.flowBillsOut.setText(map.get("DealerName"));
        holdView.flowBillsInLv.setText(map.get("DlevelsB"));
        holdView.flowBillsOutLv.setText(map.get("Dlevels"));
        if (BillType.equals("1")){
            holdView.flowBillTypeView.setText("入库信息");
        }else if (BillType.equals("2")){
            holdView.flowBillTypeView.setText("出库信息");
        }else if (BillType.equals("3")){
            holdView.flowBillTypeView.setText("退货信息");
            holdView.flowBillsIn.setText(map.get("DealerName"));
            holdView.flowBillsOut.setText(map.get("DealerNameB"));
            holdView.flowBillsInLv.setText(map.get("Dlevels"));
            holdView.flowBillsOutLv.setText(map.get("DlevelsB"));
        }
        holdView.flowBillsNumber.setText(map.get("BillsID"));
        return convertView;
    }

    class HoldView{
        @BindView(R.id.flowBillTypeID)
        TextView flowBillTypeView;
        @BindView(R.id.flowBillsNumberID)
        TextView flowBillsNumber;
        @BindView(R.id.flowBillsInID)
        TextView flowBillsIn;
        @BindView(R.id.flowBillsInLvID)
        TextView flowBillsInLv;
        @BindView(R.id.flowBillsOutID)
        TextView flowBillsOut;
        @BindView(R.id.flowBillsOutLvID)
        TextView flowBillsOutLv;

        /**
         * Fills the annotated fields from the given row view, using the ids named in each
         * BindView.
         */
        HoldView (View view)
        {
            ButterKnife.bind(this, view);
        }
    }

}
