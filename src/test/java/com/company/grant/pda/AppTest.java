package com.company.grant.pda;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.grant.pda.Activity.LoginActivity;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.config.AppConfig;
import com.lorritra.library.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh web-service replacement per test, the app pointed at it by its own SET_URL setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected String url;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MyApp keeps its SharedManager in a static across the tests' Application instances: bind it to this one.
        MyApp.shared = new SharedManager(app, "cache_PDA");
        WebServicePDA.start(0);
        url = WebServicePDA.baseUrl();
        MyApp.shared.saveValueByKey("SET_URL", url);
        AppConfig.Url_Base = url;
    }

    @After
    public void stopServer() {
        WebServicePDA.stop();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it), at most 15 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for replies that change nothing visible. */
    protected static void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String str(int id) {
        return app.getString(id);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity started, or null. */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in through LoginActivity as a user does; returns the intent of the screen it opened. */
    protected Intent login(String user, String pwd) throws Exception {
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.UserNameID)).setText(user);
        ((TextView) a.findViewById(R.id.PassWordID)).setText(pwd);
        ShadowToast.reset();
        while (next(a) != null) ; // screens started before, e.g. a permission request of an earlier Home
        click(a, R.id.loginBtnID);
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next(a)) != null && started[0].getComponent() != null || toast() != null);
        return started[0];
    }

    protected void loginAsAdmin() throws Exception {
        Intent i = login("admin", "admin123");
        assertEquals("com.company.grant.pda.Activity.HomePageActivity", i.getComponent().getClassName());
    }

    /** The texts that a screen shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
