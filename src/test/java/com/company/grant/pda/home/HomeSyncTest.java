/*
 * Tests what opening Home sends up and brings down, and the upload-data menu item. Local bills are
 * built by unsentBill with Gbid 0 and each code's Pid set to its bill's row id. A bill counts as
 * sent up once it has a server Gbid, the server holds its products and its codes have moved from
 * CodeStatue 0 to 1. The failure cases hold the WebServicePDA lock, wait for the replies to be
 * queued and stop the server before the follow-up requests.
 */
package com.company.grant.pda.home;

import android.content.Intent;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home's sync on opening and the "upload data" menu item. */
public class HomeSyncTest extends HomeTest {

    /**
     * The bill is read again from the database for its new Gbid. The code counts cover the whole
     * table, so they hold only when the bill's two codes are the only ones.
     */
    private void assertUploaded(BeanLocalGoodsbills bill) throws Exception {
        assertTrue(bill(bill.getBillsID()).getGbid() > 0);
        String products = serverProducts(bill);
        assertTrue(products, products.contains("<Proid>1</Proid>") && products.contains("<Proid>2</Proid>"));
        assertEquals(2, rows(BeanScanCode.class, "CodeStatue = ?", "1").size());
        assertEquals(0, rows(BeanScanCode.class, "CodeStatue = ?", "0").size());
    }

    @Test
    public void openingHomeSendsUnsentBillsUpAndBringsStationDataDown() throws Exception {
        Intent toHome = login("admin", "admin123");
        unsentBill("R20240102080000005"); // no products: the bills after it still go up with theirs
        BeanLocalGoodsbills bill = unsentBill("R20240102080000001", "1:100000000001", "2:2000000000013");
        // Opening Home runs the upload before the downloads, and open() waits until both are over.
        open(toHome);
        assertUploaded(bill);
        assertBaseDataDown();
        assertEquals(2, rows(BeanLocalGoodsBillsProduct.class, "BillsID = ?", "C20240101000000001").size()); // sent down to 101
        assertEquals(1, rows(BeanLocalGoodsBillsProduct.class, "BillsID = ?", "C20240101000000002").size()); // its own open bill
    }

    @Test
    public void aDownloadThatFailsOnOpeningLeavesTheSyncMarksWhereTheyWere() throws Exception {
        Intent toHome = login("admin", "admin123");
        // Both marks are set back so their survival after the failure can be checked.
        MyApp.shared.saveValueByKey("DataTime", "2020-01-01 00:00:00");
        MyApp.shared.saveValueByKey("BillsDataTime", "2020-01-01 00:00:00");
        synchronized (WebServicePDA.class) { // the lists come, then the server goes before the bills' products are asked
            start(HomePageActivity.class, toHome);
        }
        repliesQueued();
        WebServicePDA.stop();
        quiet();
        // Neither mark moves when the product requests fail.
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("DataTime"));
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("BillsDataTime"));
    }

    @Test
    public void finishedBillsAreRemovedPastOnesUnknownOrWithoutCodes() throws Exception {
        Intent toHome = login("admin", "admin123");
        BeanLocalGoodsbills received = unsentBill("C20240101000000003", "3:30000000000202", "3:30000000000203"); // held locally, its codes gone
        BeanLocalGoodsbills own = unsentBill("C20240101000000002", "3:30000000000201"); // held locally, with its scanned code
        // Leaves the received bill with no codes at all.
        DataSupport.deleteAll(BeanScanCode.class, "Pid = ?", "" + received.getId());
        // The bill's Gbid is set to the server's 5002, so the server's finished-bill report
        // matches it.
        own.setGbid(5002);
        own.save();
        BeanScanCode code = rows(BeanScanCode.class).get(0); // scanned under the bill's Gbid; its Pid, the bill's row id, is no product row's id
        code.setGbid("5002");
        code.save();
        // Likewise matched to the server's 5003.
        received.setGbid(5003);
        received.save();
        for (String gbid : new String[]{"5002", "5003", "5001"}) post("UpdateBillsStaues", "Gbid", gbid); // reported 5001 (not held), 5003, 5002
        // The opening sync removes both reported bills with their products and codes, the one
        // without codes included, and skips 5001, which is not held.
        open(toHome);
        assertNull(bill("C20240101000000003"));
        assertNull(bill("C20240101000000002"));
        assertEquals(0, rows(BeanLocalGoodsBillsProduct.class).size());
        assertEquals(0, rows(BeanScanCode.class).size());
    }

    @Test
    public void codesGoUpUnderTheirOwnBill() throws Exception { // a code's Pid is its bill's row id, not a product row's
        Intent toHome = login("admin", "admin123");
        unsentBill("R20240102080000008", "1:100000000001", "2:2000000000013");
        unsentBill("R20240102080000009", "1:100000000002");
        HomePageActivity home = open(toHome);
        // The code of the second bill carries that bill's Gbid, not that of the first bill sent in
        // the same run.
        assertEquals("" + bill("R20240102080000009").getGbid(), rows(BeanScanCode.class, "BarCode = ?", "100000000002").get(0).getGbid());
        unsentBill("R20240102080000010", "1:90000000000001", "1:90000000000002");
        unsentBill("R20240102080000011", "1:90000000000003");
        // The same rule checked through the upload menu item instead of the opening sync.
        tap(home, str(R.string.app_sumbitData));
        confirm();
        quiet();
        assertEquals("" + bill("R20240102080000011").getGbid(), rows(BeanScanCode.class, "BarCode = ?", "90000000000003").get(0).getGbid());
    }

    @Test
    public void uploadDataSendsUnsentBillsPastOneWithoutProductsAndClosesItsDialogOnAnError() throws Exception {
        HomePageActivity home = open(login("admin", "admin123"));
        unsentBill("R20240102080000003"); // no products
        BeanLocalGoodsbills bill = unsentBill("R20240102080000007", "1:100000000001", "2:2000000000013");
        tap(home, str(R.string.app_sumbitData));
        confirm();
        quiet();
        // After a successful upload the completion toast shows and the dialog closes.
        assertEquals(str(R.string.app_request_completed), toast());
        assertFalse(progressShowing());
        assertUploaded(bill);

        // A second upload, this time made to fail.
        unsentBill("R20240102080000004", "1:100000000001");
        tap(home, str(R.string.app_sumbitData));
        synchronized (WebServicePDA.class) { // the bill waits at the server until its products can't go up any more
            confirm();
        }
        repliesQueued();
        // The bill's reply is queued but not yet handled, so the product upload its handler starts
        // finds no server.
        WebServicePDA.stop();
        quiet();
        // The failure shows network_wifi_low and still closes the progress dialog.
        assertEquals(str(R.string.network_wifi_low), toast());
        assertFalse(progressShowing());
    }
}
