/*
 * Runs the inbound bill screens under Robolectric: the bill list with its query, date filter, scan
 * and delete, the create-by-product screen, and the earlier create screen. Each test drives
 * activities through the helpers it inherits (start, click, next, tapRow, pickDate, rows, toast).
 * Robolectric does not carry a result from a finished screen back to the screen that opened it, so
 * the tests pass it back with receiveResult and the original intent. Outcomes are read from
 * toasts, list rows, the LitePal store and the WebServicePDA tables.
 */
package com.company.grant.pda.inbound;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.company.grant.pda.Activity.InboundActivity;
import com.company.grant.pda.Activity.InboundCreatBillsActivity;
import com.company.grant.pda.Activity.InboundCreateBillsByProductActivity;
import com.company.grant.pda.Activity.ProductListActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Dispatcher;
import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inbound bills: the list (query, select, delete) and the create screen. */
public class InboundBillsTest extends InboundTest {

    /**
     * Local bills of type '1', the inbound bills. Tests index this result by position, so they
     * depend on the order LitePal returns the rows.
     */
    private static List<BeanLocalGoodsbills> inboundBills() {
        return DataSupport.select().where("BillsType = '1'").find(BeanLocalGoodsbills.class);
    }

    @Test
    public void createBill() throws Exception {
        loginAndSync();
        InboundActivity list = start(InboundActivity.class, new Intent());
        click(list, R.id.createBillsBtnID);
        Intent i = next(list);
        InboundCreateBillsByProductActivity create = start(InboundCreateBillsByProductActivity.class, i);
        click(create, R.id.createButtonID);
        // Pressing Create before a product is chosen only toasts and creates nothing.
        assertEquals(str(R.string.app_chooseTechnology), toast());
        click(create, R.id.technologyBtnID);
        Intent pick = next(create);
        ProductListActivity products = start(ProductListActivity.class, pick);
        // Position 1 is the second product in the list, which is why the stored product row is
        // later expected to have Proid "2".
        tapRow(products, R.id.skuListViewID, 1);
        // Hands the product list's result to the create screen by hand, using the same intent the
        // create screen started it with.
        shadowOf(create).receiveResult(pick, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        // pickDate takes a 1-based month and subtracts one for DatePickerDialog, so this stores
        // CreateTime "2024-03-05".
        pickDate(create, R.id.productDateEditID, 2024, 3, 5);
        EditText count = create.findViewById(R.id.numberEditID);
        // "3x" is not a number, so Create gives the valid-number toast and stores no bill.
        count.setText("3x");
        click(create, R.id.createButtonID);
        assertEquals(str(R.string.app_enterValidNum), toast());
        count.setText("3");
        click(create, R.id.createButtonID);
        assertEquals(str(R.string.app_creatSucess), toast());
        assertTrue(create.isFinishing());

        // Passes the create screen's result back so the list reloads and shows exactly the new
        // bill.
        shadowOf(list).receiveResult(i, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        BeanLocalGoodsbills bill = inboundBills().get(0);
        assertEquals(Collections.singletonList(bill.getBillsID()), rows(list, R.id.InListviewID));
        assertTrue(bill.getBillsID(), bill.getBillsID().matches("R\\d{17}")); // to the millisecond, zero-padded
        // CreateTime takes the picked date, ScanCodeNum the entered count, and ScanCodeYi starts
        // at "0" because nothing has been scanned yet.
        assertEquals(Arrays.asList("2024-03-05", "3", "0", "101", "1"),
                Arrays.asList(bill.getCreateTime(), bill.getScanCodeNum(), bill.getScanCodeYi(), bill.getStID(), bill.getOprID()));
        // loginAndSync waits until exactly four product rows are stored, so the row for the new
        // bill is the fifth one, at index 4.
        BeanLocalGoodsBillsProduct row = DataSupport.findAll(BeanLocalGoodsBillsProduct.class).get(4);
        // The product row points to its bill in two ways: by BillsID and by the bill's local
        // SQLite id.
        assertEquals(Arrays.asList(bill.getBillsID(), bill.getId(), "2", "3"),
                Arrays.asList(row.getBillsID(), row.getGbidSqliteId(), row.getProid(), row.getCodeNum()));
        // the earlier form of this screen, which nothing starts, still opens
        Activity old = start(InboundCreatBillsActivity.class, new Intent());
        // Only checks that the earlier screen inflates and shows its title string.
        assertTrue(texts(old.getWindow().getDecorView()).contains(str(R.string.app_incomeWarehouseCreateBill)));
    }

    @Test
    public void queryAndDeleteBills() throws Exception {
        loginAndSync();
        InboundActivity list = start(InboundActivity.class, new Intent());
        // Two bills with a count of 1 each, made through the shared helper.
        createBill(list, "1");
        createBill(list, "1");
        // The ids are taken from the store. Later steps look each one up with indexOf because the
        // order of rows on screen is not assumed.
        String a = inboundBills().get(0).getBillsID(), b = inboundBills().get(1).getBillsID();
        assertEquals(2, rows(list, R.id.InListviewID).size());

        // bill a gets a scanned code
        tapRow(list, R.id.InListviewID, rows(list, R.id.InListviewID).indexOf(a));
        // Scan works only on the selected row, which the tap above set to bill a.
        click(list, R.id.scanBtnID);
        Intent scanIntent = next(list);
        ScanActivity scan = start(ScanActivity.class, scanIntent);
        // Gives bill a a scanned code, which later stops it from being deleted.
        scan.onScannerResultChanage("10000000000101".getBytes());
        idle();
        shadowOf(list).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);

        EditText number = list.findViewById(R.id.InInputocumentumberID);
        // The last nine characters of b's id, so the query is shown to match part of a bill
        // number.
        number.setText(b.substring(9));
        click(list, R.id.queryButtonID);
        assertEquals(Collections.singletonList(b), rows(list, R.id.InListviewID));
        // Clears the number so the date filter below is not also narrowed by it.
        number.setText("");

        // a range after today finds nothing, and nothing stays selected
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months start at 0 and pickDate takes them 1-based, hence the +1. No bill
        // created today falls in a range that starts tomorrow.
        pickDate(list, R.id.startTimeButtonID, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, rows(list, R.id.InListviewID).size());
        // With the list empty, Delete and Scan both say no bill is chosen, so the earlier
        // selection of a did not survive the reload.
        click(list, R.id.deleteBillBtnID);
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        click(list, R.id.scanBtnID);
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        assertEquals(2, inboundBills().size());

        Calendar today = Calendar.getInstance();
        // Setting the start date back to today brings both bills back into the list.
        pickDate(list, R.id.startTimeButtonID, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        tapRow(list, R.id.InListviewID, rows(list, R.id.InListviewID).indexOf(a));
        click(list, R.id.deleteBillBtnID);
        // Bill a holds a scanned code, so Delete refuses it.
        assertEquals(str(R.string.app_chooseBillNotDel), toast());
        tapRow(list, R.id.InListviewID, rows(list, R.id.InListviewID).indexOf(b));
        click(list, R.id.deleteBillBtnID);
        // Deleting b removes it from the list, from the store and, as the next lines show, its
        // product rows too.
        assertEquals(Collections.singletonList(a), rows(list, R.id.InListviewID));
        assertEquals(a, inboundBills().get(0).getBillsID());
        assertEquals(0, DataSupport.select().where("BillsID = ?", b).find(BeanLocalGoodsBillsProduct.class).size());
    }

    @Test
    public void aListRefreshWhoseProductsFailKeepsTheOldMark() throws Exception {
        login("admin", "admin123");
        // Sets the stored refresh mark to a known past value so any change to it can be detected.
        MyApp.shared.saveValueByKey("BillsDataTime", "2020-01-01 00:00:00");
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // The service's handlers wait on the WebServicePDA class lock, so the list screen's first
        // request cannot be answered until this block ends.
        synchronized (WebServicePDA.class) { // the bill list comes, then the server goes before its products are asked
            start(InboundActivity.class, new Intent());
        }
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) Thread.sleep(20);
        // Stops the service so that the product request, once sent, fails.
        WebServicePDA.stop();
        waitUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // The failed product fetch leaves the mark unchanged, so the next refresh asks again from
        // the same point.
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("BillsDataTime"));
    }

    /** The earlier create screen: nothing before the base data is down, then three bills stored with their own numbers. */
    @Test
    public void earlierCreateScreenStoresItsBills() throws Exception {
        login("admin", "admin123");
        click(start(InboundCreatBillsActivity.class, new Intent()), R.id.createButtonID); // no products stored yet
        assertEquals(str(R.string.app_productInfoNotExist), toast());
        // Syncing stores the products, and then the same screen can create bills.
        loginAndSync();
        click(start(InboundCreatBillsActivity.class, new Intent()), R.id.createButtonID);
        // The bills are created asynchronously, so this polls until three locally stored bills
        // have an id starting with R.
        waitUntil(() -> DataSupport.select().where("BillsID like 'R%'").find(BeanLocalGoodsbills.class).size() == 3);
        Set<String> gbids = new HashSet<>();
        for (BeanLocalGoodsbills b : DataSupport.select().where("BillsID like 'R%'").find(BeanLocalGoodsbills.class)) {
            // Each local Gbid must equal the Gbid the service stored for the same BillsID. The ""
            // + turns the number into a string so it can be compared with the server's map values.
            assertEquals("" + b.getGbid(), server("bill", "BillsID", b.getBillsID()).get(0).get("Gbid"));
            // The set keeps only distinct Gbids, so a size of three proves that each bill has its
            // own.
            gbids.add("" + b.getGbid());
        }
        assertEquals(3, gbids.size()); // three bills on the service too
    }
}
