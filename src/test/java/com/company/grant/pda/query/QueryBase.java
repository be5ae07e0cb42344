package com.company.grant.pda.query;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.lorritra.library.view.LorritraSpinner;

import com.company.grant.pda.Activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the query, settings and picker tests. */
public abstract class QueryBase extends AppTest {

    /** Opens a screen as the home menu does: a plain intent. */
    protected <T extends Activity> T open(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** Types into a field, clicks a button and waits for the toast that ends the request; returns it. */
    protected static String press(Activity a, int field, String text, int button) throws Exception {
        return press(a, field, text, button, 1);
    }

    /** As press, for a step whose replies show that many toasts: waits for the last, so none arrives late in the next step. */
    protected static String press(Activity a, int field, String text, int button, int toasts) throws Exception {
        if (field != 0) ((TextView) a.findViewById(field)).setText(text);
        ShadowToast.reset();
        click(a, button);
        waitUntil(() -> ShadowToast.shownToastCount() >= toasts);
        return toast();
    }

    /** Picks the item at the position in a LorritraSpinner as a user does in its drop-down list. */
    protected static void pick(Activity a, int spinner, int position) throws Exception {
        LorritraSpinner s = a.findViewById(spinner);
        ((android.view.ViewGroup) s).getChildAt(1).performClick();
        settle(0);
        AutoCompleteTextView t = s.getActvText();
        t.setListSelection(position);
        t.performCompletion();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A camera preview frame (NV21) of the given size that shows the code as a CODE_128 barcode, or nothing. */
    protected static byte[] frame(String code, int w, int h) throws Exception {
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, (byte) 0xFF);
        BitMatrix m = code == null ? new BitMatrix(1) : new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, w * 3 / 4, h / 3);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) f[(y + h / 3) * w + x + w / 8] = 0;
        return f;
    }

    /** The camera screen opened with the intent its caller built (camera granted); null = none yet. */
    protected CaptureActivity camera(Intent intent) {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /** Holds a frame showing the code (null: an empty frame) in front of the camera screen's preview. */
    protected static void show(CaptureActivity c, String code) throws Exception {
        java.lang.reflect.Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        android.hardware.Camera cam = (android.hardware.Camera) f.get(c);
        android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
        shadowOf(cam).invokePreviewCallback(frame(code, size.width, size.height));
    }

    /** What the camera screen hands back for a code held in front of it. */
    protected Intent scan(Intent intent, String code) throws Exception {
        CaptureActivity c = camera(intent);
        show(c, code);
        return shadowOf(c).getResultIntent();
    }

    /** A form POST to the replacement as another PDA makes it; returns the reply. */
    protected String post(String op, String... fields) throws Exception {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        okhttp3.Request r = new okhttp3.Request.Builder().url(url + op).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(r).execute()) {
            return response.body().string();
        }
    }
}
