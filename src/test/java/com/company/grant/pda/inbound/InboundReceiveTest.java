package com.company.grant.pda.inbound;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.company.grant.pda.Activity.InboundCreateReceiveBillsJingdianActivity;
import com.company.grant.pda.Activity.InboundReceiveActivity;
import com.company.grant.pda.Activity.ScanReceiveActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.lorritra.library.view.LorritraSpinner;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InboundReceiveTest extends InboundTest {

    void dump(android.app.Activity a) throws Exception {
        System.out.println("sound " + sound() + " toasts " + ShadowToast.shownToastCount() + " " + toast() + texts(a.getWindow().getDecorView()));
        for (BeanScanCode c : DataSupport.findAll(BeanScanCode.class)) System.out.println("  code " + c.getBarCode() + " pid " + c.getPid() + " " + c.getBillProductID() + " " + c.getCodeStatue()+" "+c.getGbid()+" "+c.getBillsType());
        for (BeanLocalGoodsbills b : DataSupport.findAll(BeanLocalGoodsbills.class)) System.out.println("  bill "+b.getId()+" "+b.getBillsID() + " " + b.getGbid() + " " + b.getScanCodeYi() + " " + b.getScanCodeYiF()+" old "+b.getOldBillId()+" wh "+b.getWareHouseID()+" loss "+b.getLoseNum());
        for (BeanLocalGoodsBillsProduct b : DataSupport.findAll(BeanLocalGoodsBillsProduct.class)) System.out.println("  prod "+b.getId()+" "+b.getBillsID() + " " + b.getGbidSqliteId() + " " + b.getProid() + " " + b.getCodeNum()+" "+b.getYiSaoCodeNumF());
    }

    @Test
    public void receive() throws Exception {
        loginAndSync();
        InboundReceiveActivity list = start(InboundReceiveActivity.class, new Intent());
        System.out.println(rows(list, R.id.InListviewID));
        click(list, R.id.scanBtnID);
        Intent si = next(list);
        System.out.println(si.getExtras());
        ScanReceiveActivity scan = start(ScanReceiveActivity.class, si);
        dump(scan);
        for (String code : new String[]{"100000000001", "300000000001"}) {
            app.sendBroadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", code));
            idle();
            dump(scan);
        }
        ShadowToast.reset();
        click(scan, R.id.SubmitBtnID);
        confirm();
        Intent ji = next(scan);
        System.out.println(ji + " " + ji.getExtras());
        InboundCreateReceiveBillsJingdianActivity jd = start(InboundCreateReceiveBillsJingdianActivity.class, ji);
        dump(jd);
        System.out.println("loss enabled " + jd.findViewById(R.id.scanLossNumID).isEnabled());
        LorritraSpinner sp = jd.findViewById(R.id.dealerID);
        ((ViewGroup) sp).getChildAt(1).performClick();
        idle();
        AutoCompleteTextView actv = sp.getActvText();
        System.out.println("popup " + actv.isPopupShowing());
        actv.setListSelection(1);
        actv.performCompletion();
        idle();
        click(jd, R.id.createInButtonID);
        settle(3000);
        dump(jd);
        Intent n;
        while ((n = next(jd)) != null) System.out.println("started " + n + " " + n.getExtras());
        System.out.println("jd finishing " + jd.isFinishing());
    }
}
