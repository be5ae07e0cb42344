package com.company.grant.pda.returns;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanDealer;
import com.company.grant.pda.bean.BeanWarehouse;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the return-bill and code-replacement tests. */
public abstract class ReturnsTest extends AppTest {

    /** Logs in and lets the home page that opens sync the base data (dealers, warehouses) as it does at start. */
    void home() throws Exception {
        open(login("admin", "admin123"));
        waitUntil(() -> !rows(BeanDealer.class, "1 = 1").isEmpty() && !rows(BeanWarehouse.class, "1 = 1").isEmpty());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an intent names, as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws Exception {
        return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** A screen with its lifecycle, started as Android starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> screen(Intent i) throws Exception {
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    static void back(Activity caller, Intent started, Activity done) {
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Presses OK on the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void tap(Activity a, int listId, int row) {
        ListView l = a.findViewById(listId);
        l.performItemClick(null, row, 0);
        idle();
    }

    /** A code from the hardware scanner, delivered as the device does: the ACTION_BAR_SCAN broadcast. */
    static void broadcast(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", code));
        idle();
    }

    /** Whether MyApp.playSound(n) played since the last call (1 correct, 2 error, 3 repeat). */
    static boolean sound(int n) {
        ShadowSoundPool p = shadowOf(MyApp.mSoundPool);
        int[] zh = {0, R.raw.correct, R.raw.error, R.raw.repeat}, other = {0, R.raw.correcty, R.raw.errory, R.raw.repeaty};
        boolean played = p.wasResourcePlayed(zh[n]) || p.wasResourcePlayed(other[n]);
        p.clearPlayed();
        return played;
    }

    /** The local rows that match (LitePal's where clause and its values). */
    static <T> List<T> rows(Class<T> c, String... where) {
        return DataSupport.select().where(where).find(c);
    }

    static <T> T last(Class<T> c) {
        List<T> all = DataSupport.findAll(c);
        return all.get(all.size() - 1);
    }

    /** Asks the web-service replacement an operation directly, as a check of its state. */
    String ask(String op, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        OkHttpClient c = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        return c.newCall(new Request.Builder().url(url + op).post(b.build()).build()).execute().body().string();
    }
}
