/*
 * Runs the flow for bills sent down by the service, starting from the synced bills with Gbids 5001
 * and 5003. InboundReceiveActivity lists them and opens either ScanReceiveActivity or the receipt
 * screen. The receipt screen stores a local copy of the bill, with a new R number, a chosen
 * warehouse and a loss count, and uploads it with oldBillId/Out_DealerID pointing back to the
 * original. Codes scanned against the bill are then sent under the copy's Gbid, and Done or
 * Receive closes both bills on the service. Each step is checked through toasts, the sound played,
 * the screens started, the local BeanScanCode status and the WebServicePDA tables.
 */
package com.company.grant.pda.inbound;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.company.grant.pda.Activity.InboundCreateReceiveBillsJingdianActivity;
import com.company.grant.pda.Activity.InboundReceiveActivity;
import com.company.grant.pda.Activity.ScanReceiveActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.lorritra.library.view.LorritraSpinner;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Receiving bills sent down: InboundReceiveActivity, ScanReceiveActivity, the receipt screen and HandleGoodBillsManager. */
public class InboundReceiveTest extends InboundTest {

    /**
     * Sends the intent a hardware scanner broadcasts, then idles the main looper so the screen's
     * receiver has run before anything is asserted.
     */
    private static void broadcast(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", code));
        idle();
    }

    /** Opens the receipt screen that the intent names, chooses warehouse 2 and the loss, creates and waits for the outcome. */
    private InboundCreateReceiveBillsJingdianActivity receipt(Intent i, String loss) throws Exception {
        // The intent comes from a screen that starts the receipt screen, either
        // ScanReceiveActivity or the list.
        InboundCreateReceiveBillsJingdianActivity a = start(InboundCreateReceiveBillsJingdianActivity.class, i);
        EditText lossField = a.findViewById(R.id.scanLossNumID);
        // The loss field must be editable when the screen is opened this way.
        assertTrue(lossField.isEnabled());
        lossField.setText(loss);
        LorritraSpinner warehouse = a.findViewById(R.id.dealerID);
        ((ViewGroup) warehouse).getChildAt(1).performClick();
        idle();
        AutoCompleteTextView text = warehouse.getActvText();
        text.setListSelection(1);
        text.performCompletion();
        // Clears earlier toasts so that toasts() counts only those this creation shows.
        ShadowToast.reset();
        click(a, R.id.createInButtonID);
        waitUntil(a::isFinishing);
        // Finishing happens before every follow-up has run, so this gives the follow-up work time
        // to post its toasts.
        settle(300);
        return a;
    }

    /** How many toasts were shown since the last reset, and the latest. */
    private static String toasts() {
        // For example "1 <crossed text>" means exactly one toast was shown and that was the latest
        // one.
        String out = ShadowToast.shownToastCount() + " " + toast();
        // Resets the count so the next call starts again from zero.
        ShadowToast.reset();
        return out;
    }

    /**
     * The tests use status "0" for a code that is scanned but not yet sent, and "1" for a code the
     * service has accepted.
     */
    private static List<String> codes(String status) {
        List<String> out = new ArrayList<>();
        for (BeanScanCode c : DataSupport.select().where("CodeStatue = ?", status).find(BeanScanCode.class)) out.add(c.getBarCode());
        return out;
    }

    @Test
    public void receiveBillSentDown() throws Exception {
        loginAndSync();
        InboundReceiveActivity list = start(InboundReceiveActivity.class, new Intent());
        // Only the two bills sent down by the sync appear.
        assertEquals(Arrays.asList("C20240101000000001", "C20240101000000003"), rows(list, R.id.InListviewID));
        click(list, R.id.scanBtnID);
        ScanReceiveActivity scan = start(ScanReceiveActivity.class, next(list));
        broadcast("100000000001");
        // A code that is on the bill plays the ok sound.
        assertEquals(1, sound());
        click(scan, R.id.SubmitBtnID);
        // Confirming Submit on a bill that has no receipt copy yet opens the receipt screen, taken
        // here with next(scan).
        confirm();
        receipt(next(scan), "1");
        assertEquals("1 " + str(R.string.app_crossed), toasts());
        // After the receipt, the only screen started is the scan screen again.
        List<String> opened = started();
        assertEquals(Collections.singletonList("ScanReceiveActivity"), opened);

        // The receipt copy on the service refers to the original bill by Out_DealerID 5001 and is
        // an inbound bill (type "1").
        Map<String, String> copy = server("bill", "Out_DealerID", "5001", "BillsType", "1").get(0);
        assertEquals(Arrays.asList("2", "1", true), Arrays.asList(copy.get("WareHouseID"), copy.get("LoseNum"), copy.get("BillsID").matches("R\\d{17}")));
        // The copy has two product rows on the service, under its own Gbid.
        assertEquals(2, server("billproduct", "Gbid", copy.get("Gbid")).size());
        // The code scanned before the receipt was sent with it and is now marked "1".
        assertEquals(Collections.singletonList("100000000001"), codes("1"));

        // the scan screen opens again (camera mode): one more code, then Done
        MyApp.shared.saveValueByKey("false", "true");
        // Reopens with the first scan screen's intent, so it works on the same bill.
        ScanReceiveActivity camera = start(ScanReceiveActivity.class, scan.getIntent());
        click(camera, R.id.iphoneScanDoneBtnID);
        // The Done button in camera mode opens the capture screen, and camera() returns the code
        // as that screen's result.
        camera(camera, "100000000002");
        assertEquals(1, sound());
        click(camera, R.id.DoneBtnID);
        confirm();
        waitUntil(camera::isFinishing);
        assertEquals(str(R.string.app_finish), toast());
        // Done closes both the copy and the original on the service (BillsStatus "2").
        assertEquals(Arrays.asList("2", "2"), Arrays.asList(server("bill", "Gbid", copy.get("Gbid")).get(0).get("BillsStatus"),
                server("bill", "Gbid", "5001").get(0).get("BillsStatus")));
        // Both codes, the earlier one and the camera one, are stored under the copy's Gbid.
        assertEquals(2, server("billcode", "Gbid", copy.get("Gbid")).size());
        // Closing the bill also removes the original's local product rows.
        assertEquals(0, DataSupport.select().where("BillsID = ?", "C20240101000000001").find(BeanLocalGoodsBillsProduct.class).size());

        // confirm receipt of the other bill without scanning: warehouse and loss chosen, closed at once
        list = start(InboundReceiveActivity.class, new Intent());
        assertEquals(Collections.singletonList("C20240101000000003"), rows(list, R.id.InListviewID));
        // Discards the screens recorded so far so the check below sees only what this receipt
        // starts.
        started();
        click(list, R.id.receiveBillsBtnID);
        // Receive goes straight to the receipt screen without any scanning, here with a loss of 0.
        receipt(next(list), "0");
        assertEquals("1 " + str(R.string.app_crossed), toasts());
        // After this receipt the list screen is started again, not the scan screen.
        assertEquals(Collections.singletonList("InboundReceiveActivity"), started());
        assertEquals("2", server("bill", "Gbid", "5003").get(0).get("BillsStatus"));
        list = start(InboundReceiveActivity.class, new Intent());
        // A fresh list has no open bills left.
        assertEquals(0, rows(list, R.id.InListviewID).size());
    }

    @Test
    public void queryAndRefusedUpload() throws Exception {
        loginAndSync();
        InboundReceiveActivity list = start(InboundReceiveActivity.class, new Intent());
        EditText number = list.findViewById(R.id.InInputocumentumberID);
        // A fragment of a bill number is enough to match that bill.
        number.setText("0003");
        click(list, R.id.queryButtonID);
        assertEquals(Collections.singletonList("C20240101000000003"), rows(list, R.id.InListviewID));
        number.setText("0004"); // finds nothing: nothing stays selected
        click(list, R.id.queryButtonID);
        click(list, R.id.receiveBillsBtnID);
        // With no rows left, Receive reports that no bill is chosen.
        assertEquals(str(R.string.app_pleaseChooseBill), toast());
        number.setText("");
        // With the query cleared, Scan opens without a tap. The later checks against oldBillId
        // 5001 tie that scan to the first bill.
        click(list, R.id.queryButtonID);
        click(list, R.id.scanBtnID);
        ScanReceiveActivity scan = start(ScanReceiveActivity.class, next(list));
        broadcast("100000000001");
        broadcast("100000000009"); // a wrong code, taken out with Remove
        ShadowToast.reset();
        click(scan, R.id.RemoveBtnID); // no code tapped: nothing happens
        assertEquals(2, rows(scan, R.id.ScanListviewID).size());
        // Row 1 is the wrong code, because codes are listed in the order they were scanned.
        tapRow(scan, R.id.ScanListviewID, 1);
        click(scan, R.id.RemoveBtnID);
        // The removal's toast arrives later, so this polls for it.
        waitUntil(() -> toast() != null);
        assertEquals(str(R.string.app_deleted), toast());
        assertEquals(Collections.singletonList("100000000001"), rows(scan, R.id.ScanListviewID));
        assertEquals(Collections.singletonList("100000000001"), codes("0"));
        // The counter drops back to 1 after the removal.
        assertEquals("1", ((TextView) scan.findViewById(R.id.scanNumberTextViewID)).getText().toString());
        broadcast("300000000001"); // not on the bill
        MyApp.shared.saveValueByKey("pwd_update", "wrong"); // the service refuses the receipt bill
        click(scan, R.id.SubmitBtnID);
        confirm();
        receipt(next(scan), "0");
        // One toast, the submit error, and no screen is started after the refusal.
        assertEquals("1 " + str(R.string.app_sumbitBillError), toasts());
        assertEquals(Collections.emptyList(), started());
        // Both codes, including the one not on the bill, stay unsent locally.
        assertEquals(2, codes("0").size());

        // the copy is kept without a Gbid: a second Submit goes through the receipt screen again
        MyApp.shared.saveValueByKey("pwd_update", "admin123");
        click(scan, R.id.SubmitBtnID);
        confirm();
        receipt(next(scan), "0");
        assertEquals("1 " + str(R.string.app_crossed), toasts());
        assertEquals(Collections.singletonList("100000000001"), codes("1"));
        // The code that is not on the bill is refused and dropped, not marked as sent.
        assertEquals(Collections.emptyList(), codes("0")); // the refused code is not kept as sent
        // The refused attempt did not leave a second local copy.
        assertEquals(1, DataSupport.select().where("oldBillId = 5001").find(BeanLocalGoodsbills.class).size());

        // confirm receipt of the copy made: the bill is closed and leaves the list
        started();
        // Once the copy exists, Receive closes the bill without opening the receipt screen. Its
        // toast comes asynchronously, hence the wait and the settle.
        click(list, R.id.receiveBillsBtnID);
        waitUntil(() -> toast() != null);
        settle(300);
        assertEquals("1 " + str(R.string.app_crossed), toasts());
        assertEquals(Collections.singletonList("C20240101000000003"), rows(list, R.id.InListviewID));
        assertEquals("2", server("bill", "Gbid", "5001").get(0).get("BillsStatus"));
    }

    /** The receipt screen opened with a bill that is not stored here creates nothing. */
    @Test
    public void receiptOfUnknownBillCreatesNothing() throws Exception {
        loginAndSync();
        // The number of local bills before the attempt, so the check below can show that nothing
        // was added.
        int before = DataSupport.findAll(BeanLocalGoodsbills.class).size();
        // The extras name a bill id that the sync did not store.
        click(start(InboundCreateReceiveBillsJingdianActivity.class, new Intent().putExtra("type", "1")
                .putExtra("BillType", "1").putExtra("BillId", "C20240101000000009")), R.id.createInButtonID);
        assertEquals(str(R.string.app_billNotExist), toast());
        // No bill was stored by the attempt.
        assertEquals(before, DataSupport.findAll(BeanLocalGoodsbills.class).size());
    }

    @Test
    public void refusedCodeAndScanDuringSubmit() throws Exception {
        loginAndSync();
        InboundReceiveActivity list = start(InboundReceiveActivity.class, new Intent());
        click(list, R.id.scanBtnID);
        ScanReceiveActivity scan = start(ScanReceiveActivity.class, next(list));
        // Submitting with no codes still goes through the receipt screen the first time.
        click(scan, R.id.SubmitBtnID);
        confirm();
        receipt(next(scan), "0"); // the receipt copy is made: Submit now sends the codes itself
        // Discards the receipt's toasts.
        toasts();
        broadcast("300000000001"); // not on the bill: the service refuses it
        // Selects the code that is about to be refused, so the check after Submit can show the
        // selection was cleared.
        tapRow(scan, R.id.ScanListviewID, 0);
        // Holding the lock keeps the service from answering until the broadcast below has been
        // handled.
        synchronized (WebServicePDA.class) { // the service answers once the scan is in
            click(scan, R.id.SubmitBtnID);
            confirm();
            broadcast("100000000001"); // ignored while the codes are sent
        }
        waitUntil(() -> toast() != null);
        // The submit finishes with the crossed toast even though one code was refused.
        assertEquals(str(R.string.app_crossed), toast());
        ShadowToast.reset();
        click(scan, R.id.RemoveBtnID); // the code tapped before the Submit is gone: nothing is selected
        settle(300);
        assertEquals(null, toast());
        // No unsent code is left: the refused one was dropped and the one scanned during the
        // submit was never stored.
        assertEquals(Collections.emptyList(), codes("0"));
        assertEquals("0", ((TextView) scan.findViewById(R.id.scanNumberTextViewID)).getText().toString());
        // The local bill's ScanCodeYiF stays "0", so neither code was counted on it.
        assertEquals("0", DataSupport.select().where("BillsID = ?", "C20240101000000001").find(BeanLocalGoodsbills.class).get(0).getScanCodeYiF());
    }

    @Test
    public void billNotKeptHereTakesNoCode() throws Exception {
        // The scan screen is opened for a bill id that is not stored locally.
        ScanReceiveActivity scan = start(ScanReceiveActivity.class, new Intent().putExtra("type", "1").putExtra("BillId", "C20240101000000009"));
        assertEquals(str(R.string.app_billNotExist), toast());
        broadcast("100000000001");
        // A scan against that bill plays the error sound and stores nothing.
        assertEquals(2, sound());
        assertEquals(Collections.emptyList(), codes("0"));
        click(scan, R.id.SubmitBtnID);
        confirm(); // nothing to send
        // Done, once confirmed, starts no screen either.
        click(scan, R.id.DoneBtnID);
        confirm();
        assertEquals(Collections.emptyList(), started());
    }
}
