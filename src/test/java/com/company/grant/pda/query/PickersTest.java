/*
 * Tests the list screens that other screens open to pick a product, a batch, a technology or an
 * area, and how each choice returns to its caller. choose runs one pick: it takes the intent the
 * caller started, runs the picker with it, clicks a row, checks the result code and passes the
 * result back. The product, batch and technology pickers read local tables, so that test first
 * downloads data and waits for three rows in each table. Each picker answers with its own result
 * code (5, 3, 5, 1 and 2 here), and the caller's button then shows the chosen name or id.
 */
package com.company.grant.pda.query;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.company.grant.pda.Activity.AreaListActivity;
import com.company.grant.pda.Activity.InboundCreatBillsActivity;
import com.company.grant.pda.Activity.InboundCreateBillsByProductActivity;
import com.company.grant.pda.Activity.OnlykindListActivity;
import com.company.grant.pda.Activity.OutboundCreateBillActivity;
import com.company.grant.pda.Activity.ProductListActivity;
import com.company.grant.pda.Activity.TechnologyListActivity;
import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.bean.BeanTechnologys;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends QueryBase {

    /** Opens the picker that the caller started, taps its row and hands the result back; returns it. */
    static Intent choose(Activity caller, Class<? extends Activity> picker, int list, int row, int resultCode) {
        // next consumes the started intent, so each pick must follow the click that started it.
        Intent opened = next(caller);
        assertEquals(picker.getName(), opened.getComponent().getClassName());
        Activity p = start(picker, opened);
        ListView lv = p.findViewById(list);
        // The row's own view and position are passed, as a real tap passes them.
        lv.performItemClick(lv.getChildAt(row), row, 0);
        assertEquals(resultCode, shadowOf(p).getResultCode());
        // The same intent goes back with the result, so the caller matches it to its request.
        shadowOf(caller).receiveResult(opened, resultCode, shadowOf(p).getResultIntent());
        return shadowOf(p).getResultIntent();
    }

    @Test
    public void productTechnologyAndBatchPickers() throws Exception {
        loginAsAdmin();
        click(open(UpdateDataActivity.class), R.id.DownLoadDataButtonID);
        // The download runs in the background, so the test waits until each table holds its three
        // rows.
        waitUntil(() -> DataSupport.findAll(BeanProducts.class).size() == 3 && DataSupport.findAll(BeanOnlykind.class).size() == 3
                && DataSupport.findAll(BeanTechnologys.class).size() == 3);

        InboundCreateBillsByProductActivity byProduct = open(InboundCreateBillsByProductActivity.class);
        click(byProduct, R.id.technologyBtnID);
        // Row 1 is the second product, id 2, and the product picker answers with code 5.
        Intent r = choose(byProduct, ProductListActivity.class, R.id.skuListViewID, 1, 5);
        assertEquals(Arrays.asList("2", "Organic Fertilizer 25kg"), Arrays.asList(r.getStringExtra("ProductId"), r.getStringExtra("ProductName")));
        // The caller's button now shows the chosen product name.
        assertEquals("Organic Fertilizer 25kg", text(byProduct, R.id.technologyBtnID));

        InboundCreatBillsActivity bills = open(InboundCreatBillsActivity.class);
        click(bills, R.id.batchEditBtnID);
        // Row 2 is the third batch, and the button shows its id, 3, rather than its producer.
        r = choose(bills, OnlykindListActivity.class, R.id.skuListViewID, 2, 3);
        assertEquals(Arrays.asList("3", "Grant Seeds Co., Ltd."), Arrays.asList(r.getStringExtra("OidId"), r.getStringExtra("Manufacture")));
        assertEquals("3", text(bills, R.id.batchEditBtnID));

        TechnologyListActivity t = open(TechnologyListActivity.class); // as the bill rows open it
        // The total label counts the three downloaded technologies.
        assertEquals("共3条", text(t, R.id.technologyListTotalNumID));
        ListView lv = t.findViewById(R.id.technologyListViewID);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        // Nothing started this picker, so its result is read from the picker itself.
        assertEquals(5, shadowOf(t).getResultCode());
        r = shadowOf(t).getResultIntent();
        assertEquals(Arrays.asList("2", "T-0002"), Arrays.asList(r.getStringExtra("technologyId"), r.getStringExtra("technologyNo")));
    }

    @Test
    public void areaPickerGivesAProvinceThenItsCities() throws Exception {
        loginAsAdmin();
        OutboundCreateBillActivity bill = open(OutboundCreateBillActivity.class);
        click(bill, R.id.provincesID);
        // Row 2 of the province list has code 03, and the picker answers with code 1.
        Intent r = choose(bill, AreaListActivity.class, R.id.areaListViewID, 2, 1);
        assertEquals(Arrays.asList("03", "江苏省"), Arrays.asList(r.getStringExtra("cityAreaNo"), r.getStringExtra("cityName")));
        click(bill, R.id.cityBtnID);
        // peek leaves the intent in place, so choose below can still take it.
        Intent opened = shadowOf(bill).peekNextStartedActivity();
        // The city list built for province 03 holds only its two cities.
        assertEquals(Arrays.asList("南京市", "苏州市"), texts(start(AreaListActivity.class, opened).findViewById(R.id.areaListViewID)));
        // Row 1 is the second city, and its code 0302 begins with the province code.
        r = choose(bill, AreaListActivity.class, R.id.areaListViewID, 1, 2);
        assertEquals("0302", r.getStringExtra("cityAreaNo"));
        assertEquals("苏州市", text(bill, R.id.cityBtnID));
    }
}
