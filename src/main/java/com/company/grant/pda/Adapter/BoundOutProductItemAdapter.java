/*
 * Shows the products of an outbound bill as rows with a technology number, a code count, a scanned
 * count and a selection icon. For each row, getView loads every technology record from LitePal,
 * builds an id-to-number map and looks up the product's id in it. Rows are recycled through a
 * HoldView in the view tag. The product list is shared with the caller, who sees the select
 * default written here.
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
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanTechnologys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class BoundOutProductItemAdapter extends BaseAdapter {

    Context context;
    private List<BeanLocalGoodsBillsProduct> list;
    LayoutInflater inflater;

    public BoundOutProductItemAdapter(Context context, List<BeanLocalGoodsBillsProduct> list) {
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
            convertView = inflater.inflate(R.layout.bound_list_view_item,null);
            holdView = new HoldView(convertView);
            convertView.setTag(holdView);
        }else {
            holdView = (HoldView) convertView.getTag();
        }
        // Maps technology id to technology number
        Map<String, String> productMap = new HashMap<>();
        // The map is rebuilt on each getView call, so it reflects the technology table as it
        // stands when the row is drawn; for duplicate ids the last record read wins.
        List<BeanTechnologys> listAry = DataSupport.findAll(BeanTechnologys.class);
        for (BeanTechnologys technology : listAry){
            productMap.put(technology.getTid(), technology.getTechnologyNo());
        }
        BeanLocalGoodsBillsProduct product = list.get(position);
        // An unknown product id yields null from the map, and that null is passed to setText.
        holdView.boundItemCodeView.setText(productMap.get(product.getProid()));
        // Both counts are shown as stored, with no default for empty values.
        holdView.boundNumberView.setText(list.get(position).getCodeNum());
        holdView.scanNumberView.setText(list.get(position).getYiSaoCodeNum());

        if(list.get(position).getSelect() == null){
            list.get(position).setSelect("0");
        }

        // Only "1" selects the row; the "0" default set just above shows choose1.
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
