/*
 * Tests OutboundCreateBillActivity, which builds an outbound bill from an area, an out type, a
 * dealer and product rows. Each area and technology is chosen on a separate list screen that pick
 * runs and answers, and each spinner is set through its drop-down. A successful create stores the
 * bill and its product rows locally, sends the bill to the service, and finishes only after the
 * reply, with result code 12. Each missing choice shows its own toast and stores nothing.
 */
package com.company.grant.pda.outbound;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.company.grant.pda.Activity.OutboundCreateBillActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.lorritra.library.view.LorritraSpinner;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutboundCreateBillTest extends OutboundTest {

    /**
     * Opened directly with a plain intent, without the list screen as caller.
     */
    OutboundCreateBillActivity open() {
        return start(OutboundCreateBillActivity.class, new Intent(app, OutboundCreateBillActivity.class));
    }

    /**
     * Child 1 of a row is the technology button and child 0 the row number, so a filled first row
     * reads "T-0001/1".
     */
    static String text(OutboundCreateBillActivity c, int i) {
        return ((Button) row(c, i).getChildAt(1)).getText() + "/" + ((TextView) row(c, i).getChildAt(0)).getText();
    }

    /** Opens the spinner's drop-down list with its button and takes the entry at pos. */
    static void choose(OutboundCreateBillActivity c, int spinner, int pos) throws Exception {
        LorritraSpinner s = c.findViewById(spinner);
        // Child 1 of the spinner is its drop-down button; the wait covers the popup opening after
        // the click.
        s.getChildAt(1).performClick();
        waitUntil(s.getActvText()::isPopupShowing);
        s.getActvText().setListSelection(pos);
        // Selecting a position and then completing acts as a user tapping that entry, which
        // updates the text field.
        s.getActvText().performCompletion();
    }

    /** Area, out type, dealer of the area, rows added, deleted and picked, stored with the rows, sent up; closes when the reply is in. */
    @Test
    public void createsBillWithProductRows() throws Exception {
        OutboundCreateBillActivity c = open();
        assertTrue(texts(c.getWindow().getDecorView()).contains(str(R.string.app_outcomeWarehouseCreateBill)));
        // Jiangsu and Nanjing, with two product rows for technologies 0 and 1.
        fill(c, 0, 1);
        assertEquals("江苏省", ((Button) c.findViewById(R.id.provincesID)).getText().toString());
        assertEquals("南京市", ((Button) c.findViewById(R.id.cityBtnID)).getText().toString());
        AutoCompleteTextView dealer = ((LorritraSpinner) c.findViewById(R.id.dealerID)).getActvText();
        choose(c, R.id.OutTypeID, 0);
        assertEquals(str(R.string.app_trader), ((LorritraSpinner) c.findViewById(R.id.OutTypeID)).getActvText().getText().toString());
        // The dealer field already shows the area's first dealer before any choice is made.
        assertEquals("Nanjing Station", dealer.getText().toString());
        choose(c, R.id.dealerID, 1);
        assertEquals("Nanjing Jiangning Shop", dealer.getText().toString());

        click(c, R.id.ll_add_pro_num); // a third row, then the middle one is deleted
        row(c, 1).findViewById(R.id.ll_delete).performClick();
        assertEquals("T-0001/1", text(c, 0));
        // The third row is renumbered 2 after the middle row is deleted, and it has no product
        // yet.
        assertEquals("/2", text(c, 1));
        // Technology position 2 puts T-0003 on that row.
        product(c, 1, 2); // lands on the row that is now second
        assertEquals("T-0001/1", text(c, 0));
        assertEquals("T-0003/2", text(c, 1));
        ((TextView) row(c, 0).findViewById(R.id.et_pro_number)).setText("2");
        ((TextView) row(c, 1).findViewById(R.id.et_pro_number)).setText("3");

        c.findViewById(R.id.createOutButtonID).performClick();
        assertFalse("closes only when the reply is in", c.isFinishing());
        waitUntil(c::isFinishing);
        assertEquals(str(R.string.app_creatSucess), toast());
        // A result code of 12 tells the list screen that a bill was created.
        assertEquals(12, shadowOf(c).getResultCode());

        BeanLocalGoodsbills b = DataSupport.findAll(BeanLocalGoodsbills.class).get(0);
        // Out type 0, dealer 103 as chosen, city 0301 for Nanjing, and ScanCodeNum 5, the sum of
        // the row quantities 2 and 3.
        assertEquals("0 103 Nanjing Jiangning Shop 0301 5",
                b.getOutType() + " " + b.getOut_DealerID() + " " + b.getOut_DealerName() + " " + b.getCityID() + " " + b.getScanCodeNum());
        // The Gbid comes from the service reply.
        assertTrue(b.getGbid() > 0);
        List<BeanLocalGoodsBillsProduct> rows = DataSupport.select().where("BillsID = ?", b.getBillsID()).find(BeanLocalGoodsBillsProduct.class);
        assertEquals(2, rows.size());
        // Technology positions 0 and 2 give Proid 1 and 3, with quantities 2 and 3.
        assertEquals("1x2 3x3", rows.get(0).getProid() + "x" + rows.get(0).getCodeNum() + " " + rows.get(1).getProid() + "x" + rows.get(1).getCodeNum());
        // Product rows point to the bill's local database id.
        assertEquals(b.getId(), rows.get(0).getGbidSqliteId());
        // The service lists the new bill as type 2 for station 101 and warehouse 1.
        assertTrue(ask("GetGoodsBills", "dTime", "2016-01-01 00:00:00", "Stid", "101", "BillsType", "2", "WareHouseID", "1").contains(b.getBillsID()));
    }

    /** Each missing choice stops the bill with its toast; an area without dealers says so. */
    @Test
    public void missingChoicesShowTheirToasts() throws Exception {
        OutboundCreateBillActivity c = open();
        click(c, R.id.cityBtnID);
        // The city cannot be chosen before a province.
        assertEquals(str(R.string.app_pleaseChooseSheng), toast());
        // Area and dealer are set, but no product row is filled.
        fill(c);
        click(c, R.id.createOutButtonID);
        assertEquals(str(R.string.app_pleaseSelectProduct), toast());
        product(c, 0, 0);
        ((LorritraSpinner) c.findViewById(R.id.dealerID)).getActvText().setText("");
        click(c, R.id.createOutButtonID);
        assertEquals(str(R.string.app_pleaseChooseConsigneeDealer), toast());
        click(c, R.id.provincesID);
        pick(c, R.id.areaListViewID, 0); // Hebei
        click(c, R.id.cityBtnID);
        pick(c, R.id.areaListViewID, 1); // Tangshan has no dealer
        // A city without dealers shows its own toast at once.
        assertEquals(str(R.string.app_citywujingxiaoshang), toast());
        assertFalse(c.isFinishing());
        assertEquals(0, DataSupport.findAll(BeanLocalGoodsbills.class).size());
    }
}
