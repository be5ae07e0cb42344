/*
 * Tests the code-replacement flow with Robolectric. Old codes scanned on ScanReplaceActivity are
 * kept as BeanScanReplaceCode rows with codeType '1', and new codes scanned for one selected old
 * code on ScanReplaceCodeActivity are kept as codeType '2' rows whose BarCode is that old code.
 * Each test starts on the list screen that openList opens. replace moves to the new-code screen
 * and backTo returns to the list; both pause the screen being left and open the next intent, so
 * only one screen is live at a time. submit holds the WebServicePDA class lock so that a scan is
 * broadcast while the request is still pending. recorded checks that a query to the service for a
 * code returns text containing B20240101.
 */
package com.company.grant.pda.returns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.company.grant.pda.Activity.ScanReplaceActivity;
import com.company.grant.pda.Activity.ScanReplaceCodeActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanScanReplaceCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Code replacement: old codes (ScanReplaceActivity) and the new codes for one old code (ScanReplaceCodeActivity). */
public class ScanReplaceTest extends ReturnsTest {
    ActivityController<ScanReplaceActivity> sr;

    @Before
    public void openList() throws Exception {
        home();
        sr = screen(new Intent(app, ScanReplaceActivity.class)); // as Home starts it
    }

    /**
     * Reads the scan count as text. Both screens use the same view id, so it serves the list and
     * the new-code screen alike.
     */
    static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.scanNumberTextViewID)).getText().toString();
    }

    /** Scans an old code, selects it and opens the new-code screen for it (the list screen pauses). */
    ActivityController<ScanReplaceCodeActivity> replace(String old) throws Exception {
        broadcast(old);
        // The old code just scanned is taken to be the last codeType '1' row, so it is tapped at
        // index size - 1.
        List<BeanScanReplaceCode> l = rows(BeanScanReplaceCode.class, "codeType = '1'");
        tap(sr.get(), R.id.ScanListviewID, l.size() - 1);
        click(sr.get(), R.id.scanReplaceDoneBtnID);
        Intent i = next(sr.get());
        // The new-code screen receives the old code as the BillId extra; later queries match it
        // against BarCode.
        assertEquals(old, i.getStringExtra("BillId"));
        sr.pause();
        return screen(i);
    }

    /** Back from the new-code screen, which opens the list anew. */
    void backTo(ActivityController<ScanReplaceCodeActivity> src) throws Exception {
        // Going back starts a fresh list activity instead of resuming the old one, so sr is
        // replaced by the screen opened from the new intent.
        src.get().onBackPressed();
        Intent i = next(src.get());
        src.pause();
        sr = screen(i);
    }

    /** Submits; a scan that arrives before the service answers is ignored. */
    void submit(Activity a, String scanMeanwhile) throws Exception {
        Dialog progress;
        synchronized (WebServicePDA.class) { // the service answers once the scan is in
            click(a, R.id.SubmitBtnID);
            confirm();
            // The latest dialog right after confirming is taken to be the progress dialog, and the
            // wait below watches it close.
            progress = ShadowDialog.getLatestDialog();
            broadcast(scanMeanwhile);
        }
        waitUntil(() -> !progress.isShowing()); // the progress dialog closes
        // The scan made during the submission must have left no row, as either BarCode or qrCode.
        assertTrue(rows(BeanScanReplaceCode.class, "BarCode = ? or qrCode = ?", scanMeanwhile, scanMeanwhile).isEmpty());
    }

    boolean recorded(String code) throws Exception {
        return ask("ProductCode", "Barcode", code, "GoodsbillsProcess", "1").contains("B20240101");
    }

    @Test
    public void scanOldCodesByScannerAndCamera() throws Exception {
        sound(1);
        // Only two of the four scans leave a row. The second and third scans expect sounds 3 and
        // 2, unlike the 1 expected for the first.
        broadcast("http://trace.example/?c=100000000001");
        assertTrue(sound(1));
        broadcast("100000000001");
        assertTrue(sound(3));
        broadcast("12345");
        assertTrue(sound(2));
        broadcast("90000000000001");
        assertEquals("2", count(sr.get()));
        tap(sr.get(), R.id.ScanListviewID, 1);
        click(sr.get(), R.id.DoneBtnID);
        confirm();
        assertEquals("1", count(sr.get()));
        sr.pause();
        MyApp.shared.saveValueByKey("false", "true"); // the camera, as set on the login screen
        Activity cam = screen(new Intent(app, ScanReplaceActivity.class)).get();
        click(cam, R.id.iphoneScanDoneBtnID);
        Intent capture = next(cam);
        // The camera screen is started with the type extra 4 for this flow.
        assertEquals("4", capture.getStringExtra("type"));
        // The camera result carries the code in PHONE_SCAN_DATA and is counted like a scanner
        // broadcast, which takes the count from 1 to 2.
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PHONE_SCAN_DATA", "90000000000002"));
        assertEquals("2", count(cam));
        assertEquals(capture.getComponent(), next(cam).getComponent()); // the camera opens again
        assertEquals(2, rows(BeanScanReplaceCode.class, "codeType = '1'").size());
    }

    @Test
    public void submitOldCodeThroughReplaceCode() throws Exception {
        ActivityController<ScanReplaceCodeActivity> src = replace("100000000001");
        broadcast("90000000000011");
        backTo(src);
        tap(sr.get(), R.id.ScanListviewID, 0);
        // The old code is selected on the list, so the submission sends it together with its new
        // code 90000000000011.
        submit(sr.get(), "90000000000001");
        assertEquals(str(R.string.app_crossed), toast());
        assertEquals("0", count(sr.get()));
        // A successful submit clears every row, old and new codes alike.
        assertTrue(rows(BeanScanReplaceCode.class, "1 = 1").isEmpty());
        assertTrue(recorded("90000000000011"));
    }

    @Test
    public void newCodesForOneOldCode() throws Exception {
        ActivityController<ScanReplaceCodeActivity> src = replace("100000000002");
        broadcast("90000000000021");
        broadcast("90000000000022");
        broadcast("90000000000023");
        assertEquals("3", count(src.get()));
        assertEquals(3, rows(BeanScanReplaceCode.class, "BarCode = ? and codeType = '2'", "100000000002").size());
        // Index 2 is the third new code, 90000000000023. Deleting it takes the count from 3 to 2.
        tap(src.get(), R.id.ScanListviewID, 2);
        click(src.get(), R.id.DoneBtnID);
        confirm();
        assertEquals("2", count(src.get()));
        // The old code's row holds the number of its new codes, here 2 after one of the three was
        // deleted.
        assertEquals("2", rows(BeanScanReplaceCode.class, "codeType = '1'").get(0).getCount());
        submit(src.get(), "90000000000024");
        assertEquals(str(R.string.app_crossed), toast());
        assertEquals("0", count(src.get()));
        assertTrue(recorded("90000000000021") && recorded("90000000000022"));
        // Only the two new codes that remain reach the service; the deleted one does not.
        assertFalse(recorded("90000000000023"));
    }

    @Test
    public void deleteKeepsTheOldCodeAndCountRestartsAfterSubmit() throws Exception {
        ActivityController<ScanReplaceCodeActivity> src = replace("100000000002");
        broadcast("90000000000031");
        click(src.get(), R.id.DoneBtnID); // no row chosen
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        assertEquals("1", count(src.get()));
        tap(src.get(), R.id.ScanListviewID, 0);
        click(src.get(), R.id.DoneBtnID);
        confirm();
        broadcast("90000000000032"); // still for the old code
        submit(src.get(), "90000000000034");
        assertTrue(recorded("90000000000032"));
        // After the submit, the same screen still takes new codes for the old code. The count
        // starts again at 1, both on the screen and on the old code's row.
        broadcast("90000000000033");
        assertEquals("1", count(src.get()));
        assertEquals("1", rows(BeanScanReplaceCode.class, "codeType = '1'").get(0).getCount());
    }

    @Test
    public void deletingAnOldCodeTakesItsNewCodes() throws Exception {
        ActivityController<ScanReplaceCodeActivity> src = replace("100000000002");
        broadcast("90000000000041");
        backTo(src);
        tap(sr.get(), R.id.ScanListviewID, 0);
        click(sr.get(), R.id.DoneBtnID);
        confirm();
        // Deleting the old code on the list also removes its new-code rows, leaving the table
        // empty.
        assertTrue(rows(BeanScanReplaceCode.class, "1 = 1").isEmpty());
        sound(1);
        broadcast("100000000002"); // it can be scanned again
        assertTrue(sound(1));
    }

    @Test
    public void nothingStaysSelectedAfterASubmit() throws Exception {
        ActivityController<ScanReplaceCodeActivity> src = replace("100000000002");
        broadcast("90000000000051");
        tap(src.get(), R.id.ScanListviewID, 0);
        submit(src.get(), "90000000000052");
        // Done right after a submit finds no selection, because the submit cleared the row chosen
        // before it.
        click(src.get(), R.id.DoneBtnID);
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        backTo(src);
        tap(sr.get(), R.id.ScanListviewID, 0);
        // The same holds on the list: a row selected and submitted there is no longer selected
        // afterwards.
        click(sr.get(), R.id.SubmitBtnID);
        confirm();
        assertEquals("0", count(sr.get()));
        click(sr.get(), R.id.DoneBtnID);
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
    }

    @Test
    public void oldCodeNotKeptHereTakesNoNewCode() throws Exception {
        sr.pause();
        // Opened directly with a BillId that was never scanned, the screen shows app_billNotExist.
        // It then rejects scans with sound 2 and stores nothing.
        screen(new Intent(app, ScanReplaceCodeActivity.class).putExtra("type", "4").putExtra("BillId", "100000000009"));
        assertEquals(str(R.string.app_billNotExist), toast());
        sound(1);
        broadcast("90000000000061");
        assertTrue(sound(2));
        assertTrue(rows(BeanScanReplaceCode.class, "1 = 1").isEmpty());
    }
}
