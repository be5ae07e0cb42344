/*
 * Drives the bill management screen against the web-service replacement. Each test logs in and
 * lets the home page fill the base tables, saves bills as the create screens would, and scans
 * codes into them through ScanActivity. It then works the type spinner, list rows and buttons, and
 * checks toasts, list contents and stored rows. Spinner entries 0 to 2 show bill types "1" to "3";
 * entry 3 lists bills with unsent codes. Uploads are awaited on the success toast.
 */
package com.company.grant.pda.bills;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.company.grant.pda.R;
import com.company.grant.pda.Activity.BillManagmentBarcodeListActivity;
import com.company.grant.pda.Activity.BillsChangeActivity;
import com.company.grant.pda.Activity.BillsManagementActivity;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

import okhttp3.Dispatcher;
import pdaserver.WebServicePDA;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillsManagementTest extends BillsBase {

    /**
     * Compares bill numbers as a set, because list order follows OprTime and bills saved in the
     * same second may come in either order.
     */
    private static HashSet<String> ids(BeanLocalGoodsbills... b) {
        HashSet<String> s = new HashSet<>();
        for (BeanLocalGoodsbills x : b) s.add(x.getBillsID());
        return s;
    }

    /** Job 1: by type and bill number; "not submitted" lists every bill with unsent codes (§4.17), none when there are none. */
    @Test
    public void filter() throws Exception {
        home();
        BeanLocalGoodsbills in = bill("1", true), out = bill("2", true), r1 = bill("3", false), r2 = bill("3", false);
        BillsManagementActivity bm = manager();
        // The screen opens on the inbound type, and the only inbound bill is the one just saved.
        assertEquals(asList(in.getBillsID()), shown(bm));
        pickType(bm, 3);
        // Nothing is scanned yet, so no bill has unsent codes.
        assertEquals(0, shown(bm).size());
        click(bm, R.id.managmentDeleteBtnID); // no stale selection left from the inbound list
        // With nothing selected, delete toasts the choose-bill message instead of asking to
        // confirm.
        assertEquals(str(R.string.app_pleaseChooseBill), toast());

        pickType(bm, 1); // with the station's outbound bills the home page loaded
        assertTrue(shown(bm).contains(out.getBillsID()));
        // Every shown row is outbound, including the bills the home page loaded.
        assertEquals(Collections.singleton("2"), types(bm));
        pickType(bm, 2);
        assertEquals(ids(r1, r2), new HashSet<>(shown(bm)));
        ((EditText) bm.findViewById(R.id.ManagmentBillsNumberID)).setText(r2.getBillsID().substring(9));
        click(bm, R.id.ManagmentQueryButtonID);
        assertEquals(asList(r2.getBillsID()), shown(bm));

        scan(in, "10000000000101");
        scan(r1, "20000000000000001301", "20000000000000001302");
        pickType(bm, 3);
        // One inbound code and two return codes leave unsent codes on in and r1 only, so the
        // not-submitted entry shows those two across types.
        assertEquals(ids(in, r1), new HashSet<>(shown(bm)));
    }

    /** Job 2: delete is refused while a bill has unsent codes (§4.20); "delete all" deletes the rest and says how many stayed. */
    @Test
    public void delete() throws Exception {
        home();
        BeanLocalGoodsbills in = bill("1", true), r1 = bill("3", false), r2 = bill("3", false), r3 = bill("3", false);
        scan(in, "10000000000101");
        scan(r1, "20000000000000001301");
        BillsManagementActivity bm = manager();
        // With no row tapped, delete acts on the inbound list's preselected bill, in, whose unsent
        // code makes the confirmed delete fail.
        click(bm, R.id.managmentDeleteBtnID);
        confirm();
        assertEquals(str(R.string.app_chooseBillNotDel), toast());
        assertNotNull(reload(in));

        pickType(bm, 2);
        tap(bm, r1);
        click(bm, R.id.managmentDeleteBtnID);
        confirm();
        // r1 stays for the same reason: it has an unsent code.
        assertNotNull(reload(r1));
        tap(bm, r2);
        click(bm, R.id.managmentDeleteBtnID);
        confirm();
        // r2 has no codes, so it is removed and the list refreshes without it.
        assertNull(reload(r2));
        assertEquals(ids(r1, r3), new HashSet<>(shown(bm)));

        click(bm, R.id.managmentAllDeleteBtnID);
        confirm();
        // Delete all removes r3 and keeps r1; the toast puts the kept count, here 1, between two
        // string resources.
        assertEquals(str(R.string.app_thereAre) + 1 + str(R.string.app_billsWithCodesNotDeleted), toast());
        assertEquals(asList(r1.getBillsID()), shown(bm));
        assertNull(reload(r3));
    }

    /** Job 3: change an outbound bill from the shared picker list; a bill already sent is refused. */
    @Test
    public void change() throws Exception {
        home();
        BeanLocalGoodsbills out = bill("2", true);
        BillsManagementActivity bm = manager();
        pickType(bm, 1);
        tap(bm, out); // the list is by OprTime desc: the station's bill of today may share the second and come first
        click(bm, R.id.managmentChangeBillsBtnID);
        // Change opens BillsChangeActivity; the captured intent is started by hand since
        // Robolectric records but does not launch it.
        Intent i = next(bm);
        assertEquals(BillsChangeActivity.class.getName(), i.getComponent().getClassName());
        BillsChangeActivity bc = start(BillsChangeActivity.class, i);
        // Each picker button fills the shared list and pickRow taps the row with that text;
        // province, city and out type are chosen before the dealer, whose rows depend on them.
        click(bc, R.id.BillsManagementWarhouseID);
        pickRow(bc, "Nanjing East Warehouse");
        click(bc, R.id.BillprovincesID);
        pickRow(bc, "江苏省");
        click(bc, R.id.BillcityBtnID);
        pickRow(bc, "南京市");
        click(bc, R.id.OutTypeID);
        pickRow(bc, str(R.string.app_warehouse));
        click(bc, R.id.BilldealerID);
        pickRow(bc, "Nanjing Main Warehouse");
        ((EditText) bc.findViewById(R.id.BillsManagementOutetSetNumberID)).setText("5");
        click(bc, R.id.BillcreateOutButtonID);
        assertEquals(str(R.string.app_modifySucess), toast());
        assertEquals(0x10, shadowOf(bc).getResultCode());
        BeanLocalGoodsbills b = reload(out);
        // Each stored field matches a choice made above: warehouse "2" for the East warehouse, out
        // type "1" for the warehouse type, and dealer "1" for the Main Warehouse.
        assertEquals(asList("2", "1", "1", "Nanjing Main Warehouse"),
                asList(b.getWareHouseID(), b.getOutType(), b.getOut_DealerID(), b.getOut_DealerName()));
        assertEquals("5", DataSupport.select().where("BillsID = ?", out.getBillsID()).find(BeanLocalGoodsBillsProduct.class).get(0).getCodeNum());
        // Hands the change screen's result code and intent back, so the management screen handles
        // the return as on a device.
        shadowOf(bm).receiveResult(i, 0x10, shadowOf(bc).getResultIntent());

        // A scanned code gives submit something to send; the crossed toast marks success.
        scan(out, "30000000000101");
        tap(bm, out);
        click(bm, R.id.managmentSumbitBtnID);
        waitUntil(() -> str(R.string.app_crossed).equals(toast()));
        // Query reloads the list so the row carries the submitted state before the second change
        // attempt.
        click(bm, R.id.ManagmentQueryButtonID);
        tap(bm, out);
        click(bm, R.id.managmentChangeBillsBtnID);
        assertEquals(str(R.string.app_sumbitBillNotDel), toast());
        // A submitted bill gets a toast, and no screen is started.
        assertNull(next(bm));
    }

    /** Job 4: the bill, its product and its unsent codes go up; the codes are marked uploaded. */
    @Test
    public void submit() throws Exception {
        home();
        BeanLocalGoodsbills out = bill("2", true);
        scan(out, "30000000000101", "30000000000102");
        BillsManagementActivity bm = manager();
        pickType(bm, 1);
        tap(bm, out);
        click(bm, R.id.managmentSumbitBtnID);
        waitUntil(() -> str(R.string.app_crossed).equals(toast()));
        // The server's id is written back as Gbid; bills are saved with 0, so a positive value
        // shows the upload.
        int gbid = reload(out).getGbid();
        assertTrue(gbid > 0);
        assertEquals(0, codes(out, "0").size());
        // Each sent code moves from status "0" to "1" and carries the new Gbid.
        for (BeanScanCode c : codes(out, "1")) assertEquals("" + gbid, c.getGbid());
        assertEquals(2, codes(out, "1").size());
        // Asks the replacement server for the bill's products to show the product row reached it.
        assertTrue(post("GetProductBillsByGbid", "Gbid", "" + gbid).contains("<Proid>1</Proid>"));
        // The progress dialog shown during submit has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** §4.18/§4.19: a return bill (no product rows) sent under "not submitted": its codes go up, are marked, the dialog closes. */
    @Test
    public void submitWithoutProductUnderNotSubmitted() throws Exception {
        home();
        BeanLocalGoodsbills r = bill("3", false);
        scan(r, "20000000000000001301", "20000000000000001302");
        BillsManagementActivity bm = manager();
        pickType(bm, 3);
        // r is the only bill with unsent codes, and submit acts on it without a tap, as the list's
        // selected row.
        assertEquals(asList(r.getBillsID()), shown(bm));
        click(bm, R.id.managmentSumbitBtnID);
        waitUntil(() -> str(R.string.app_crossed).equals(toast()));
        assertEquals(2, codes(r, "1").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Picking the entry again reloads the list: with r's codes marked, it no longer qualifies.
        pickType(bm, 3);
        assertEquals(0, shown(bm).size());
    }

    /** Job 4: a product post that fails closes the dialog and says so. */
    @Test
    public void submitWhoseProductPostFails() throws Exception {
        home();
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // Later counts must belong to submit alone, so the test first waits until no HTTP call
        // runs or is queued and the looper is idle.
        waitUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()); // Home's sync is over
        BeanLocalGoodsbills out = bill("2", true);
        BillsManagementActivity bm = manager();
        pickType(bm, 1);
        tap(bm, out);
        synchronized (WebServicePDA.class) { // the bill waits at the server until the tap is handled
            click(bm, R.id.managmentSumbitBtnID);
        }
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) Thread.sleep(20); // its reply waits on the main looper
        // The product post follows the bill reply, which is still waiting on the looper, so
        // stopping the server makes that post fail.
        WebServicePDA.stop();
        waitUntil(() -> str(R.string.app_billProductError).equals(toast()));
        // The failure path also closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 5: the codes of the selected bill, and only those. */
    @Test
    public void viewCodes() throws Exception {
        home();
        BeanLocalGoodsbills r1 = bill("3", false), r2 = bill("3", false);
        scan(r1, "20000000000000001301", "20000000000000001302");
        scan(r2, "30000000000201");
        BillsManagementActivity bm = manager();
        pickType(bm, 2);
        tap(bm, r1);
        // Shows codes for the tapped bill, r1.
        click(bm, R.id.managmentLookatCodeBtnID);
        Intent i = next(bm);
        assertEquals(BillManagmentBarcodeListActivity.class.getName(), i.getComponent().getClassName());
        BillManagmentBarcodeListActivity l = start(BillManagmentBarcodeListActivity.class, i);
        ListView lv = l.findViewById(R.id.BillManagmentBarCodeListviewID);
        shadowOf(lv).populateItems();
        // Only r1's two codes are listed, in scan order; r2's code is absent.
        assertEquals(asList("20000000000000001301", "20000000000000001302"), texts(lv));
    }

    /** BillsChangeActivity: an inbound bill keeps its consignee (§4.23); an outbound bill without product rows saves (§4.24). */
    @Test
    public void changeInboundAndOutboundWithoutProduct() throws Exception {
        home();
        BeanLocalGoodsbills in = bill("1", true), out = bill("2", false);
        BillsManagementActivity bm = manager();
        // No tap: change acts on the inbound list's preselected bill, in.
        click(bm, R.id.managmentChangeBillsBtnID);
        BillsChangeActivity bc = start(BillsChangeActivity.class, next(bm));
        click(bc, R.id.BillprovincesID);
        pickRow(bc, "江苏省");
        click(bc, R.id.BillcityBtnID);
        pickRow(bc, "南京市");
        click(bc, R.id.BilldealerID);
        pickRow(bc, "Nanjing Jiangning Shop");
        click(bc, R.id.BillsManagementWarhouseID);
        pickRow(bc, "Nanjing East Warehouse");
        click(bc, R.id.BillcreateOutButtonID);
        // Although a dealer was picked, the inbound bill keeps dealer "0"; only the warehouse
        // changes to "2".
        assertEquals(asList("2", "0"), asList(reload(in).getWareHouseID(), reload(in).getOut_DealerID()));

        pickType(bm, 1);
        tap(bm, out);
        click(bm, R.id.managmentChangeBillsBtnID);
        bc = start(BillsChangeActivity.class, next(bm));
        // Opening an outbound bill with no product row toasts that the product is missing, yet
        // saving still succeeds below.
        assertEquals(str(R.string.app_billProductNotExist), toast());
        click(bc, R.id.BillsManagementWarhouseID);
        pickRow(bc, "Nanjing East Warehouse");
        click(bc, R.id.BillcreateOutButtonID);
        assertEquals(str(R.string.app_modifySucess), toast());
        assertEquals("2", reload(out).getWareHouseID());
    }

    /** BillsChangeActivity: a city without dealers or warehouses closes the open picker; a new out type drops the old receiver. */
    @Test
    public void changeToACityWithoutReceivers() throws Exception {
        home();
        BeanLocalGoodsbills out = bill("2", true);
        BillsManagementActivity bm = manager();
        pickType(bm, 1);
        tap(bm, out);
        click(bm, R.id.managmentChangeBillsBtnID);
        BillsChangeActivity bc = start(BillsChangeActivity.class, next(bm));
        // The shared picker list, checked empty whenever a picker finds nothing.
        ListView lv = bc.findViewById(R.id.BillOutboundCreateBillListViewID);
        click(bc, R.id.BillprovincesID);
        pickRow(bc, "河北省");
        click(bc, R.id.BillcityBtnID);
        pickRow(bc, "唐山市");
        // The warehouse picker is opened first, so the dealer picker has an open list to close.
        click(bc, R.id.BillsManagementWarhouseID);
        click(bc, R.id.BilldealerID);
        assertEquals(str(R.string.app_citywujingxiaoshang), toast());
        // The city has no dealers: the picker toasts and leaves the list empty.
        assertEquals(0, lv.getCount());
        click(bc, R.id.OutTypeID);
        pickRow(bc, str(R.string.app_warehouse));
        click(bc, R.id.BillsManagementWarhouseID);
        click(bc, R.id.BilldealerID);
        // With out type warehouse, the same city has no warehouses either.
        assertEquals(str(R.string.app_citywucangku), toast());
        assertEquals(0, lv.getCount());
        click(bc, R.id.BillcreateOutButtonID);
        // Saving keeps out type "1" and an empty dealer id, since the old receiver was dropped
        // when the out type changed.
        assertEquals(asList("1", ""), asList(reload(out).getOutType(), reload(out).getOut_DealerID()));
    }
}
