/*
 * Tests the outbound product screen, from the handoff made by the receive-scan screen's back key
 * to the start of scanning a single product row. The intent that ScanReceiveActivity starts is fed
 * into OutboundProductActivity. Selecting a row and pressing scan must then open ScanActivity for
 * that row.
 */
package com.company.grant.pda.outbound;

import android.content.Intent;
import android.widget.ListView;

import com.company.grant.pda.Activity.OutboundActivity;
import com.company.grant.pda.Activity.OutboundProductActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.Activity.ScanReceiveActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class OutboundProductTest extends OutboundTest {

    /** The receive-scan screen's back key (type "2") hands its bill on; the rows are listed and the selected one is scanned. */
    @Test
    public void billProductRowsOpenScanning() throws Exception {
        OutboundActivity oa = start(OutboundActivity.class, new Intent(app, OutboundActivity.class));
        // Two product rows, for technologies 0 and 1.
        BeanLocalGoodsbills x = createBill(oa, 0, 1);
        ScanReceiveActivity sr = start(ScanReceiveActivity.class,
                new Intent(app, ScanReceiveActivity.class).putExtra("type", "2").putExtra("BillId", x.getBillsID()));
        sr.onBackPressed();
        Intent i = next(sr);
        assertEquals(OutboundProductActivity.class.getName(), i.getComponent().getClassName());
        OutboundProductActivity op = start(OutboundProductActivity.class, i);
        ListView l = op.findViewById(R.id.outListviewID);
        assertEquals(2, l.getAdapter().getCount());
        // The second row shows the technology from position 1.
        assertEquals("T-0002", texts(l.getAdapter().getView(1, null, l)).get(0));
        tap(op, R.id.outListviewID, 1);
        click(op, R.id.scanBtnID);
        Intent s = next(op);
        List<BeanLocalGoodsBillsProduct> rows = DataSupport.select().where("BillsID = ?", x.getBillsID()).find(BeanLocalGoodsBillsProduct.class);
        assertEquals(ScanActivity.class.getName(), s.getComponent().getClassName());
        // Here BillId is the product row's local id and BillIdR the bill number; from the bill
        // list, both are the bill number.
        assertEquals("2 " + rows.get(1).getId() + " " + x.getBillsID(),
                s.getStringExtra("type") + " " + s.getStringExtra("BillId") + " " + s.getStringExtra("BillIdR"));
    }
}
