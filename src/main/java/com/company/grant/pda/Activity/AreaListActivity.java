/*
 * Shows a list of areas read from the local LitePal database and hands the one the user taps back
 * to the screen that opened it. createSubViews sets the header, attaches the tap handler and then
 * calls defaultLoad. defaultLoad reads the areaType and AreaNo intent extras, queries BeanCity
 * rows, shows the count and gives the list to the adapter. A tap reads the same listAry the
 * adapter shows, so list positions and rows line up.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.company.grant.pda.Adapter.ProvincesAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanCity;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

// 地区列表
public class AreaListActivity extends BaseActivity {
    @BindView(R.id.areaListTotalNumID)              TextView areaListTotalNumText;
    @BindView(R.id.areaListViewID)                  ListView areaListView;

    private ProvincesAdapter adapter;
    private List<BeanCity> listAry = new ArrayList<BeanCity>();

    /**
     * Replaced by the areaType intent extra in defaultLoad; the tap handler later turns it into
     * the result code, so it must hold an integer string.
     */
    private String areaType = "0";

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_area_list;
    }

    @Override
    protected void createSubViews() {
        String title = this.getResources().getString(R.string.app_chooseArea);
        this.setHeaderView(title, true, false, "", null);
        this.ListViewClick();
        this.defaultLoad();
    }

    @Override
    protected void setListener() {

    }

    public void defaultLoad() {
        this.listAry.clear();
        this.areaType = this.getIntent().getStringExtra("areaType");
        String AreaNo = this.getIntent().getStringExtra("AreaNo");
        String sql = "";
        String sqlArg = "";
        // areaType 为 0 时按 CityJb 查询, 否则查询该省份下 cityjb 为 1 的地区
        if ("0".equals(this.areaType)) {
            sql = "CityJb = ?";
            // The query argument is areaType itself, so this branch lists rows whose CityJb is
            // "0".
            sqlArg = this.areaType;
        } else {
            sql = "ProvinceID = ? and cityjb='1' ";
            sqlArg = String.valueOf(AreaNo);
        }
        this.listAry = DataSupport.select().where(sql, sqlArg).find(BeanCity.class);
        String numStr = String.format("%d", this.listAry.size());
        // The label reads 共N条, for example 共12条 for twelve rows.
        this.areaListTotalNumText.setText(String.format("共%s条", numStr));
        this.adapter = new ProvincesAdapter(AreaListActivity.this, this.listAry);
        this.areaListView.setAdapter(this.adapter);
    }

    private void ListViewClick() {
        this.areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanCity beanCity = AreaListActivity.this.listAry.get(position);
                Intent intent = new Intent();
                intent.putExtra("cityAreaNo", beanCity.getCityID());
                intent.putExtra("cityName", beanCity.getCityN());
                // The result code is areaType plus one, so areaType "0" returns code 1 and "1"
                // returns code 2, which lets the caller tell the two kinds of list apart; parseInt
                // throws if areaType is not an integer.
                AreaListActivity.this.setResult(Integer.parseInt(AreaListActivity.this.areaType) + 1, intent);
                AreaListActivity.this.finish();
            }
        });
    }

}
