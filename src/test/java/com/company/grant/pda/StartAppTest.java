/*
 * Boots the launcher activity from the package manager and checks that the version text shows. It
 * can log in using system properties, then prints the final screen's visible texts and renders its
 * decor view into a PNG. Server setup and teardown, and the texts, click, next, toast and
 * waitUntil helpers, come from AppTest.
 */
package com.company.grant.pda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app as Android does (MyApp and the launcher activity from the manifest) against
 * the web-service replacement, prints the screen's texts and writes target/screen.png. With -Duser=… -Dpwd=… it logs in
 * and shows the screen that opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartAppTest extends AppTest {

    @Test
    public void start() throws Exception {
        // The launch intent's component names the activity class, which is loaded by name so the
        // test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        List<String> texts = texts(screen.getWindow().getDecorView());
        // The assertion message is the whole text list, so a failure shows what the screen did
        // show.
        assertTrue(texts.toString(), texts.contains("1.0.11"));
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) {
            ((TextView) screen.findViewById(R.id.UserNameID)).setText(user);
            ((TextView) screen.findViewById(R.id.PassWordID)).setText(System.getProperty("pwd", ""));
            click(screen, R.id.loginBtnID);
            final Activity login = screen;
            final Intent[] next = new Intent[1];
            // Stops on whichever comes first: a started activity or a toast, such as a refused
            // login; waitUntil fails after 15 s.
            waitUntil(() -> (next[0] = next(login)) != null || toast() != null);
            if (next[0] != null) {
                // Robolectric records started activities without launching them, so the next
                // screen is built by hand from the captured intent.
                screen = Robolectric.buildActivity(
                        Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
                // Gives the opened screen's HTTP replies time to arrive on the main looper before
                // its texts are read.
                settle(1500);
            } else {
                System.out.println("toast: " + toast());
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String t : texts(root)) System.out.println("  " + t);
        // The bitmap takes the decor view's laid-out size from the configured w360dp-h640dp-mdpi
        // screen, and NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
