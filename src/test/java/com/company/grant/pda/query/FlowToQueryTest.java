/*
 * Robolectric tests of the flow query screen: each test logs in as admin, opens
 * FlowToQueryActivity, feeds it a code (typed, from the scanner callback or from the camera
 * result), presses query and reads what the screen shows. The scroll view holds a product panel
 * above the flow list, and the helpers split its texts into those two parts. press waits for the
 * toast that ends each request, and ShadowToast.reset does the same before row clicks that press
 * does not make, so every assertion sees a finished reply. All tests run against the WebServicePDA
 * replacement, and one of them posts a new bill to it.
 */
package com.company.grant.pda.query;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.company.grant.pda.Activity.CaptureActivity;
import com.company.grant.pda.Activity.FlowToQueryActivity;
import com.company.grant.pda.Activity.LoginActivity;
import com.company.grant.pda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlowToQueryTest extends QueryBase {
    /**
     * The code field and the query button, used by every press call in this class.
     */
    static final int EDIT = R.id.qureCodeEditID, QUERY = R.id.flowQueryButtonID;
    /**
     * The flow list expected for the bill the seeded codes are on: each label is followed by its
     * value, in the order the list view's texts come out.
     */
    static final List<String> FLOW_5001 = Arrays.asList("出库信息", "单据号：", "C20240101000000001",
            "发货方：", "Jiangsu Provincial Company", "发货方级别：", "1", "收货方：", "Nanjing Station", "收货方级别：", "2");

    /**
     * The texts of the flow list, in view order.
     */
    static List<String> list(Activity a) {
        return texts(a.findViewById(R.id.flowQureListViewID));
    }

    /**
     * The scroll view's texts end with the list's texts, so cutting that many off the end leaves
     * only the panel. For example, 22 texts with 11 in the list gives subList(0, 11), and an empty
     * panel gives an empty list.
     */
    static List<String> panel(Activity a) {
        List<String> t = texts(a.findViewById(R.id.flowScrollViewID));
        return t.subList(0, t.size() - list(a).size());
    }

    /**
     * The product panel expected for a code. The producer is the same for every seeded product, so
     * only four values vary.
     */
    static List<String> product(String code, String name, String batch, String date) {
        return Arrays.asList("产品信息", "条码：", code, "生产企业：", "Grant Agro Co., Ltd.", "产品名称：", name, "产品批次：", batch, "生产日期：", date);
    }

    @Test
    public void boxCodeListsInnerCodesAndEachShowsProductAndFlow() throws Exception {
        loginAsAdmin();
        FlowToQueryActivity a = open(FlowToQueryActivity.class);
        // A twelve-digit code is queried as a box: the list shows each inner code followed by its
        // row's query button text, and no panel appears.
        assertEquals(str(R.string.app_completeQuery), press(a, EDIT, "100000000001", QUERY));
        assertEquals(Arrays.asList("10000000000101", "查询", "10000000000102", "查询"), list(a));
        assertEquals(0, panel(a).size());
        // Reset so the toast waited for is the one from the row click, not the query toast still
        // recorded.
        ShadowToast.reset();
        ListView lv = a.findViewById(R.id.flowQureListViewID);
        // A row click queries that inner code: the panel fills with its product and the list
        // switches to that code's flow.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        waitUntil(() -> toast() != null);
        assertEquals(product("10000000000101", "Compound Fertilizer 50kg", "B20240101", "2024-01-01"), panel(a));
        assertEquals(FLOW_5001, list(a));
        // the row's own button
        press(a, EDIT, "100000000001", QUERY);
        // The list is refilled by the press just above, so a new toast must be waited for again.
        ShadowToast.reset();
        ((ViewGroup) lv.getChildAt(1)).getChildAt(1).performClick();
        waitUntil(() -> toast() != null);
        // Index 2 of the panel is the code value, after the heading and its label.
        assertEquals("10000000000102", panel(a).get(2));
        assertEquals(FLOW_5001, list(a));
    }

    @Test
    public void flowCodeFromScannerShowsProductAndFlowAtOnce() throws Exception {
        loginAsAdmin();
        FlowToQueryActivity a = open(FlowToQueryActivity.class);
        // The scanner callback only fills the field; settle lets the text land before the query
        // reads it.
        a.onScannerResultChanage("20000000000000001301".getBytes());
        settle(0);
        // Field 0 makes press skip typing, so the scanned text is what gets queried.
        assertEquals(str(R.string.app_completeQuery), press(a, 0, null, QUERY));
        assertEquals(product("20000000000000001301", "Organic Fertilizer 25kg", "B20240201", "2024-02-01"), panel(a));
        assertEquals(FLOW_5001, list(a));
        // a code of a box on no bill has no flow
        press(a, EDIT, "30000000000101", QUERY);
        // Index 6 of the panel is the product name.
        assertEquals("Seed Corn 5kg", panel(a).get(6));
        assertEquals(0, list(a).size());
        // taken into the station on a new inbound bill (from production), it shows that bill
        String bill = post("GoodsBillAddJson", "JsonBills", "[{\"BillsID\":\"R1\",\"BillsType\":\"1\",\"StID\":\"101\",\"Out_DealerID\":\"0\"}]",
                "pdaName", "admin", "pdaPwd", "admin123");
        // (?s) lets . cross line ends, so the digits inside ReturnValue are kept wherever they
        // appear. If the reply has no such element, replaceAll returns it unchanged.
        String gbid = bill.replaceAll("(?s).*<ReturnValue>(\\d+)<.*", "$1");
        // Ties the code to the new bill, using the same BillsType 1 as the bill.
        post("SubmitBarCodeJson", "JsonBarcode", "[{\"BarCode\":\"30000000000101\",\"Gbid\":\"" + gbid + "\",\"BillsType\":\"1\"}]",
                "GoodsbillsProcess", "1", "pdaName", "admin", "pdaPwd", "admin123");
        press(a, 0, null, QUERY);
        // The sender and its level have labels but no values, which matches the bill's
        // Out_DealerID of 0.
        assertEquals(Arrays.asList("入库信息", "单据号：", "R1", "发货方：", "发货方级别：", "收货方：", "Nanjing Station", "收货方级别：", "2"), list(a));
    }

    @Test
    public void lengthsScanFormatsAndErrors() throws Exception {
        loginAsAdmin();
        FlowToQueryActivity a = open(FlowToQueryActivity.class);
        // Lengths 5, 15 and 0 are refused with the format error, while 12, 14 and 20 digits pass
        // in the other tests.
        for (String code : new String[]{"12345", "123456789012345", ""}) {
            assertEquals(str(R.string.app_BarcodeFormatError), press(a, EDIT, code, QUERY));
        }
        // For a scanned link, the field ends up with the 14 digits between c= and the semicolon.
        a.onScannerResultChanage("http://trace.example/q?c=10000000000101;x".getBytes());
        settle(0);
        assertEquals("10000000000101", text(a, EDIT));
        // A seven-digit scan leaves the field's previous code as it was.
        a.onScannerResultChanage("1234567".getBytes());
        settle(0);
        assertEquals("10000000000101", text(a, EDIT));
        press(a, 0, null, QUERY);
        // an unknown code says so and does not keep the product shown before; its flow query still ends the step
        assertEquals(str(R.string.app_completeQuery), press(a, EDIT, "90000000000001", QUERY, 2));
        assertTrue(ShadowToast.showedToast(str(R.string.app_productInfoNotExist)));
        assertEquals(0, panel(a).size());
        // A twelve-digit box code the service does not know.
        assertEquals(str(R.string.app_boxcodeNoQRCode), press(a, EDIT, "999999999999", QUERY));
        // With the service stopped, the next request fails and shows the network toast.
        WebServicePDA.stop();
        assertEquals(str(R.string.network_wifi_low), press(a, EDIT, "100000000001", QUERY));
    }

    @Test
    public void codeFromTheCameraInCameraMode() throws Exception {
        // The login screen's camera button must be clicked before logging in, since it sets the
        // mode the query screen then opens in.
        click(start(LoginActivity.class, null), R.id.isphoneBtnID); // "use the phone camera"
        loginAsAdmin();
        FlowToQueryActivity a = open(FlowToQueryActivity.class);
        // Camera mode shows the button that opens the camera.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iphoneFlowScanDoneBtnID).getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 96)); // the PDA's scan key: no scanner in this mode
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 96));
        // The button starts CaptureActivity with type 5.
        click(a, R.id.iphoneFlowScanDoneBtnID);
        Intent camera = next(a);
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("5", camera.getStringExtra("type"));
        // scan runs the camera screen on a frame showing the code and returns its result, and
        // receiveResult hands that result to the query screen.
        Intent result = scan(camera, "10000000000102");
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, result);
        assertEquals("10000000000102", text(a, EDIT));
        press(a, 0, null, QUERY);
        assertEquals(FLOW_5001, list(a));
    }
}
