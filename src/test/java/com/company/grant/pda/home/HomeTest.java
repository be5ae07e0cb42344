package com.company.grant.pda.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.bean.BeanTechnologys;
import com.company.grant.pda.bean.BeanUser;
import com.company.grant.pda.bean.BeanUserGroup;
import com.company.grant.pda.bean.BeanWarehouse;
import com.zhy.http.okhttp.OkHttpUtils;

import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the home-page tests. */
public abstract class HomeTest extends AppTest {

    /**
     * Opens Home with the intent login started, and waits until its sync on opening is over. What Home started so far
     * (its permission request) is taken off the app's list of started screens, which next() and login() read.
     */
    protected static HomePageActivity open(Intent fromLogin) throws Exception {
        HomePageActivity home = start(HomePageActivity.class, fromLogin);
        quiet();
        while (next(home) != null) ;
        return home;
    }

    /** Waits until no request of the app is in flight and every reply has been handled. */
    protected static void quiet() throws Exception {
        final Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        waitUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Waits, without running the main looper, until the reply of every request in flight is queued on it. */
    protected static void repliesQueued() throws Exception {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The titles of the Home menu. */
    protected static List<String> menu(HomePageActivity home) {
        GridView grid = home.findViewById(R.id.HomePageGridViewID);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add((String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("title"));
        }
        return titles;
    }

    /** Taps the Home menu item with this title (without running the looper). */
    protected static void tap(HomePageActivity home, String title) {
        GridView grid = home.findViewById(R.id.HomePageGridViewID);
        grid.getAdapter().getView(menu(home).indexOf(title), null, grid).performClick();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** A bill of this station as the scan screens leave it before upload: "proid:code" for each product and its code. */
    protected static BeanLocalGoodsbills unsentBill(String billsId, String... products) {
        BeanLocalGoodsbills bill = new BeanLocalGoodsbills();
        bill.setGbid(0);
        bill.setBillsID(billsId);
        bill.setBillsType("1");
        bill.setStID("101");
        bill.setWareHouseID("1");
        bill.setBillsStatus("1");
        bill.setOprTime("2024-01-02 08:00:00");
        bill.save();
        for (String p : products) {
            BeanLocalGoodsBillsProduct product = new BeanLocalGoodsBillsProduct();
            product.setBillsID(billsId);
            product.setGbidSqliteId(bill.getId());
            product.setProid(p.split(":")[0]);
            product.setCodeNum("1");
            product.save();
            BeanScanCode code = new BeanScanCode();
            code.setBarCode(p.split(":")[1]);
            code.setGbid("0");
            code.setPid("" + bill.getId());
            code.setCodeStatue("0");
            code.setBillsType("1");
            code.setBillProductID(product.getProid());
            code.save();
        }
        return bill;
    }

    protected static <T> List<T> rows(Class<T> cls, String... where) {
        return where.length == 0 ? DataSupport.findAll(cls) : DataSupport.select().where(where).find(cls);
    }

    /** The station's base data, as the web-service replacement's seed holds it, are stored locally. */
    protected static void assertBaseDataDown() {
        assertEquals(3, rows(BeanProducts.class).size());
        assertEquals(3, rows(BeanTechnologys.class).size());
        assertEquals(2, rows(BeanWarehouse.class).size());
        assertEquals(3, rows(BeanUser.class).size());
        assertEquals(3, rows(BeanUserGroup.class).size());
        assertEquals(3, rows(BeanOnlykind.class).size());
        assertEquals(6, rows(BeanDealer.class).size());
    }

    protected static BeanLocalGoodsbills bill(String billsId) {
        List<BeanLocalGoodsbills> l = rows(BeanLocalGoodsbills.class, "BillsID = ?", billsId);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The reply of the web-service replacement to a form post. */
    protected String post(String op, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(url + op).post(form.build()).build()).execute().body().string();
    }

    /** What the server holds of the products of a bill. */
    protected String serverProducts(BeanLocalGoodsbills bill) throws Exception {
        return post("GetProductBillsByGbid", "Gbid", "" + bill(bill.getBillsID()).getGbid());
    }

    protected static Activity startFromMenu(HomePageActivity home, String title) {
        tap(home, title);
        Intent i = next(home);
        try {
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
