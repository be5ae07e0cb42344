/*
 * Tests ScanActivity on an outbound bill, in both hardware-scanner mode and camera mode. Codes are
 * fed through onScannerResultChanage, and the checks cover sounds, the list of scanned codes, the
 * counter label, Submit and Done. In the failure test, the stored password and the service's user
 * record are changed so that bill uploads fail or are refused. The scanned codes and the bill must
 * then stay as they were.
 */
package com.company.grant.pda.outbound;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.company.grant.pda.Activity.CaptureActivity;
import com.company.grant.pda.Activity.OutboundActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.List;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutboundScanTest extends OutboundTest {

    /**
     * One list row per scanned code kept for the bill.
     */
    static int rows(ScanActivity sa) {
        return ((ListView) sa.findViewById(R.id.ScanListviewID)).getAdapter().getCount();
    }

    /**
     * Reads as the scanned-number label, a colon and the count, e.g. ":2" after the label.
     */
    static String count(ScanActivity sa) {
        return ((TextView) sa.findViewById(R.id.scanNumberTextViewID)).getText().toString();
    }

    /** Hardware scanner: sounds for a code, a repeat and a bad code; delete mode; Submit; Done closes the bill and opens the list. */
    @Test
    public void scansSubmitsAndClosesBill() throws Exception {
        // The value "false" under this key selects the hardware scanner.
        MyApp.shared.saveValueByKey("false", "false");
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        BeanLocalGoodsbills x = createBill(oa, 0);
        ScanActivity sa = scanScreen(oa);
        // Clears any sounds recorded earlier, so each check below sees only the scan just before
        // it.
        played(0, 0);
        scan(sa, "300000000001");
        assertTrue(played(R.raw.correct, R.raw.correcty));
        scan(sa, "300000000001");
        assertTrue(played(R.raw.repeat, R.raw.repeaty));
        scan(sa, "12345");
        assertTrue(played(R.raw.error, R.raw.errory));
        // A second valid code, giving two rows.
        scan(sa, "90000000000001");
        assertEquals(2, rows(sa));
        assertEquals(str(R.string.layout_scandNum) + ":2", count(sa));
        click(sa, R.id.DeleteBtnID);
        // With delete mode on, scanning a listed code removes it; the second click turns delete
        // mode off.
        scan(sa, "90000000000001");
        click(sa, R.id.DeleteBtnID);
        assertEquals(1, rows(sa));
        assertEquals(str(R.string.layout_scandNum) + ":1", count(sa));

        click(sa, R.id.SubmitBtnID);
        confirm();
        waitUntil(() -> "上传完成".equals(toast()));
        // A successful submit empties the screen's list.
        assertEquals(0, rows(sa));
        assertTrue(ask("FlowCode", "Code", "300000000001", "stid", "101").contains(x.getBillsID()));
        click(sa, R.id.DoneBtnID);
        confirm();
        waitUntil(sa::isFinishing);
        assertEquals(str(R.string.app_finish), toast());
        // After Done, the screen finishes and opens the bill list.
        assertEquals(OutboundActivity.class.getName(), next(sa).getComponent().getClassName());
        assertTrue(finished().contains(x.getBillsID()));
    }

    /** A failed (-1) or refused (-99) bill upload leaves the bill intact: later scans count on it and no empty bill appears. */
    @Test
    public void failedOrRefusedUploadLeavesBillIntact() throws Exception {
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        BeanLocalGoodsbills x = createBill(oa, 0);
        ScanActivity sa = scanScreen(oa);
        scan(sa, "300000000001");
        // The stored password no longer matches, so the bill upload fails.
        MyApp.shared.saveValueByKey("pwd_update", "wrong");
        click(sa, R.id.SubmitBtnID);
        confirm();
        waitUntil(() -> "上传数据失败".equals(toast()));
        // A scan made after the failure must still count on the same bill.
        scan(sa, "90000000000001");
        MyApp.shared.saveValueByKey("pwd_update", "admin123");
        WebServicePDA.set("user", "EuserName", "admin", "Upgrade", "1"); // the back office retires this app version
        click(sa, R.id.SubmitBtnID);
        confirm();
        waitUntil(() -> "当前版本已不支持，请升级至最新版本！！".equals(toast()));
        scan(sa, "90000000000002");

        List<BeanLocalGoodsbills> bills = DataSupport.findAll(BeanLocalGoodsbills.class);
        assertEquals(1, bills.size());
        // The Gbid is unchanged, and ScanCodeYi is 3 for the codes 300000000001, 90000000000001
        // and 90000000000002.
        assertEquals(x.getGbid() + " 3", bills.get(0).getGbid() + " " + bills.get(0).getScanCodeYi());
        // Codes are linked to the bill through Pid, the bill's local id.
        assertEquals(3, DataSupport.select().where("Pid = ?", "" + x.getId()).find(BeanScanCode.class).size());
        assertEquals(3, rows(sa));
    }

    /** Camera mode: the scanner keys do nothing harmful; a code from the camera lands on the bill and the camera opens again. */
    @Test
    public void cameraModeKeysAndCameraScan() throws Exception {
        MyApp.shared.saveValueByKey("false", "true");
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        createBill(oa, 0);
        ScanActivity sa = scanScreen(oa);
        // Each key is sent as a press, down then up.
        for (int k : new int[]{96, 524, 526}) {
            sa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
            sa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
        }
        click(sa, R.id.iphoneScanDoneBtnID);
        Intent cam = next(sa);
        assertEquals(CaptureActivity.class.getName(), cam.getComponent().getClassName());
        // Feeds back a result in the form CaptureActivity returns.
        shadowOf(sa).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("PHONE_SCAN_DATA", "300000000001").putExtra("deleteBtnFlag", "false"));
        assertEquals(1, rows(sa));
        // After a code is read, the screen opens the camera again.
        assertEquals(CaptureActivity.class.getName(), next(sa).getComponent().getClassName());
    }
}
