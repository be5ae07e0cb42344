/*
 * Tests the outbound bill list screen: filtering by date and bill number, selecting bills,
 * deleting them, and closing them with Done. The static helpers drive OutboundActivity's list,
 * query field and date pickers. The tests then check three things: the list's row count, the local
 * LitePal tables, and the service's own answers through ask and finished. A refused code upload
 * must leave both the bill and its scanned codes in place.
 */
package com.company.grant.pda.outbound;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.company.grant.pda.Activity.OutboundActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutboundBillsTest extends OutboundTest {

    /**
     * Rows in the list adapter, which are the bills left after the current date and number
     * filters.
     */
    static int shown(OutboundActivity oa) {
        return ((ListView) oa.findViewById(R.id.outListviewID)).getAdapter().getCount();
    }

    /**
     * An empty number matches every bill, which is how select lists them all.
     */
    static void query(OutboundActivity oa, String billNo) {
        ((TextView) oa.findViewById(R.id.OutInputocumentumberID)).setText(billNo);
        click(oa, R.id.queryButtonID);
    }

    /**
     * Linear search by bill number; returns -1 when the bill is not listed.
     */
    static int index(OutboundActivity oa, BeanLocalGoodsbills b) {
        ListView l = oa.findViewById(R.id.outListviewID);
        for (int i = 0; i < l.getAdapter().getCount(); i++)
            if (((BeanLocalGoodsbills) l.getAdapter().getItem(i)).getBillsID().equals(b.getBillsID())) return i;
        return -1;
    }

    static void select(OutboundActivity oa, BeanLocalGoodsbills b) {
        // Clears any earlier number filter first, so the bill is found whatever was queried
        // before.
        query(oa, "");
        tap(oa, R.id.outListviewID, index(oa, b));
    }

    /** Picks the date days from today in the date button's picker. */
    static void date(OutboundActivity oa, int button, int days) {
        click(oa, button);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year, so -1 on the first of a month gives the last day
        // of the previous month.
        c.add(Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper work, so the list has reacted to the picked date before the
        // caller counts rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dates and bill number, select, delete (refused once codes were scanned), scan, Done: bill, products and codes go up, bill closed and removed. */
    @Test
    public void listQueryDeleteScanDone() throws Exception {
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        // Bill x gets the technology at position 0 and bill y the one at position 1, both dated
        // today.
        BeanLocalGoodsbills x = createBill(oa, 0), y = createBill(oa, 1);
        assertEquals(2, shown(oa));
        // An end date of yesterday excludes both bills made today; setting it back to today shows
        // them again.
        date(oa, R.id.endTimeButtonID, -1);
        assertEquals(0, shown(oa));
        date(oa, R.id.endTimeButtonID, 0);
        assertEquals(2, shown(oa));
        query(oa, y.getBillsID());
        assertEquals(1, shown(oa));

        select(oa, x);
        ScanActivity sa = scanScreen(oa);
        // Type "2" marks outbound, and from this list both BillId and BillIdR carry the bill
        // number.
        assertEquals("2 " + x.getBillsID() + " " + x.getBillsID(), sa.getIntent().getStringExtra("type") + " "
                + sa.getIntent().getStringExtra("BillId") + " " + sa.getIntent().getStringExtra("BillIdR"));
        scan(sa, "300000000001");
        select(oa, x);
        click(oa, R.id.deleteBillBtnID);
        confirm();
        // x now has a scanned code, so it must not be deleted and both bills stay listed.
        assertEquals(str(R.string.app_chooseBillNotDel), toast());
        assertEquals(2, shown(oa));

        select(oa, y);
        click(oa, R.id.deleteBillBtnID);
        confirm();
        assertEquals(1, shown(oa));
        // Deleting y also removes its product rows.
        assertEquals(0, DataSupport.select().where("BillsID = ?", y.getBillsID()).find(BeanLocalGoodsBillsProduct.class).size());

        click(oa, R.id.DoneBtnID); // x, selected after the delete
        confirm();
        waitUntil(() -> "完成".equals(toast()));
        assertEquals(0, shown(oa));
        assertEquals(0, DataSupport.findAll(BeanLocalGoodsbills.class).size());
        // Done uploads x and closes it on the service.
        assertTrue(finished().contains(x.getBillsID()));
        // The service holds x's product row with Proid 1 under x's Gbid.
        assertTrue(ask("GetProductBillsByGbid", "Gbid", "" + x.getGbid()).contains("<Proid>1</Proid>"));
        // FlowCode for the scanned code at station 101 names x, so the code was uploaded against
        // this bill.
        assertTrue(ask("FlowCode", "Code", "300000000001", "stid", "101").contains(x.getBillsID()));
    }

    /** A -99 reply to the code upload shows its toast and closes nothing. */
    @Test
    public void refusedCodeUploadClosesNothing() throws Exception {
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        BeanLocalGoodsbills x = createBill(oa, 0);
        scan(scanScreen(oa), "300000000001");
        MyApp.shared.saveValueByKey("goodsbillsProcess", "0"); // a process the service has left: an app to upgrade
        query(oa, "");
        click(oa, R.id.DoneBtnID);
        confirm();
        waitUntil(() -> ShadowToast.showedToast("当前版本已不支持，请升级至最新版本！！"));
        // Gives any late reply time to arrive, so the checks below cannot pass too early.
        settle(1000);
        assertFalse(finished().contains(x.getBillsID()));
        assertEquals(1, shown(oa));
        // The scanned code stays unsent, with CodeStatue '0'.
        assertEquals(1, DataSupport.select().where("CodeStatue = '0'").find(BeanScanCode.class).size());
    }
}
