/*
 * Runs ScanActivity on an inbound bill made through the list: hardware and camera scans, the
 * sounds played for good, bad-length, repeated and surplus codes, and removal by the delete
 * checkbox or by Remove. Submit sends the bill, then its product, then its codes, each step
 * waiting for the reply to the one before, and Done closes the bill on the service and removes it
 * locally. One test holds the WebServicePDA class lock between those steps to show that a scan
 * made during the upload is not stored.
 */
package com.company.grant.pda.inbound;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.company.grant.pda.Activity.InboundActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scanning codes into an inbound bill (ScanActivity, type "1"), then submitting and closing it. */
public class InboundScanTest extends InboundTest {

    /**
     * Calls the screen's scanner callback directly with the code's bytes, then idles so the result
     * is handled before any assert.
     */
    private static void scan(ScanActivity a, String code) {
        a.onScannerResultChanage(code.getBytes());
        idle();
    }

    /**
     * The counter shows the layout label, a colon and the number, for example "<label>:2".
     * Stripping the label and colon leaves "2".
     */
    private String count(ScanActivity a) {
        return ((TextView) a.findViewById(R.id.scanNumberTextViewID)).getText().toString().replace(str(R.string.layout_scandNum) + ":", "");
    }

    @Test
    public void scanCodesIntoBill() throws Exception {
        loginAndSync();
        InboundActivity list = start(InboundActivity.class, new Intent());
        // A bill with a planned count of 2.
        createBill(list, "2");
        // It is the only inbound bill stored, so index 0 is the one.
        String billsId = DataSupport.select().where("BillsType = '1'").find(BeanLocalGoodsbills.class).get(0).getBillsID();
        click(list, R.id.scanBtnID);
        Intent scanIntent = next(list);
        ScanActivity scan = start(ScanActivity.class, scanIntent);
        // The fifth code is not added: the counter stays at 2 and later only the earlier codes
        // remain.
        String[] codes = {"10000000000101", "12345", "10000000000101", "10000000000102", "10000000000201"};
        int[] sounds = {1, 2, 3, 1, 4}; // ok, bad length, repeat, ok, planned count (2) reached
        for (int i = 0; i < codes.length; i++) {
            scan(scan, codes[i]);
            // The code is used as the assertion message, so a failure names the scan that went
            // wrong.
            assertEquals(codes[i], sounds[i], sound());
        }
        assertEquals("2", count(scan));
        ((CheckBox) scan.findViewById(R.id.DeleteBtnID)).setChecked(true);
        // With the delete box checked, scanning a code removes it instead of adding it.
        scan(scan, "10000000000101");
        ((CheckBox) scan.findViewById(R.id.DeleteBtnID)).setChecked(false);
        assertEquals(Collections.singletonList("10000000000102"), rows(scan, R.id.ScanListviewID));
        // Scanning 101 again appends it after 102, so row 0 below is 102.
        scan(scan, "10000000000101");
        tapRow(scan, R.id.ScanListviewID, 0);
        click(scan, R.id.RemoveBtnID);
        assertEquals(Collections.singletonList("10000000000101"), rows(scan, R.id.ScanListviewID));
        // The counter follows the removals.
        assertEquals("1", count(scan));

        // the bill opens again with its count; a code from the camera screen
        MyApp.shared.saveValueByKey("false", "true");
        // Reopening with the same intent shows the count stored for the bill.
        ScanActivity camera = start(ScanActivity.class, scanIntent);
        assertEquals("1", count(camera));
        click(camera, R.id.iphoneScanDoneBtnID);
        camera(camera, "10000000000102");
        assertEquals(1, sound());
        assertEquals("2", count(camera));
        assertEquals(Arrays.asList("CaptureActivity"), started()); // the camera opens again for the next code

        click(camera, R.id.SubmitBtnID);
        confirm();
        // Polls for the literal toast the screen shows when the upload ends.
        waitUntil(() -> "上传完成".equals(toast()));
        String gbid = server("bill", "BillsID", billsId).get(0).get("Gbid");
        Map<String, String> row = server("billproduct", "Gbid", gbid).get(0);
        // One product row for product 1, with a CodeNum of 2.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(row.get("Proid"), row.get("CodeNum")));
        assertEquals(2, server("billcode", "Gbid", gbid, "Proid", "1").size());
        // Both codes are stored locally as sent, with the Gbid the service assigned.
        assertEquals(2, DataSupport.select().where("CodeStatue = '1' and Gbid = ?", gbid).find(BeanScanCode.class).size());

        click(camera, R.id.DoneBtnID);
        confirm();
        waitUntil(camera::isFinishing);
        assertEquals(str(R.string.app_finish), toast());
        assertEquals("2", server("bill", "Gbid", gbid).get(0).get("BillsStatus"));
        // Done removes the bill locally once it is closed on the service.
        assertEquals(0, DataSupport.select().where("BillsID = ?", billsId).find(BeanLocalGoodsbills.class).size());
        assertTrue(started().contains("InboundActivity"));
    }

    @Test
    public void billNotKeptHereTakesNoCode() throws Exception {
        // The extras name a bill that is not stored.
        ScanActivity scan = start(ScanActivity.class, new Intent().putExtra("type", "1").putExtra("BillId", "R0").putExtra("BillIdR", "R0"));
        assertEquals("单据不存在", toast());
        scan(scan, "10000000000101");
        // A scan against that bill plays the error sound, and no code is stored.
        assertEquals(2, sound());
        assertEquals(0, DataSupport.findAll(BeanScanCode.class).size());
    }

    @Test
    public void scanWhileCodesAreSentIsIgnored() throws Exception {
        loginAndSync();
        InboundActivity list = start(InboundActivity.class, new Intent());
        createBill(list, "2");
        click(list, R.id.scanBtnID);
        ScanActivity scan = start(ScanActivity.class, next(list));
        scan(scan, "10000000000101");
        // Keeps the last form each call sent, so the loops below can tell when a new request
        // arrives because the reference changes.
        Map<String, String> bill = WebServicePDA.lastForm("GoodsBillAddJson"), product = WebServicePDA.lastForm("SubmitProductBillsJson");
        synchronized (WebServicePDA.class) { // each request waits at the service until its block ends
            click(scan, R.id.SubmitBtnID);
            confirm();
        }
        while (WebServicePDA.lastForm("GoodsBillAddJson") == bill) Thread.sleep(20);
        synchronized (WebServicePDA.class) {
            settle(300); // the bill's reply: the product goes up
        }
        while (WebServicePDA.lastForm("SubmitProductBillsJson") == product) Thread.sleep(20);
        synchronized (WebServicePDA.class) {
            settle(300); // the product's reply: the codes go up
            // Scans while the code upload is held at the service.
            scan(scan, "10000000000102");
        }
        waitUntil(() -> "上传完成".equals(toast()));
        // The code scanned during the upload was never stored.
        assertEquals(0, DataSupport.select().where("BarCode = ?", "10000000000102").find(BeanScanCode.class).size());
    }
}
