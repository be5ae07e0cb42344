/*
 * Shows the product rows of one outbound bill, whose id arrives in the "BillId" intent extra, lets
 * the user pick a row, and opens the scanner for it. createSubViews stores the bill id, then
 * InitInfo loads the bill and its products from the local LitePal database and preselects the
 * first row. ListViewClick then installs a tap handler that moves the selection. Both write
 * BillIdStrW, the selected product's id, which the scan button requires and hands to ScanActivity
 * together with the bill id.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.Adapter.BoundOutProductItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

//出库 商品表Activity
public class OutboundProductActivity extends BaseActivity {

    @BindView(R.id.outListviewID)
    ListView listView;

    //多定义一个 不停变化的出库单ID
    private String BillIdStrW = "";
    //通过Intent传递过来的出库单ID
    private String BillIdStr = "";

    /**
     * Request code used when ScanActivity is started for a result.
     */
    private static final int REQUESTCODE = 24;
    private static final int REQUESTCODE_REPLACE = REQUESTCODE + 1000;

    //出库单商品Adapter
    private BoundOutProductItemAdapter Adapter;
    private List<BeanLocalGoodsBillsProduct> listAry = new ArrayList<>();

    @OnClick({R.id.scanBtnID})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.scanBtnID://扫描
                Log.i("点击","扫描");

                // Guards against scanning with no row selected, for example when the bill has no
                // products.
                if (BillIdStrW == null || BillIdStrW.equals("")) {
                    Toast.makeText(this, R.string.app_pleaseChooseBill, Toast.LENGTH_SHORT).show();
                    break;
                }
                String sql = "BillsID = ?";
                // This check matches products on BillsID only, while InitInfo also accepts rows
                // linked by GbidSqliteId, so a bill whose rows carry only that link shows products
                // but reports none here.
                List<BeanLocalGoodsBillsProduct> ary = DataSupport.select().where(sql, String.valueOf(BillIdStr))
                        .find(BeanLocalGoodsBillsProduct.class);
                if (ary.size() > 0) {
                    Intent intent = new Intent(this, ScanActivity.class);
                    intent.putExtra("type", "2");
                    // The extra named "BillId" carries the selected product id, and "BillIdR"
                    // carries the bill id.
                    intent.putExtra("BillId", BillIdStrW);
                    intent.putExtra("BillIdR", BillIdStr);
                    startActivityForResult(intent, REQUESTCODE);
                } else {
                    Toast.makeText(this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //加载默认商品表
    private void InitInfo() {
        String sql = "BillsID = ?";
        List<BeanLocalGoodsbills> Ary = DataSupport.select().where(sql, String.valueOf(BillIdStr)).find
                (BeanLocalGoodsbills.class);
        if (Ary.size() > 0) {
            BeanLocalGoodsbills beanLocalGoodsbills = Ary.get(0);
            // Products may be tied to the bill by the header's local row id or by its BillsID
            // string; a header with id 7 gives "GbidSqliteId = 7 or BillsID = ?", with the bill id
            // bound to the placeholder.
            String sql2 = String.format("GbidSqliteId = %d or BillsID = ?",
                    beanLocalGoodsbills.getId());
            listAry = DataSupport.select()
                    .where(sql2, String.valueOf(BillIdStr))
                    .find(BeanLocalGoodsBillsProduct.class);
            // The adapter is given this list object itself, so select flags changed on its items
            // show after notifyDataSetChanged.
            Adapter = new BoundOutProductItemAdapter(this, listAry);
            listView.setAdapter(Adapter);

            if (listAry.size() > 0) {
                //设置默认选中第一行
                BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = listAry.get(0);
                // The select flag is changed only in memory and is not written back to the
                // database.
                beanLocalGoodsBillsProduct.setSelect("1");
                BillIdStrW = "" + beanLocalGoodsBillsProduct.getId();
            }
            Adapter.notifyDataSetChanged();
        } else {
            // When the bill header is missing, no adapter is set and BillIdStrW stays empty.
            Toast.makeText(this, R.string.app_billNotExist, Toast.LENGTH_SHORT).show();
        }
    }

    private void ListViewClick() {
        // 点击选中商品 并刷新列表
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clearing every flag first keeps at most one row marked "1".
                        for (BeanLocalGoodsBillsProduct beanLocalGoodsbills : listAry) {
                            beanLocalGoodsbills.setSelect("0");
                        }
                        BeanLocalGoodsBillsProduct beanLocalGoodsbills = listAry.get(position);
                        beanLocalGoodsbills.setSelect("1");
                        BillIdStrW = "" + beanLocalGoodsbills.getId();
                        Adapter.notifyDataSetChanged();//刷新ListView
                    }
                });
    }

    @Override
    protected void createSubViews() {
        String title = this.getResources().getString(R.string.app_outcomeWarehouse);
        setHeaderView(title, true, false, "",null);
        // BillIdStr must be set before InitInfo runs, because both of its queries bind it.
        BillIdStr = getIntent().getStringExtra("BillId");
        InitInfo();
        ListViewClick();
    }

    @Override
    protected void setListener() {

    }

    /*
      只加载布局
     */
    @Override
    protected int activityLayoutId() {
        return R.layout.activity_outbound_product;
    }

    @Override
    public void onBackPressed() {
        // Back opens OutboundActivity and closes this screen instead of just returning to the
        // previous screen.
        Intent intent = new Intent(this, OutboundActivity.class);
        startActivity(intent);
        finish();
    }

}
