package com.company.grant.pda.outbound;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.company.grant.pda.Activity.OutboundActivity;
import com.company.grant.pda.Activity.OutboundCreateBillActivity;
import com.company.grant.pda.Activity.ScanActivity;
import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanTechnologys;
import com.company.grant.pda.manager.GetTechnologyHandleManager;

import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the outbound tests: admin logged in, technologies synced, pickers, dialogs, scanner, the service's answers. */
public abstract class OutboundTest extends AppTest {

    @Before
    public void ready() throws Exception {
        loginAsAdmin();
        GetTechnologyHandleManager.getInstance().handle("2016-01-01 17:11:48", null); // the home page's data update
        waitUntil(() -> DataSupport.findAll(BeanTechnologys.class).size() == 3);
    }

    /** Runs the list screen that caller started last, taps its row pos and hands the result back. */
    static void pick(Activity caller, int listId, int pos) throws Exception {
        Intent i = next(caller);
        Activity p = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        ListView l = p.findViewById(listId);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        shadowOf(caller).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int listId, int pos) {
        ListView l = a.findViewById(listId);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    /** Answers the confirm dialog shown last with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewGroup row(Activity c, int i) {
        return (ViewGroup) ((ViewGroup) c.findViewById(R.id.ll_pro_num_container)).getChildAt(i);
    }

    /** Picks the technology at pos of the picker for product row i (its button is the row's second view). */
    static void product(Activity c, int i, int pos) throws Exception {
        row(c, i).getChildAt(1).performClick();
        pick(c, R.id.technologyListViewID, pos);
    }

    /** Jiangsu, then Nanjing, with the first of its dealers; one product row per technology position given. */
    static void fill(OutboundCreateBillActivity c, int... techs) throws Exception {
        waitUntil(() -> DataSupport.findAll(BeanDealer.class).size() == 6);
        click(c, R.id.provincesID);
        pick(c, R.id.areaListViewID, 2);
        click(c, R.id.cityBtnID);
        pick(c, R.id.areaListViewID, 0);
        for (int i = 0; i < techs.length; i++) {
            if (i > 0) click(c, R.id.ll_add_pro_num);
            product(c, i, techs[i]);
        }
    }

    /** Creates a bill from the list screen as a user does; returns it. */
    static BeanLocalGoodsbills createBill(OutboundActivity oa, int... techs) throws Exception {
        click(oa, R.id.createBillsBtnID);
        Intent i = next(oa);
        OutboundCreateBillActivity c = start(OutboundCreateBillActivity.class, i);
        fill(c, techs);
        click(c, R.id.createOutButtonID);
        waitUntil(c::isFinishing);
        shadowOf(oa).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        List<BeanLocalGoodsbills> l = DataSupport.findAll(BeanLocalGoodsbills.class);
        return l.get(l.size() - 1);
    }

    /** The scan screen that the list screen opens for its selected bill. */
    static ScanActivity scanScreen(OutboundActivity oa) {
        click(oa, R.id.scanBtnID);
        return start(ScanActivity.class, next(oa));
    }

    static void scan(ScanActivity sa, String code) {
        sa.onScannerResultChanage(code.getBytes());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the sound (1 ok, 2 error, 3 repeat, 4 complete) was played since the last call, in either language. */
    static boolean played(int zh, int en) {
        ShadowSoundPool s = shadowOf(MyApp.mSoundPool);
        boolean p = s.wasResourcePlayed(zh) || s.wasResourcePlayed(en);
        s.clearPlayed();
        return p;
    }

    /** The service's own answer to an operation, as the app would ask it. */
    String ask(String op, String... kv) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url + op).post(f.build()).build()).execute()) {
            return r.body().string();
        }
    }

    /** The bills that the service lists as finished for station 101. */
    String finished() throws Exception {
        return ask("GetBillStatusByBillNo", "stid", "101");
    }
}
