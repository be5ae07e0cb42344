/*
 * Tests CaptureActivity: a decoded frame returns its code with the caller's delete flag, and the
 * back key ends the caller's camera loop. The test calls QueryBase's camera, show and scan helpers
 * to drive the capture screen without a real camera. The second test turns on phone scanning at
 * login first, so that ScanReplaceActivity uses the camera.
 */
package com.company.grant.pda.query;

import android.app.Activity;
import android.content.Intent;

import com.company.grant.pda.Activity.CaptureActivity;
import com.company.grant.pda.Activity.ScanReplaceActivity;
import com.company.grant.pda.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureTest extends QueryBase {
    @Test
    public void frameWithCodeReturnsItWithDeleteFlag() throws Exception {
        Intent in = new Intent(app, CaptureActivity.class); // as ScanActivity opens it
        in.putExtra("type", "2");
        in.putExtra("BillId", "C20240101000000002");
        in.putExtra("BillIdStrR", "");
        // Returned unchanged in the result, next to the code.
        in.putExtra("deleteBtnFlag", "true");
        CaptureActivity c = camera(in);
        show(c, null); // nothing in view: it waits for the next frame
        assertFalse(c.isFinishing());
        show(c, "30000000000101");
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("30000000000101", shadowOf(c).getResultIntent().getStringExtra("PHONE_SCAN_DATA"));
        assertEquals("true", shadowOf(c).getResultIntent().getStringExtra("deleteBtnFlag"));
    }

    @Test
    public void backEndsTheCallersScanLoop() throws Exception {
        // Clicking the phone-scan box before logging in puts the app in camera mode.
        click(start(com.company.grant.pda.Activity.LoginActivity.class, null), R.id.isphoneBtnID);
        loginAsAdmin();
        ScanReplaceActivity s = open(ScanReplaceActivity.class);
        click(s, R.id.iphoneScanDoneBtnID);
        Intent first = next(s);
        shadowOf(s).receiveResult(first, Activity.RESULT_OK, scan(first, "30000000000101"));
        Intent again = next(s); // a code read: the caller opens the camera again
        assertEquals(CaptureActivity.class.getName(), again.getComponent().getClassName());
        CaptureActivity c = camera(again);
        c.onBackPressed();
        assertTrue(c.isFinishing());
        // Back returns RESULT_CANCELED and no code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        shadowOf(s).receiveResult(again, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // After a cancelled result, the caller does not open the camera again.
        assertNull(next(s));
    }
}
