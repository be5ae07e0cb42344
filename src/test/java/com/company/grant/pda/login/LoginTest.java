/*
 * Tests logging in on LoginActivity, covering stored user data, refused input, offline login and
 * the saved checkbox options. Each test drives the real screen through Robolectric and reads the
 * results back from the MyApp.shared key-value store. The online tests depend on WebServicePDA
 * answering. The offline test first lets HomePageActivity download the user table, then stops the
 * service, so the login must be checked against the local BeanUser rows.
 */
package com.company.grant.pda.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.Activity.LoginActivity;
import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.bean.BeanUser;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in through LoginActivity against the web-service replacement, online and offline, and its options. */
public class LoginTest extends AppTest {

    /**
     * Compared with the component class name of each intent a login starts.
     */
    private static final String HOME = HomePageActivity.class.getName();

    /**
     * setup() runs the whole create, start and resume lifecycle, and each call builds a fresh
     * activity, so the checkboxes it shows come only from stored options.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A key that was never written reads back as "", which is what refusedLogins expects for stid.
     */
    private String pref(String key) {
        return MyApp.shared.getValueByKey(key);
    }

    @Test
    public void onlineLoginStoresTheUserAndOpensHome() throws Exception {
        LoginActivity a = open(); // "remember password" off, as on a fresh install
        ((TextView) a.findViewById(R.id.UserNameID)).setText("admin");
        ((TextView) a.findViewById(R.id.PassWordID)).setText("admin123");
        click(a, R.id.loginBtnID);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; the wait is needed
        // because the login reply arrives asynchronously.
        waitUntil(() -> (started[0] = next(a)) != null);
        assertEquals(HOME, started[0].getComponent().getClassName());
        // Joined in order, this reads UserID 1, stid 101, Warehouseid 1, loginName_author 1,
        // loginName admin, pwd_update admin123 (the stored password), the groupAuthority list,
        // then AuthorityId.
        assertEquals("1|101|1|1|admin|admin123|1,2,3,7,14,15,16,17,10|13800000001",
                String.join("|", pref("UserID"), pref("stid"), pref("Warehouseid"), pref("loginName_author"), pref("loginName"),
                        pref("pwd_update"), pref("groupAuthority"), pref("AuthorityId")));
        login("clerk", "123456"); // the next user's own data replace them
        assertEquals("2|clerk", pref("UserID") + "|" + pref("loginName"));
    }

    @Test
    public void refusedLogins() throws Exception {
        // A null result means no screen was started, so each of the three refusals stops before
        // the home page.
        assertNull(login("", "admin123"));
        assertEquals(str(R.string.app_usernameIsNull), toast());
        assertNull(login("admin", ""));
        assertEquals(str(R.string.app_userpwdIsNull), toast());
        assertNull(login("admin", "wrong"));
        assertEquals(str(R.string.app_userpwdError), toast());
        // No station id is written when a login is refused.
        assertEquals("", pref("stid"));
    }

    @Test
    public void offlineLoginWithUsersDownloadedBefore() throws Exception {
        HomePageActivity home = start(HomePageActivity.class, login("admin", "admin123")); // Home's sync downloads the users
        // Waits until the download has stored clerk, so the offline login below has a local row to
        // match.
        waitUntil(() -> DataSupport.select().where("EuserName = ?", "clerk").find(BeanUser.class).size() == 1);
        settle(500);
        while (next(home) != null) ; // the screens Home asked for (the permission request)
        // With the service stopped, the next logins take the offline path.
        WebServicePDA.stop();
        BeanScanCode scanned = new BeanScanCode(); // an unsent code of the user before
        scanned.setBarCode("10000000000101");
        scanned.save();

        assertNull(login("nobody", "123456"));
        // An unknown user gets the network toast offline, not a password error.
        assertEquals(str(R.string.network_wifi_low), toast());
        assertEquals(HOME, login("clerk", "123456").getComponent().getClassName());
        assertEquals("2|101|2|2|clerk|123456", String.join("|", pref("UserID"), pref("stid"), pref("Warehouseid"),
                pref("loginName_author"), pref("loginName"), pref("pwd_update")));
        assertTrue("a new user starts without the codes of the one before", DataSupport.findAll(BeanScanCode.class).isEmpty());
    }

    @Test
    public void optionsAreShownAsStoredWhenTheScreenOpensAgain() throws Exception {
        LoginActivity a = open();
        assertFalse(((CheckBox) a.findViewById(R.id.remoberPassWordBtnID)).isChecked());
        click(a, R.id.remoberPassWordBtnID);
        click(a, R.id.isphoneBtnID);
        // The phone-scan checkbox is stored under the key "false".
        assertEquals("true|true", pref("isRemember") + "|" + pref("false"));
        a = open();
        assertTrue(((CheckBox) a.findViewById(R.id.remoberPassWordBtnID)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.isphoneBtnID)).isChecked());
        // A second click on each box clears it, and the store keeps that for the next open.
        click(a, R.id.remoberPassWordBtnID);
        click(a, R.id.isphoneBtnID);
        a = open();
        assertFalse(((CheckBox) a.findViewById(R.id.remoberPassWordBtnID)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.isphoneBtnID)).isChecked());
    }
}
