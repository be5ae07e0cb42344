/*
 * Drives the system settings screen as the admin user and checks what it stores in MyApp.shared
 * and how other screens read it back. In the address tests, typing the service's address and
 * pressing test or save succeeds, and the saved value becomes AppConfig.Url_Base at the next
 * login. A dead port, another page, an empty string, an address without a scheme and a page that
 * answers 200 are all refused, and no dialog is left open. The last test saves a warehouse and
 * dates and checks, through WebServicePDA.lastForm, that the update screens send them to the
 * service.
 */
package com.company.grant.pda.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.company.grant.pda.Activity.SystemSettingsActivity;
import com.company.grant.pda.Activity.UpdateBusinessDataActivity;
import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.query.QueryBase;
import com.lorritra.library.view.LorritraSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SystemSettingsTest extends QueryBase {
    /**
     * Shorthand ids passed to press: the address field and the test and save buttons.
     */
    static final int URL = R.id.editBaseUrlID, TEST = R.id.sysTestButtonID, SAVE = R.id.sysSaveAddressButtonID;

    /**
     * True only while the most recent dialog is open, and false when no dialog has been shown yet.
     * It is checked after each press to show that the progress dialog closed, whatever the
     * outcome.
     */
    static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void goodAddressIsSavedAndUsedFromTheNextLogin() throws Exception {
        loginAsAdmin();
        // SET_URL is emptied first, so the later check shows that the save itself wrote it.
        MyApp.shared.saveValueByKey("SET_URL", "");
        SystemSettingsActivity s = open(SystemSettingsActivity.class);
        String typed = url.substring(0, url.length() - 1); // http://127.0.0.1:port/WebServicePDA.asmx
        assertEquals(str(R.string.app_testSucess), press(s, URL, typed, TEST));
        assertFalse(dialogShowing());
        assertEquals(str(R.string.app_saveSucess), press(s, URL, typed, SAVE));
        assertFalse(dialogShowing());
        // The stored value is url itself, so saving put back the final slash that was cut off when
        // typing.
        assertEquals(url, MyApp.shared.getValueByKey("SET_URL"));
        AppConfig.Url_Base = "http://pda.example/WebServicePDA.asmx/"; // the app started again
        // Logging in again must read SET_URL into Url_Base, replacing the placeholder set just
        // before.
        loginAsAdmin();
        assertEquals(url, AppConfig.Url_Base);
    }

    @Test
    public void addressNotAnsweringAsTheServiceIsRefused() throws Exception {
        loginAsAdmin();
        SystemSettingsActivity s = open(SystemSettingsActivity.class);
        int dead;
        // Binding port 0 makes the system pick a free port. Closing the socket leaves that port
        // with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        String root = url.substring(0, url.indexOf("/WebServicePDA"));
        for (String bad : new String[]{"http://127.0.0.1:" + dead + "/WebServicePDA.asmx", root + "/Other.asmx", "", root.substring(7) + "/WebServicePDA.asmx"}) {
            // The candidate is the assertion message, so a failure names the address that was
            // accepted.
            assertEquals(bad, str(R.string.app_serverAddressNotExist), press(s, URL, bad, TEST));
            assertFalse(dialogShowing());
            assertEquals(bad, str(R.string.app_serverAddressNotExistAndNoSave), press(s, URL, bad, SAVE));
            assertFalse(dialogShowing());
        }
        // a page that answers 200 is not the service either: the dialog closes, nothing is saved, and the toast says so
        assertEquals(str(R.string.app_serverAddressNotExist), press(s, URL, url.substring(0, url.length() - 1) + "?", TEST));
        assertEquals(str(R.string.app_serverAddressNotExistAndNoSave), press(s, URL, url.substring(0, url.length() - 1) + "?", SAVE));
        assertFalse(dialogShowing());
        // None of the refused addresses may be left in SET_URL; it must still equal url.
        assertEquals(url, MyApp.shared.getValueByKey("SET_URL"));
    }

    /**
     * Counts local bill rows with this BillsID. The last test uses it to see whether a download
     * brought a bill.
     */
    static int bills(String billsId) {
        return DataSupport.select().where("BillsID = ?", billsId).find(BeanLocalGoodsbills.class).size();
    }

    /** Picks the data type and a date in the settings and saves them. */
    static void saveDate(SystemSettingsActivity s, int type, int year, int month, int day) throws Exception {
        pick(s, R.id.sysBillsTypeButtonID, type);
        click(s, R.id.sysBillsTimeButtonID);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 12 is passed as 11.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        press(s, 0, null, R.id.sysSettingSaveTimeButtonID);
    }

    @Test
    public void warehouseAndDatesAreReadBackByTheUpdateScreens() throws Exception {
        loginAsAdmin();
        SystemSettingsActivity s = open(SystemSettingsActivity.class);
        // Saving a warehouse before any base data has been downloaded is expected to show
        // app_noSaveWarehouseData.
        assertEquals(str(R.string.app_noSaveWarehouseData), press(s, 0, null, R.id.sysSettingWarhouseSaveButtonID));
        saveDate(s, 1, 2023, 12, 31); // base data since before the seed's change
        // The picked date is stored under DataTime in yyyy-MM-dd form.
        assertEquals("2023-12-31", MyApp.shared.getValueByKey("DataTime"));
        // Clearing earlier toasts ensures that the wait below ends on the download's own toast.
        ShadowToast.reset();
        click(open(UpdateDataActivity.class), R.id.DownLoadDataButtonID);
        waitUntil(() -> str(R.string.app_downloadOver).equals(toast()));
        assertEquals(2, DataSupport.findAll(BeanWarehouse.class).size());
        // GetProducts received the saved base-data date as dTime, and the download brought two
        // warehouses.
        assertEquals("2023-12-31", WebServicePDA.lastForm("GetProducts").get("dTime"));

        s = open(SystemSettingsActivity.class);
        LorritraSpinner w = s.findViewById(R.id.sysWarhouseListID);
        assertEquals("Nanjing Main Warehouse", w.getActvText().getText().toString()); // admin's
        pick(s, R.id.sysWarhouseListID, 1);
        assertEquals(str(R.string.app_saveSucess), press(s, 0, null, R.id.sysSettingWarhouseSaveButtonID));
        saveDate(s, 0, 2024, 1, 2); // business data since after the seed's change
        s = open(SystemSettingsActivity.class);
        assertEquals("Nanjing East Warehouse", ((LorritraSpinner) s.findViewById(R.id.sysWarhouseListID)).getActvText().getText().toString());
        assertEquals("2024-01-02", text(s, R.id.sysBillsTimeButtonID));

        UpdateBusinessDataActivity b = open(UpdateBusinessDataActivity.class);
        assertEquals(str(R.string.app_downloadOver), press(b, 0, null, R.id.DownLoadDataButtonID));
        assertEquals("2024-01-02", WebServicePDA.lastForm("GetGoodsBills").get("dTime"));
        // The warehouse saved from the spinner is sent with the request; the test expects id 2 for
        // the entry picked at index 1.
        assertEquals("2", WebServicePDA.lastForm("GetGoodsBills").get("WareHouseID"));
        // With dTime 2024-01-02 this bill is not downloaded. After the date is set back to
        // 2023-12-31, one copy arrives.
        assertEquals(0, bills("C20240101000000002"));
        saveDate(open(SystemSettingsActivity.class), 0, 2023, 12, 31); // rewound: the bill comes again
        // The same update screen instance is pressed again, so it must read the date saved on
        // another settings screen.
        press(b, 0, null, R.id.DownLoadDataButtonID);
        assertEquals(1, bills("C20240101000000002"));
    }
}
