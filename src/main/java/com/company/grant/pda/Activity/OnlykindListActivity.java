/*
 * Lists every stored BeanOnlykind row with a total count and returns the tapped row's Oid and
 * Manufacture to the caller under result code 3. createSubViews attaches the tap listener first
 * and then loads the rows. The listener reads listAry when the tap happens, so it sees the list
 * set by defaultLoad.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.company.grant.pda.Adapter.OnlykindListAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanProducts;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OnlykindListActivity extends BaseActivity {
    @BindView(R.id.skuListViewID)
    ListView SKUListView;
    @BindView(R.id.skuListTotalNumID)
    TextView skuListTotalNumText;

    private List<BeanOnlykind> listAry = new ArrayList<>();
    private OnlykindListAdapter adapter;
    public static BeanProducts selectBeanSKU;
    @Override
    protected int activityLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_pleaseSelectBatch);
        setHeaderView(title, false, false, "", null);
        ListViewClick();
        defaultLoad();
    }

    @Override
    protected void setListener() {

    }
    public void defaultLoad() {
        listAry.clear();
        // findAll replaces the list reference and the new list goes to a new adapter, so list and
        // adapter positions stay aligned; the clear above empties only the previous list.
        listAry = DataSupport.findAll(BeanOnlykind.class);
        String numStr=String.format("%d",listAry.size());
        // The label shows the row count, including zero when nothing is stored.
        skuListTotalNumText.setText(String.format("共%s条",numStr));
        adapter=new OnlykindListAdapter(this,listAry);
        SKUListView.setAdapter(adapter);
        if(listAry.size()==0){
            UpdateSkuDate();
        }
    }



    private void ListViewClick(){
        SKUListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes listAry directly, which matches the adapter's order.
                BeanOnlykind beanOnlykind=listAry.get(position);
                Intent intent=new Intent();
                intent.putExtra("OidId",beanOnlykind.getOid());
                intent.putExtra("Manufacture",beanOnlykind.getManufacture());
                // The caller must check result code 3 and read the extras OidId and Manufacture;
                // this activity closes immediately afterwards.
                OnlykindListActivity.this.setResult(3,intent);
                OnlykindListActivity.this.finish();
            }
        });

    }

    public void UpdateSkuDate(){
    }
}
