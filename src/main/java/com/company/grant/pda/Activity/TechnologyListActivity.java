/*
 * Lists the technology rows stored through LitePal whose isEnable column equals '0', with a count,
 * and returns the tapped row to the calling activity. createSubViews registers the click handler
 * and then loads the data. The handler reads listAry at click time, so it sees the list loaded
 * after it was registered. A tap sends tid, technologyNo and CreateTime back with result code 5
 * and closes the screen.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.company.grant.pda.Adapter.TechnologytListAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanTechnologys;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TechnologyListActivity extends BaseActivity {
    private TechnologytListAdapter adapter;
    private List<BeanTechnologys> listAry = new ArrayList<>();

    @BindView(R.id.technologyListViewID)
    ListView technologyListView;
    @BindView(R.id.technologyListTotalNumID)
    TextView technologyListTotalNumText;

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_technology_list;
    }

    @Override
    protected void createSubViews()
    {
        String title = getResources().getString(R.string.app_chooseTechnology);
        setHeaderView(title, true, false, "", null);
        ListViewClick();
        defaultLoad();
    }

    @Override
    protected void setListener()
    {

    }
    /**
     * listAry is replaced by the query result, and the adapter is built on that same list, so a
     * ListView position indexes listAry directly. An empty result shows a count of 0.
     */
    public void defaultLoad() {
        listAry.clear();

        String sql1 = String.format("isEnable = '0'");
        listAry = DataSupport.select().where(sql1).find(BeanTechnologys.class);

        String numStr = String.format("%d", listAry.size());
        technologyListTotalNumText.setText(String.format("共%s条",numStr));

        adapter = new TechnologytListAdapter(this, listAry);
        technologyListView.setAdapter(adapter);
    }

    private void ListViewClick() {
        technologyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BeanTechnologys bean = listAry.get(i);
                Intent intent = new Intent();
                intent.putExtra("technologyId", bean.getTid());
                intent.putExtra("technologyNo", bean.getTechnologyNo());
                intent.putExtra("CreateTime", bean.getCreateTime());
                // The caller identifies this result by code 5 and reads the three extras set
                // above.
                setResult(5, intent);
                finish();
            }
        });
    }

}
