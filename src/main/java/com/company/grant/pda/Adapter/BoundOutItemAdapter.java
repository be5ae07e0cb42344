/*
 * Lists outbound bills, showing for each the name of its destination, the scanned counts and a
 * selection icon. The bill's out type decides whether the destination is a dealer or a warehouse.
 * Either kind is resolved on every getView call by querying the LitePal database with the bill's
 * Out_DealerID, with the bill's own stored dealer name as the fallback. Rows reuse views through a
 * HoldView in the view tag, and the select flag default is written back into the caller's list.
 */
package com.company.grant.pda.Adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.lorritra.library.utility.StringHelper;

import java.util.List;

import org.litepal.crud.DataSupport;

public class BoundOutItemAdapter extends BaseAdapter {

    Context context;
    private List<BeanLocalGoodsbills> list;
    LayoutInflater inflater;

    public BoundOutItemAdapter(Context context, List<BeanLocalGoodsbills> list) {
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
            // Uses the same bound_list_view_item layout as BoundItemAdapter; a new row gets its
            // holder as the tag.
            convertView = inflater.inflate(R.layout.bound_list_view_item,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }

        String OutType = list.get(position).getOutType();   // 获取出库类型
        if (TextUtils.isEmpty(OutType)){
            OutType = "0";          // 出库类型为空，默认为经销商
        }
        // Out types other than "0" and "1" skip both branches and set no text on the name column.
        if ( OutType.equals("0")){          // 出库类型为经销商
            List<BeanDealer> dealers = DataSupport.findAll(BeanDealer.class);
            String sql = "DealID = ?";
            // The same Out_DealerID field is used as the dealer key here and as the warehouse Wid
            // in the branch below; in both, the first match supplies the name.
            List<BeanDealer> dealerAry = DataSupport.select().where(sql, String.valueOf(list.get(position).getOut_DealerID())).find(BeanDealer.class);
            if (dealerAry.size() > 0){
                holdView.boundItemCodeView.setText(dealerAry.get(0).getDealerName());
            }else {
                // With no matching dealer row, the name saved on the bill itself is shown.
                holdView.boundItemCodeView.setText(list.get(position).getOut_DealerName());
            }
        }else if (OutType.equals("1")){     // 出库类型为仓库

            List<BeanWarehouse> warehouses = DataSupport.findAll(BeanWarehouse.class);
            String sqlWarehouse = "Wid = ?";
            List<BeanWarehouse> warehousesAry = DataSupport.select().where(sqlWarehouse, String.valueOf(list.get(position).getOut_DealerID())).find(BeanWarehouse.class);
            if (warehousesAry.size() > 0){
                holdView.boundItemCodeView.setText(warehousesAry.get(0).getWarehouseName());
            }else {
                holdView.boundItemCodeView.setText(list.get(position).getOut_DealerName());
            }
        }

        String originalCodeNum = list.get(position).getScanCodeNum();
        // A null or empty ScanCodeNum shows as "0"; ScanCodeYi below gets no such default.
        if (StringHelper.isNullOrEmpty(originalCodeNum)){
            originalCodeNum = "0";
        }
        holdView.boundNumberView.setText(originalCodeNum);
        holdView.scanNumberView.setText(list.get(position).getScanCodeYi());
        // Defaulting the flag on the bean means the equals call below never sees null.
        if(list.get(position).getSelect() == null){
            list.get(position).setSelect("0");
        }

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
