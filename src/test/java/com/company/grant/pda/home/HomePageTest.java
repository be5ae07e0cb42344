/*
 * Checks Home's menu for a group with authority and for one without, that each default item starts
 * its screen and that exit goes back to login. It also checks the statistics URL for station 101,
 * the update offer with its download and install intent, and that without an active network Home
 * and both download screens show network_try_again, start no sync and leave no progress dialog.
 */
package com.company.grant.pda.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.company.grant.pda.Activity.HomePageActivity;
import com.company.grant.pda.Activity.UpdateBusinessDataActivity;
import com.company.grant.pda.Activity.UpdateDataActivity;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.config.AppConfig;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.javabean.AppBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the menu by group, statistics, the update check, and the syncs without a network. */
public class HomePageTest extends HomeTest {

    @Test
    public void menuFollowsTheGroupAndEachItemOpensItsScreen() throws Exception {
        // Admin's group gets exactly these ten items, in this order.
        HomePageActivity admin = open(login("admin", "admin123"));
        assertEquals(Arrays.asList(str(R.string.app_inboundScan), str(R.string.app_outboundScan), str(R.string.app_rerurnGoodScan),
                str(R.string.app_billManager), str(R.string.app_sumbitData), str(R.string.app_basesData), str(R.string.app_businessData),
                str(R.string.app_flowToTheQuery), str(R.string.app_systemSettings), str(R.string.app_exitProgram)), menu(admin));

        HomePageActivity guest = open(login("guest", "guest")); // a group without authority: the default menu
        // The expected screen for each position of the default menu; null skips the upload item.
        String[] screens = {"Inbound", "Outbound", "ScanReplace", "Returnbound", "InboundReceive", "BillsManagement", null,
                "UpdateData", "UpdateBusinessData", "FlowToQuery", "StatisticalAnalysis", "SystemSettings"};
        // One more item than screens, because the last item is exit.
        assertEquals(screens.length + 1, menu(guest).size());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue; // upload data: HomeSyncTest
            // The tap does not run the looper; next() reads the intent it started.
            tap(guest, menu(guest).get(i));
            assertEquals("com.company.grant.pda.Activity." + screens[i] + "Activity", next(guest).getComponent().getClassName());
        }
        tap(guest, str(R.string.app_exitProgram));
        // Exit asks first, and only the positive button starts LoginActivity and finishes Home.
        confirm();
        assertEquals("com.company.grant.pda.Activity.LoginActivity", next(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void statisticsOpensFromTheDefaultMenuForTheStation() throws Exception {
        HomePageActivity guest = open(login("guest", "guest"));
        WebView web = startFromMenu(guest, str(R.string.app_statisticalAnalysis)).findViewById(R.id.WebViewID);
        // The page URL is the statistics base followed by "StId=" and the guest's station 101.
        assertEquals(AppConfig.Url_Base_Statistics + "StId=101", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void updateCheckDownloadsAndInstallsAPublishedVersion() throws Exception {
        String savePath = AppConfig.Url_Base_savePath;
        // The save path is pointed at external storage here, and the finally block puts it back.
        AppConfig.Url_Base_savePath = Environment.getExternalStorageDirectory() + "/comma/"; // the device's /storage/emulated/0
        byte[] apk = "apk 1.0.12".getBytes("UTF-8");
        // The server serves these bytes as the package file, and the published version points its
        // download at that file.
        WebServicePDA.publishFile("pda-1.0.12.apk", apk);
        PgyUpdateManager.publish(new AppBean("1.0.12", 12, url.replace("WebServicePDA.asmx/", "files/pda-1.0.12.apk"), "faster sync"));
        try {
            HomePageActivity home = open(login("admin", "admin123"));
            Dialog offer = ShadowDialog.getLatestDialog();
            // The offer shows the version name and code joined by "_", e.g. "1.0.12_12", together
            // with the release note.
            assertTrue(texts(offer.getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本 1.0.12_12", "faster sync")));
            ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final Intent[] install = new Intent[1];
            // The download runs in the background, so started intents are polled until a VIEW
            // intent appears; any other intent taken meanwhile is dropped.
            waitUntil(() -> (install[0] = next(home)) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File file = new File(install[0].getData().getPath());
            // The package is saved as savePath plus saveFileName, byte for byte as published.
            assertEquals(new File(AppConfig.Url_Base_savePath, AppConfig.Url_Base_saveFileName), file);
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            PgyUpdateManager.publish(null); // nothing published: nothing shows
            Intent again = login("admin", "admin123");
            // The dialog count is taken before Home opens, so an equal count afterwards means no
            // offer was shown.
            int shown = ShadowDialog.getShownDialogs().size();
            open(again);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            // Clears the published version and restores the save path even if an assertion failed,
            // so other tests are not affected.
            PgyUpdateManager.publish(null);
            AppConfig.Url_Base_savePath = savePath;
        }
    }

    @Test
    public void withoutNetworkTheSyncsAskToTryAgain() throws Exception {
        Intent toHome = login("admin", "admin123");
        // The network is taken away before Home starts, so its opening sync already sees none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(HomePageActivity.class, toHome);
        assertEquals(str(R.string.network_try_again), toast());
        assertEquals("", MyApp.shared.getValueByKey("DataTime")); // no sync started
        for (Class<? extends Activity> screen : Arrays.asList(UpdateDataActivity.class, UpdateBusinessDataActivity.class)) {
            Activity a = start(screen, new Intent(app, screen));
            // Reset per screen so that each toast() reads only that screen's toast.
            ShadowToast.reset();
            click(a, R.id.DownLoadDataButtonID);
            assertEquals(str(R.string.network_try_again), toast());
            assertFalse(progressShowing());
        }
    }
}
