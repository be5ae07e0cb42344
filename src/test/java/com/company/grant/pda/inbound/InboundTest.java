package com.company.grant.pda.inbound;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.EditText;
import android.widget.ListView;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.Activity.InboundCreateBillsByProductActivity;
import com.company.grant.pda.Activity.ProductListActivity;
import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanWarehouse;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pdaserver.WebServicePDA;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the inbound tests. */
public abstract class InboundTest extends AppTest {
    private static final int[][] SOUNDS = {{R.raw.correct, R.raw.correcty}, {R.raw.error, R.raw.errory},
            {R.raw.repeat, R.raw.repeaty}, {R.raw.complete, R.raw.completey}};

    /** Logs in as admin and lets the home page sync (bills sent down, their products, warehouses). */
    protected void loginAndSync() throws Exception {
        Intent home = login("admin", "admin123");
        start(HomePageActivity.class, home);
        waitUntil(() -> DataSupport.findAll(BeanWarehouse.class).size() == 2
                && DataSupport.findAll(BeanLocalGoodsBillsProduct.class).size() == 4);
        sound();
        started();
    }

    /** The screens started since the last call (by any activity), by class name. */
    protected static List<String> started() {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName().replace(".Activity.", ""));
        }
        return out;
    }

    /** The replacement's rows of a table with the column values given. */
    @SuppressWarnings("unchecked")
    protected static List<Map<String, String>> server(String table, String... where) throws Exception {
        Method all = WebServicePDA.class.getDeclaredMethod("all", String.class, String[].class);
        all.setAccessible(true);
        return (List<Map<String, String>>) all.invoke(null, table, where);
    }

    /** Creates an inbound bill of the first product with the count given, through the list's create screen. */
    protected static void createBill(Activity list, String count) {
        click(list, R.id.createBillsBtnID);
        Intent i = next(list);
        Activity create = start(InboundCreateBillsByProductActivity.class, i);
        click(create, R.id.technologyBtnID);
        Intent pi = next(create);
        Activity products = start(ProductListActivity.class, pi);
        tapRow(products, R.id.skuListViewID, 0);
        shadowOf(create).receiveResult(pi, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        ((EditText) create.findViewById(R.id.numberEditID)).setText(count);
        click(create, R.id.createButtonID);
        shadowOf(list).receiveResult(i, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    }

    /** The sound (1 ok, 2 error, 3 repeat, 4 complete) played since the last call, 0 for none. */
    protected static int sound() throws Exception {
        Field f = MyApp.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
        int played = 0;
        for (int k = 0; k < 4; k++) if (pool.wasResourcePlayed(SOUNDS[k][0]) || pool.wasResourcePlayed(SOUNDS[k][1])) played = k + 1;
        pool.clearPlayed();
        return played;
    }

    /** Picks a date in the picker that the button opens. */
    protected static void pickDate(Activity a, int button, int y, int m, int d) {
        click(a, button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms the latest (appcompat) alert dialog. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void tapRow(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
        idle();
    }

    /** The first text of each row of a list. */
    protected static List<String> rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) out.add(texts(l.getAdapter().getView(i, null, l)).get(0));
        return out;
    }

    /** Hands the camera screen's result back to the screen that opened it, as Android does. */
    protected static void camera(Activity a, String code) {
        Intent capture = next(a);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PHONE_SCAN_DATA", code));
        idle();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
