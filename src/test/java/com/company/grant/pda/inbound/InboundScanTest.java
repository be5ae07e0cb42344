package com.company.grant.pda.inbound;

import android.content.Intent;
import android.widget.CheckBox;

import com.company.grant.pda.Activity.InboundActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InboundScanTest extends InboundTest {

    void dump(ScanActivity scan) throws Exception {
        System.out.println("sound " + sound() + " toast " + toast() + texts(scan.getWindow().getDecorView()));
        for (BeanScanCode c : DataSupport.findAll(BeanScanCode.class)) System.out.println(c.getBarCode() + " pid " + c.getPid() + " " + c.getBillProductID() + " " + c.getCodeStatue()+" "+c.getGbid());
        for (BeanLocalGoodsbills b : DataSupport.findAll(BeanLocalGoodsbills.class)) System.out.println(b.getId()+" "+b.getBillsID() + " " + b.getGbid() + " " + b.getScanCodeYi() + " " + b.getScanCodeYiF());
    }

    @Test
    public void scanIntoBill() throws Exception {
        loginAndSync();
        InboundActivity list = start(InboundActivity.class, new Intent());
        createBill(list, "2");
        click(list, R.id.scanBtnID);
        Intent si = next(list);
        System.out.println(si.getExtras());
        ScanActivity scan = start(ScanActivity.class, si);
        dump(scan);
        for (String code : new String[]{"10000000000101", "1234", "10000000000101", "10000000000102", "100000000001"}) {
            scan.onScannerResultChanage(code.getBytes());
            idle();
            dump(scan);
        }
        ((CheckBox) scan.findViewById(R.id.DeleteBtnID)).setChecked(true);
        scan.onScannerResultChanage("10000000000101".getBytes());
        idle();
        dump(scan);
        ((CheckBox) scan.findViewById(R.id.DeleteBtnID)).setChecked(false);
        scan.onScannerResultChanage("10000000000101".getBytes());
        idle();
        dump(scan);
        tapRow(scan, R.id.ScanListviewID, 0);
        click(scan, R.id.RemoveBtnID);
        dump(scan);
        scan.onScannerResultChanage("10000000000101".getBytes());
        idle();
        click(scan, R.id.SubmitBtnID);
        confirm();
        waitUntil(() -> toast() != null && !toast().startsWith("请"));
        settle(500);
        dump(scan);
        click(scan, R.id.DoneBtnID);
        confirm();
        waitUntil(() -> scan.isFinishing());
        dump(scan);
        System.out.println(next(scan));
    }
}
