/*
 * Lists every locally stored product and returns the tapped one to the caller. createSubViews
 * installs the tap handler and then calls defaultLoad. defaultLoad fills the list with all
 * BeanProducts rows, shows their count and binds the adapter. A tap sends back result code 5 with
 * "ProductId" and "ProductName" extras and closes the screen.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.company.grant.pda.Adapter.ProductListAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanProducts;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/*
* 商品列表
* Product
*  */
public class ProductListActivity extends BaseActivity {

    // SKU列表数据
    private ProductListAdapter adapter;
    private List<BeanProducts> listAry = new ArrayList<>();
    //选中的SKU
    public static BeanProducts selectBeanSKU;

    @BindView(R.id.skuListTotalNumID)
    TextView skuListTotalNumText;
    @BindView(R.id.skuListViewID)
    ListView SKUListView;

    @Override
    protected void createSubViews() {
        String title = this.getResources().getString(R.string.app_pleaseSelectProduct);
        setHeaderView(title, true, false, "",null);
        ListViewClick();
        defaultLoad();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_product_list;
    }

    /*
     *  加载数据到界面
     */
    public void defaultLoad() {
        listAry.clear();
        // The field is replaced by a new list, and the tap handler reads the field when a tap
        // happens, so it sees the rows loaded here.
        listAry = DataSupport.findAll(BeanProducts.class);
        String numStr = String.format("%d", listAry.size());
        // With 12 rows the label reads "共12条".
        skuListTotalNumText.setText(String.format("共%s条", numStr));
        adapter = new ProductListAdapter(this, listAry);
        SKUListView.setAdapter(adapter);
        if (listAry.size() == 0) {
            UpdateSkuDate();
        }
    }

    /*
    * 选择商品
    * */
    private void ListViewClick() {
        SKUListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BeanProducts beanProducts = listAry.get(position);
                Intent intent = new Intent();
                intent.putExtra("ProductId", beanProducts.getProid());
                intent.putExtra("ProductName", beanProducts.getProductName());

                // Result code 5 is used instead of RESULT_OK, so the caller must check for 5.
                setResult(5, intent);
                finish();
            }
        });
    }

    public void UpdateSkuDate() {
    }
}
