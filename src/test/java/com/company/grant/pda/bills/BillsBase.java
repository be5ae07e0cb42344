package com.company.grant.pda.bills;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.Activity.BillsManagementActivity;
import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.bean.BeanWarehouse;
import com.lorritra.library.view.LorritraSpinner;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Bills as the create screens save them, codes scanned through ScanActivity, and the bill management screen. */
public abstract class BillsBase extends AppTest {
    private static int seq;

    /** Logs in and lets the home page load the base data (warehouses, dealers) as it does on start. */
    void home() throws Exception {
        HomePageActivity h = start(HomePageActivity.class, login("admin", "admin123"));
        waitUntil(() -> !DataSupport.findAll(BeanWarehouse.class).isEmpty() && !DataSupport.findAll(BeanDealer.class).isEmpty());
        while (next(h) != null) ; // its permission request
    }

    /**
     * A bill with the fields the create screens give it: inbound "R…" (InboundCreateBillsByProductActivity) and
     * outbound "C…" (OutboundCreateBillActivity) with one product row, return "T…" (ReturnboundCreateBillActivity) without.
     */
    static BeanLocalGoodsbills bill(String type, boolean product) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String id = "RCT".charAt(Integer.parseInt(type) - 1) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq++;
        BeanLocalGoodsbills b = new BeanLocalGoodsbills();
        b.setStID(pref("stid"));
        b.setGbid(0);
        b.setBillsID(id);
        b.setBillsType(type);
        b.setBillsStatus("1");
        b.setScanCodeNum("0");
        b.setPeoplePhone(pref("AuthorityId"));
        b.setOut_DealerID("1".equals(type) ? "0" : "103");
        b.setOut_DealerName("1".equals(type) ? "" : "Nanjing Jiangning Shop");
        b.setWareHouseID(pref("Warehouseid"));
        b.setIsEnable(pref("isEnable"));
        b.setOprID(pref("UserID"));
        b.setOutType("0");
        b.setAuditingPeople("");
        b.setAuditingStatus("");
        b.setPeople("");
        b.setTransportType("");
        b.setExChangeType("");
        b.setTransportBills("");
        b.setTransportDriver("");
        b.setDriverPhone("");
        b.setGreneNote("");
        b.setScanCodeYi("0");
        b.setScanCodeYiF("0");
        b.setOprTime(now);
        b.setCreateTime(now);
        b.setOprIdType("1");
        b.save();
        if (product) {
            BeanLocalGoodsBillsProduct p = new BeanLocalGoodsBillsProduct();
            p.setBillsID(id);
            p.setGbidSqliteId(b.getId());
            p.setProid("1");
            p.setOid("0");
            p.setCodeNum("0");
            p.setYiSaoCodeNum("0");
            p.setYiSaoNum("0");
            p.setZmNum("0");
            p.setKuCun("0");
            p.save();
        }
        return b;
    }

    static String pref(String key) {
        return MyApp.shared.getValueByKey(key);
    }

    /** Scans the codes into the bill on ScanActivity, started as ReturnboundActivity/OutboundActivity start it. */
    static void scan(BeanLocalGoodsbills b, String... codes) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("type", b.getBillsType()).putExtra("BillId", b.getBillsID()).putExtra("BillIdR", b.getBillsID());
        ScanActivity s = start(ScanActivity.class, i);
        for (String c : codes) {
            s.onScannerResultChanage(c.getBytes());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The bill management screen, opened as the home menu opens it. */
    static BillsManagementActivity manager() {
        return start(BillsManagementActivity.class, new Intent(RuntimeEnvironment.getApplication(), BillsManagementActivity.class));
    }

    /** Picks entry n (0 = inbound … 3 = not submitted) of the bill type spinner through its drop-down. */
    static void pickType(Activity a, int n) {
        LorritraSpinner sp = a.findViewById(R.id.ManagmentBillsNumberButtonID);
        sp.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView t = sp.getActvText();
        t.setListSelection(n);
        t.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.BillManagmentListviewID);
    }

    /** The bill numbers the list shows. */
    static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((BeanLocalGoodsbills) lv.getAdapter().getItem(i)).getBillsID());
        }
        return out;
    }

    /** The types of the bills the list shows. */
    static Set<String> types(Activity a) {
        Set<String> out = new HashSet<>();
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((BeanLocalGoodsbills) lv.getAdapter().getItem(i)).getBillsType());
        }
        return out;
    }

    /** Taps the row of the bill. */
    static void tap(Activity a, BeanLocalGoodsbills b) {
        ListView lv = list(a);
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(shown(a).indexOf(b.getBillsID()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the text in the shared picker list of BillsChangeActivity. */
    static void pickRow(Activity a, String text) {
        ListView lv = a.findViewById(R.id.BillOutboundCreateBillListViewID);
        shadowOf(lv).populateItems();
        shadowOf(lv).clickFirstItemContainingText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog that is showing. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BeanLocalGoodsbills reload(BeanLocalGoodsbills b) {
        List<BeanLocalGoodsbills> l = DataSupport.select().where("BillsID = ?", b.getBillsID()).find(BeanLocalGoodsbills.class);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<BeanScanCode> codes(BeanLocalGoodsbills b, String status) {
        return DataSupport.select().where("Pid = ? and CodeStatue = ?", "" + b.getId(), status).find(BeanScanCode.class);
    }

    /** A form POST to the web-service replacement, for checking what reached it. */
    String post(String op, String... kv) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(url + op).post(f.build()).build()).execute().body().string();
    }
}
