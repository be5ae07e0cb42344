package com.company.grant.pda.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.company.grant.pda.R;

import java.util.List;

/**
 * Row adapter with one row per inner code of a box, showing
 * the code and a button that hands the row position to BtnOnClick.newBtnClick. The caller's
 * list is kept by reference, so the codes it appends appear after notifyDataSetChanged.
 */
public class FlowToQueryBoxCodeAdapter extends BaseAdapter {

    Context context;
    private List<String> list;
    LayoutInflater inflater;
    private BtnOnClick btnOnClick;

    public interface BtnOnClick {
        void newBtnClick(int pos);
    }

    public FlowToQueryBoxCodeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setBtnOnClick(BtnOnClick btnOnClick) {
        this.btnOnClick = btnOnClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_flow_to_query_box_code,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        holdView.boxCodeView.setText(list.get(position));
        // The listener is set on every bind, so a recycled row reports its current position.
        holdView.boxCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnOnClick.newBtnClick(position);
            }
        });
        return convertView;
    }


    class HoldView{

        @BindView(R.id.boxCodeItemCodeID)
        TextView boxCodeView;
        @BindView(R.id.boxCodeItemBtnID)
        Button boxCodeBtn;

        HoldView(View view){

            ButterKnife.bind(this,view);
        }

    }
}
