/*
 * Drives the base-data and business-data download screens after an admin login and checks the
 * progress dialog, the last toast, the stored rows and the sync marks DataTime and BillsDataTime.
 * While a test holds the WebServicePDA class lock, the server answers nothing. repliesQueued()
 * then waits until the replies sit on the main looper without running it, so a test can look at a
 * midway state, or stop the server between the list replies and the product requests their
 * handlers send. Each run ends with quiet(), which waits until no request is in flight and the
 * looper is idle.
 */
package com.company.grant.pda.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.Activity.UpdateBusinessDataActivity;
import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanCity;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanOnlykind;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base-data and business-data update screens (opened by Home's menu with no extras). */
public class DataUpdateTest extends HomeTest {

    /**
     * The Home intent that login returns is not used, so Home's opening sync never runs here, and
     * the screen starts from a plain intent with no extras.
     */
    private <T extends Activity> T screen(Class<T> cls) throws Exception {
        login("admin", "admin123");
        return start(cls, new Intent(app, cls));
    }

    @Test
    public void baseDataComesDownAndTheDialogClosesWhenEveryReplyIsIn() throws Exception {
        UpdateDataActivity a = screen(UpdateDataActivity.class);
        synchronized (WebServicePDA.class) { // nothing is answered before the click is over
            click(a, R.id.DownLoadDataButtonID);
        }
        // The progress dialog is up as soon as the click returns.
        assertTrue(progressShowing());
        repliesQueued(); // the nine replies wait on the main looper
        synchronized (WebServicePDA.class) { // handled while the product lists of the bills sent down wait at the server
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(progressShowing());
            // The done toast must not appear while the per-bill product lists are still
            // outstanding.
            assertNotEquals(str(R.string.app_downloadOver), toast());
        }
        // Leaving the lock lets the product requests be answered, and quiet() waits for all of
        // them.
        quiet();
        assertFalse(progressShowing());
        assertEquals(str(R.string.app_downloadOver), toast());
        assertBaseDataDown();
        // Nine cities with CId > 0 come down from the seed.
        assertEquals(9, rows(BeanCity.class, "CId > 0").size());
        // Products are fetched per bill: two for the bill ending 001 and one for the bill ending
        // 003.
        assertEquals(2, rows(BeanLocalGoodsBillsProduct.class, "BillsID = ?", "C20240101000000001").size());
        assertEquals(1, rows(BeanLocalGoodsBillsProduct.class, "BillsID = ?", "C20240101000000003").size());
    }

    @Test
    public void aFailedBaseDownloadKeepsTheOldMarkAndSaysSo() throws Exception {
        UpdateDataActivity a = screen(UpdateDataActivity.class);
        // An older mark is set so the assertions can show that a failed run leaves it unchanged.
        MyApp.shared.saveValueByKey("DataTime", "2020-01-01 00:00:00");
        synchronized (WebServicePDA.class) { // the nine replies come, then the server goes before the bills' products are asked
            click(a, R.id.DownLoadDataButtonID);
        }
        repliesQueued();
        // The list replies are queued but not yet handled, so the product requests their handlers
        // send find no server.
        WebServicePDA.stop();
        quiet();
        assertFalse(progressShowing());
        // The failure closes the dialog and shows network_wifi_low instead of the done toast.
        assertEquals(str(R.string.network_wifi_low), toast());
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("DataTime"));
    }

    @Test
    public void aBatchKeepsItsNameAndIsStoredOnce() throws Exception {
        HomePageActivity home = open(login("admin", "admin123")); // Home's sync brings the batches down
        assertEquals("B20240101", rows(BeanOnlykind.class, "Oid = ?", "1").get(0).getProductOnlykind());
        MyApp.shared.saveValueByKey("DataTime", "2016-01-01 00:00:00"); // as System Settings sets the base-data date back
        // Opens UpdateDataActivity through Home's base-data menu item.
        Activity a = startFromMenu(home, str(R.string.app_basesData));
        click(a, R.id.DownLoadDataButtonID);
        // The same batches come down a second time.
        quiet();
        List<BeanOnlykind> batches = rows(BeanOnlykind.class, "Oid = ?", "1");
        // Still one row for Oid 1, keeping its name and manufacturer, so a repeated download
        // neither duplicates nor renames a batch.
        assertEquals(1, batches.size());
        assertEquals("B20240101", batches.get(0).getProductOnlykind());
        assertEquals("Grant Agro Co., Ltd.", batches.get(0).getManufacture());
    }

    @Test
    public void businessDataBringsTheStationsBillsWithTheirProducts() throws Exception {
        UpdateBusinessDataActivity a = screen(UpdateBusinessDataActivity.class);
        click(a, R.id.DownLoadDataButtonID);
        quiet();
        assertFalse(progressShowing());
        assertEquals(str(R.string.app_downloadOver), toast());
        BeanLocalGoodsbills bill = bill("C20240101000000002");
        // The bill is stored with the server's Gbid 5002.
        assertEquals(5002, bill.getGbid());
        // Its product is linked by the bill's local row id (GbidSqliteId), not by the Gbid.
        assertEquals("3", rows(BeanLocalGoodsBillsProduct.class, "GbidSqliteId = ?", "" + bill.getId()).get(0).getProid());
    }

    @Test
    public void businessDataClosesItsDialogAndKeepsItsMarkAfterAFailure() throws Exception {
        UpdateBusinessDataActivity a = screen(UpdateBusinessDataActivity.class);
        MyApp.shared.saveValueByKey("BillsDataTime", "2020-01-01 00:00:00");
        synchronized (WebServicePDA.class) { // the bill list is answered, then the server goes before the products are asked
            click(a, R.id.DownLoadDataButtonID);
        }
        repliesQueued();
        WebServicePDA.stop();
        quiet();
        // The bill list is stored even though its products never came, which is why the product
        // table is empty.
        assertNotNull(bill("C20240101000000002"));
        assertEquals(0, rows(BeanLocalGoodsBillsProduct.class).size());
        assertFalse(progressShowing());
        assertEquals(str(R.string.network_wifi_low), toast());
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("BillsDataTime"));

        // Reset so that the next toast() reads only the toast of the second click.
        ShadowToast.reset();
        click(a, R.id.DownLoadDataButtonID); // no server at all
        quiet();
        assertFalse(progressShowing());
        assertEquals(str(R.string.network_wifi_low), toast());
        assertEquals("2020-01-01 00:00:00", MyApp.shared.getValueByKey("BillsDataTime"));
    }
}
