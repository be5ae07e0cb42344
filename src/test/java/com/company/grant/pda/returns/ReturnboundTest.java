/*
 * Tests return bills end to end: the list screen opened as home starts it, bills made on the
 * create screen, codes scanned on ScanActivity, the Done upload, deletion, and queries by date and
 * number. The helpers chain screens as Android would: click, take the started intent with next,
 * start it with open, then pass the finished screen's result back with back, which also idles the
 * looper so the list reloads. Assertions check the list's adapter, the local LitePal rows, and the
 * service replacement's state through ask. openList runs before each test, logging in and waiting
 * for the base data sync.
 */
package com.company.grant.pda.returns;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.company.grant.pda.Activity.ReturnboundActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Return bills: the list (ReturnboundActivity) and the create screen (ReturnboundCreateBillActivity). */
public class ReturnboundTest extends ReturnsTest {
    /**
     * The list screen under test, started anew before each test.
     */
    ReturnboundActivity rb;

    /**
     * Anything home started is drained with next, so the later next calls see only what the list
     * screen starts.
     */
    @Before
    public void openList() throws Exception {
        home();
        rb = start(ReturnboundActivity.class, new Intent(app, ReturnboundActivity.class)); // as Home starts it
        while (next(rb) != null) ; // what the home page started
    }

    ListView list() {
        return rb.findViewById(R.id.ReturnListviewID);
    }

    /**
     * Each adapter item is the local bill row that the list shows at that position.
     */
    BeanLocalGoodsbills row(int i) {
        return (BeanLocalGoodsbills) list().getAdapter().getItem(i);
    }

    /** Creates a bill through Create and the create screen with its defaults; returns its number. */
    String create() throws Exception {
        // A new bill needs a product on its first row; the other fields keep the create screen's
        // defaults.
        click(rb, R.id.createBillsBtnID);
        Intent i = next(rb);
        Activity c = open(i);
        product(c, 0, 1);
        click(c, R.id.createOutButtonID);
        // Passing the result back makes the list reload and show the new bill.
        back(rb, i, c);
        // The number is read from the last saved bill, which relies on findAll returning the new
        // bill last.
        return last(BeanLocalGoodsbills.class).getBillsID();
    }

    /** Picks product (technology) id for the create screen's row r, as TechnologyListActivity hands it back. */
    static void product(Activity c, int r, int id) {
        ((ViewGroup) ((ViewGroup) c.findViewById(R.id.ll_pro_num_container)).getChildAt(r)).getChildAt(1).performClick();
        // The row's button opens TechnologyListActivity.
        Intent t = next(c);
        assertEquals("com.company.grant.pda.Activity.TechnologyListActivity", t.getComponent().getClassName());
        // Result code 5 with the id and number matches what TechnologyListActivity returns in
        // PickersTest. "T-000" plus the id gives T-0001 for 1, which fits one-digit ids only.
        shadowOf(c).receiveResult(t, 5, new Intent().putExtra("technologyId", "" + id).putExtra("technologyNo", "T-000" + id));
    }

    /** Selects the bill with this number in the list. */
    void select(String billsId) {
        // There is no break, so every row with a matching number is tapped.
        for (int i = 0; i < list().getCount(); i++) {
            if (row(i).getBillsID().equals(billsId)) tap(rb, R.id.ReturnListviewID, i);
        }
    }

    /** Scans codes into the selected bill on the scan screen (by its scanner) and comes back. */
    void scan(String... codes) throws Exception {
        // Scan acts on the selected bill and opens ScanActivity with type 3.
        click(rb, R.id.scanBtnID);
        Intent i = next(rb);
        assertEquals("3", i.getStringExtra("type"));
        ScanActivity s = open(i);
        for (String code : codes) s.onScannerResultChanage(code.getBytes());
        // Lets the scanner callbacks finish before leaving.
        idle();
        // Going back finishes ScanActivity, and its result is then handed to the list.
        s.onBackPressed();
        back(rb, i, s);
    }

    void done() throws Exception {
        ShadowToast.reset();
        // Done asks for confirmation first, then shows a toast when the upload ends, and the test
        // waits for that toast.
        click(rb, R.id.DoneBtnID);
        confirm();
        waitUntil(() -> toast() != null);
    }

    void date(int button, int daysFromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add crosses month and year ends, so -1 on the first of a month gives the
        // previous month's last day.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        click(rb, button);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The OK button sets the date; idle lets the list reload for the new range.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void queryByDateAndNumber() throws Exception {
        String a = create(), b = create();
        assertEquals(2, list().getCount());
        // a bill stamped at midnight of the start day is inside the range
        BeanLocalGoodsbills bill = rows(BeanLocalGoodsbills.class, "BillsID = ?", a).get(0);
        // Stamps bill a at midnight today, so a start date of today tests the range's inclusive
        // lower bound.
        bill.setOprTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00");
        bill.save();
        date(R.id.startTimeButtonID, 0);
        assertEquals(2, list().getCount());
        ((EditText) rb.findViewById(R.id.OutInputocumentumberID)).setText(b.substring(9));
        // b.substring(9) drops the first nine characters, and the query still finds b alone, so
        // the number filter matches part of a number.
        click(rb, R.id.queryButtonID);
        assertEquals(1, list().getCount());
        assertEquals(b, row(0).getBillsID());
        // The single row left is selected.
        assertEquals("1", row(0).getSelect());
        // An end date of yesterday puts both bills outside the range.
        date(R.id.endTimeButtonID, -1);
        assertEquals(0, list().getCount());
    }

    @Test
    public void deleteRefusedWhenCodesScanned() throws Exception {
        String a = create(), b = create();
        select(a);
        scan("100000000001");
        // Delete acts on the selected bill, so a is selected again after returning from the scan
        // screen.
        select(a);
        click(rb, R.id.deleteBillBtnID);
        confirm();
        assertEquals(str(R.string.app_chooseBillNotDel), toast());
        // b has no codes, so it is deleted both from the list and from the local table.
        select(b);
        click(rb, R.id.deleteBillBtnID);
        confirm();
        assertEquals(1, list().getCount());
        assertEquals(a, row(0).getBillsID());
        assertTrue(rows(BeanLocalGoodsbills.class, "BillsID = ?", b).isEmpty());
    }

    @Test
    public void scanThenDoneUploadsAndCloses() throws Exception {
        String a = create();
        scan("300000000001", "10000000000101");
        // ScanCodeYi counts the bill's two scanned codes.
        assertEquals("2", row(0).getScanCodeYi());
        done();
        assertEquals("完成", toast());
        // The latest dialog is the upload progress dialog, which Done closes when it finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog closed
        assertEquals(0, list().getCount());
        // A successful upload removes the bill and all type-3 codes locally.
        assertTrue(rows(BeanLocalGoodsbills.class, "BillsID = ?", a).isEmpty());
        assertTrue(rows(BeanScanCode.class, "BillsType = '3'").isEmpty());
        // The service reports the bill closed, and the code's flow names it.
        assertTrue(ask("GetBillStatusByBillNo", "stid", "101").contains(a)); // closed on the service
        assertTrue(ask("FlowCode", "Code", "300000000001", "stid", "101").contains(a));
    }

    @Test
    public void codeRefusedAsUploadedIsDroppedLocally() throws Exception {
        create();
        scan("300000000001");
        done();
        create();
        scan("300000000001"); // uploaded with the first return bill already: the service answers -2
        done();
        assertEquals("完成", toast());
        assertTrue(rows(BeanScanCode.class, "BarCode = ? and BillsType = '3'", "300000000001").isEmpty());
    }

    /** Codes the service did not take (-99: the user's process moved on) stay with their bill after Done. */
    @Test
    public void codesNotTakenKeepTheirBill() throws Exception {
        // Sets the user's process on the service to 2, so the codes this user uploads are refused.
        String a = create();
        scan("300000000001");
        WebServicePDA.set("user", "EuserName", "admin", "goodsbillsProcess", "2");
        done();
        // The code stays, still with status 0, and so does its bill.
        assertEquals(1, rows(BeanScanCode.class, "CodeStatue = '0' and BillsType = '3'").size());
        assertFalse(rows(BeanLocalGoodsbills.class, "BillsID = ?", a).isEmpty());
    }

    @Test
    public void noStaleSelectionAfterEmptyResultOrDateChange() throws Exception {
        create();
        ((EditText) rb.findViewById(R.id.OutInputocumentumberID)).setText("nothing");
        // The query matches nothing, so Scan finds no bill selected and starts nothing.
        click(rb, R.id.queryButtonID);
        click(rb, R.id.scanBtnID);
        assertNull(next(rb));
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        ((EditText) rb.findViewById(R.id.OutInputocumentumberID)).setText("");
        click(rb, R.id.queryButtonID);
        // A start date of tomorrow empties the list, and the earlier selection must not survive
        // it.
        date(R.id.startTimeButtonID, 1);
        ShadowToast.reset();
        click(rb, R.id.deleteBillBtnID);
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
    }

    @Test
    public void createReturnBillWithProductRows() throws Exception {
        click(rb, R.id.createBillsBtnID);
        Intent i = next(rb);
        Activity c = open(i);
        // City is refused until a province is chosen.
        click(c, R.id.cityBtnID);
        assertEquals(str(R.string.app_pleaseChooseSheng), toast());
        click(c, R.id.provincesID);
        Intent area = next(c);
        // The province picker gets areaType 0, and its result uses code 1.
        assertEquals("0", area.getStringExtra("areaType"));
        shadowOf(c).receiveResult(area, 1, new Intent().putExtra("cityAreaNo", "03").putExtra("cityName", "江苏省"));
        click(c, R.id.cityBtnID);
        area = next(c);
        // The city picker gets the chosen province code, and its result uses code 2.
        assertEquals("03", area.getStringExtra("AreaNo"));
        shadowOf(c).receiveResult(area, 2, new Intent().putExtra("cityAreaNo", "0302").putExtra("cityName", "苏州市"));
        ((EditText) c.findViewById(R.id.OutetSetNumberID)).setText("5");
        ViewGroup rows = c.findViewById(R.id.ll_pro_num_container);
        // Two adds after the first row give three rows; deleting one leaves two.
        click(c, R.id.ll_add_pro_num);
        click(c, R.id.ll_add_pro_num);
        assertEquals(3, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).findViewById(R.id.ll_delete).performClick();
        product(c, 0, 1);
        int before = DataSupport.findAll(BeanLocalGoodsbills.class).size();
        // The check runs before saving, so the bill count stays the same.
        click(c, R.id.createOutButtonID); // the second row has no product: nothing is saved
        assertEquals(str(R.string.app_pleaseSelectProduct), toast());
        assertEquals(before, DataSupport.findAll(BeanLocalGoodsbills.class).size());
        product(c, 1, 2);
        // Rows 0 and 1 get quantities 2 and 3.
        for (int r = 0; r < 2; r++) ((EditText) rows.getChildAt(r).findViewById(R.id.et_pro_number)).setText("" + (r + 2));
        click(c, R.id.createOutButtonID);
        // Result code 12 tells the list that a bill was saved.
        assertEquals(12, shadowOf(c).getResultCode());
        BeanLocalGoodsbills bill = last(BeanLocalGoodsbills.class);
        assertEquals("3", bill.getBillsType());
        assertEquals("0302", bill.getCityID());
        assertEquals("102", bill.getOut_DealerID());
        assertEquals("5", bill.getScanCodeNum());
        // The product rows point to the bill by its local id, in row order.
        List<BeanLocalGoodsBillsProduct> products = rows(BeanLocalGoodsBillsProduct.class, "GbidSqliteId = ?", "" + bill.getId());
        assertEquals(2, products.size());
        assertEquals("T-0001", ((android.widget.Button) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("1", products.get(0).getProid());
        assertEquals("2", products.get(0).getCodeNum());
        assertEquals("2", products.get(1).getProid());
        assertEquals("3", products.get(1).getCodeNum());
        back(rb, i, c);
        // The new bill shows first in the list.
        assertEquals(bill.getBillsID(), row(0).getBillsID());
    }

    /** A -99 reply to the code upload shows its toast and closes nothing. */
    @Test
    public void refusedCodeUploadClosesNothing() throws Exception {
        String a = create();
        scan("300000000001");
        // Writes the local process value the upload sends; the service's reply gives the upgrade
        // toast.
        MyApp.shared.saveValueByKey("goodsbillsProcess", "0"); // a process the service has left: an app to upgrade
        done();
        assertEquals("当前版本已不支持，请升级至最新版本！！", toast());
        assertEquals(a, row(0).getBillsID());
        // The bill stays in the list and is not closed on the service.
        assertFalse(ask("GetBillStatusByBillNo", "stid", "101").contains(a));
    }

    @Test
    public void nothingSelectedAfterTheOnlyBillIsDeleted() throws Exception {
        create();
        // No select is needed here: the create flow leaves the only bill selected.
        click(rb, R.id.deleteBillBtnID);
        confirm();
        click(rb, R.id.scanBtnID);
        assertNull(next(rb));
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
    }
}
