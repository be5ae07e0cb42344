/*
 * Lists the barcodes scanned for one bill. createSubViews takes the BillId extra, finds the
 * matching BeanLocalGoodsbills row and uses its database id as the Pid that links BeanScanCode
 * rows to it, then shows those rows through the adapter.
 */
package com.company.grant.pda.Activity;

import android.widget.ListView;

import butterknife.BindView;

import com.company.grant.pda.Adapter.BillManagmentBarCodeAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BillManagmentBarcodeListActivity extends BaseActivity {
    @BindView(R.id.BillManagmentBarCodeListviewID)          ListView listView;

    private List<BeanScanCode> listAry = new ArrayList<BeanScanCode>();
    private BillManagmentBarCodeAdapter adapter;
    private String BillsID = "";

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_bill_managment_barcode_list;
    }

    @Override
    protected void createSubViews() {
        String title = this.getResources().getString(R.string.app_checkTheBarCode);
        this.setHeaderView(title, true, false, "", null);
        this.BillsID = this.getIntent().getStringExtra("BillId");

        String PidStr = "";
        List<BeanLocalGoodsbills> Ary1 = new ArrayList<>();
        String sql1 = "BillsID = ?";
        Ary1 = DataSupport.select().where(sql1, String.valueOf(this.BillsID)).find(BeanLocalGoodsbills.class);
        // Only the first matching bill is used; with none, PidStr stays empty and the later filter
        // matches only scan codes with that same Pid value.
        if (Ary1.size() > 0) {
            BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);
            PidStr = String.format("%s", beanLocalGoodsbills.getId());
        }

        this.listAry = DataSupport.findAll(BeanScanCode.class);
        String sql = String.format("Pid = '%s'", PidStr);
        // Pid is compared as text, so the bill id is formatted with %s and quoted, for example id
        // 7 gives Pid = '7'.
        this.listAry = DataSupport.select().where(sql).find(BeanScanCode.class);
        this.adapter = new BillManagmentBarCodeAdapter(BillManagmentBarcodeListActivity.this, this.listAry);
        this.listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {

    }

}
