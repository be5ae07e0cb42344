/*
 * Drives the app's request helpers that no screen calls directly against the local WebServicePDA
 * server, and checks both the value each call returns and the messages it hands on. Every reply
 * meant for the Handler or the Handler.Callback lands in got as a {what, obj} pair, and messages()
 * and soap() wait on that list and then drain it, so each test reads what one call produced before
 * the next call adds more. A test that stops the server does so after its successful calls,
 * because every call after that gets no reply.
 */
package com.company.grant.pda.calls;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.company.grant.pda.Activity.LoginActivity;
import com.company.grant.pda.AppTest;
import com.company.grant.pda.R;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.BaseRunnableWS;
import com.company.grant.pda.config.OkHttpHelper;
import com.lorritra.library.assist.AsyncWorker;
import com.lorritra.library.assist.Clouder;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import pdaserver.WebServicePDA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The public calls that no screen uses yet: Clouder, BaseRunnableWS, OkHttpHelper.get/postFiles, against the replacement. */
public class CallsTest extends AppTest {

    /**
     * A synchronized list, since soap() runs BaseRunnableWS on a thread of its own while the test
     * thread waits on this list and removes from it.
     */
    private final List<Object[]> got = Collections.synchronizedList(new ArrayList<>()); // {what, obj} of each message
    /**
     * The callback is passed straight to Clouder and also backs the handler, so both ways of
     * delivery record the same {what, obj} shape.
     */
    private final Handler.Callback callback = msg -> got.add(new Object[]{msg.what, msg.obj});
    /**
     * Messages sent to this handler reach callback only when the main looper runs, which is why
     * tests read got through waitUntil and not right after a call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), callback);

    /**
     * Derives the server's file endpoint from url, e.g. ".../WebServicePDA.asmx/" becomes
     * ".../files". Uploads post there, and downloads append "/name".
     */
    private String files() {
        return url.replace("WebServicePDA.asmx/", "files");
    }

    /**
     * Writes the text as UTF-8 to a file in the app's cache dir, replacing any file of that name,
     * so an upload has known content.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * Reads the arguments as key, value pairs; no arguments give an empty map, a repeated key
     * keeps its last value, and an odd count fails on the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The messages that reached the Handler, as "what:obj". */
    private String messages(int count) throws Exception {
        // Blocks until at least count messages are in, but joins every message already present, so
        // any extra one shows up in the result.
        waitUntil(() -> got.size() >= count);
        List<String> out = new ArrayList<>();
        // Clouder sends an Object[] as obj, so it is printed with Arrays.toString, e.g. "5:[saved
        // stock.xml, [\"stock.xml\"]]".
        for (Object[] m : got) out.add(m[0] + ":" + (m[1] instanceof Object[] ? Arrays.toString((Object[]) m[1]) : m[1]));
        // Emptied so that the next wait counts only new messages.
        got.clear();
        return String.join(" ", out);
    }

    @Test
    public void clouderPostFilesSendsTheFilesAndHandsTheReplyToTheHandler() throws Exception {
        Clouder.Result r = new Clouder(app).postFiles(files(), map("RequestCode", "R1"), new File[]{file("stock.xml", "<stock>12</stock>")},
                new String[]{"file"}, handler, 5);
        assertEquals("1 saved stock.xml R1 [\"stock.xml\"]", r.status + " " + r.msg + " " + r.requestCode + " " + r.data);
        // The message's what is the 5 passed to postFiles, not the status 1, and obj is {msg,
        // data}.
        assertEquals("5:[saved stock.xml, [\"stock.xml\"]]", messages(1));
    }

    @Test
    public void clouderPostReadsTheJsonReplyForACallbackAndAnAsyncWorker() throws Exception {
        // Uploads a.xml first so the later posts to files()/a.xml have something to read; null
        // params, handler and what are accepted.
        new Clouder(app).postFiles(files(), null, new File[]{file("a.xml", "<a>1</a>")}, new String[]{"file"}, null, null);
        Clouder.Result r = new Clouder(app).post(files() + "/a.xml", map("RequestCode", "R2"), callback, null);
        assertEquals("0 ok R2 <a>1</a>", r.status + " " + r.msg + " " + r.requestCode + " " + r.data);
        // With a Callback and a null what, the message's what is the status 0.
        assertEquals("0:[ok, <a>1</a>]", messages(1));
        List<String> published = new ArrayList<>();
        AsyncWorker worker = new AsyncWorker() {
            public void publishResultError(String tempId, String errMsg, Object tag) {
                published.add(tempId + " error " + errMsg + " " + tag);
            }

            public Object publishResult(String tempId, int status, String msg, Object data, String requestCode, Object tag) {
                published.add(tempId + " " + status + " " + msg + " " + data + " " + requestCode + " " + tag);
                return "kept";
            }
        };
        // For an AsyncWorker the last argument is {tempId, tag}, and Result.data becomes whatever
        // publishResult returns.
        assertEquals("kept", new Clouder(app).post(files() + "/a.xml", map("RequestCode", "R3"), worker, new Object[]{"t1", "tag"}).data);
        new Clouder(app).post(files() + "/none.xml", map("RequestCode", "R4"), worker, new Object[]{"t2", "tag"}); // -2 comes as (0, null)
        // The missing file reaches publishResult, with status 0, msg "no such file" and null data,
        // and not publishResultError.
        assertEquals("[t1 0 ok <a>1</a> R3 tag, t2 0 no such file null R4 tag]", published.toString());

        WebServicePDA.stop(); // no reply: -9 with server_noreponse, to each kind of receiver
        String none = str(R.string.server_noreponse);
        // Even though 1 is passed as what, the message arrives as -9, with the plain text
        // server_noreponse as obj.
        Clouder.Result r9 = new Clouder(app).post(files() + "/a.xml", map(), handler, 1);
        assertEquals("-9 " + none, r9.status + " " + r9.msg);
        new Clouder(app).post(files() + "/a.xml", map(), callback, null);
        assertEquals("-9:" + none + " -9:" + none, messages(2));
        // With a worker and no reply, postFiles returns null and calls publishResultError with the
        // tempId and tag; null files and names are accepted.
        assertNull(new Clouder(app).postFiles(files(), null, null, null, worker, new Object[]{"t3", "tag"}));
        // Index 2, since the two successful posts above published first.
        assertEquals("t3 error " + none + " tag", published.get(2));
    }

    /**
     * Runs the SOAP operation on its own thread and waits for its single message. Errors come as
     * plain strings, and a result is reduced to the first row's user name and group authority.
     */
    private String soap(String op, String... params) throws Exception {
        BaseRunnableWS ws = new BaseRunnableWS(app, handler);
        ws.setInterName(op);
        // The flat pairs are copied into a fresh HashMap for setParams.
        ws.setParams(new HashMap<>(map(params)));
        new Thread(ws).start();
        waitUntil(() -> got.size() == 1);
        Object[] m = got.remove(0);
        if (!(m[1] instanceof SoapObject)) return m[0] + ":" + m[1];
        SoapObject result = (SoapObject) ((SoapObject) m[1]).getProperty(0); // PDAUserResult: schema, diffgram > NewDataSet > Table
        // Walks diffgram, then NewDataSet, then the first Table row.
        SoapObject row = (SoapObject) ((SoapObject) ((SoapObject) result.getProperty(1)).getProperty(0)).getProperty(0);
        return m[0] + ":" + row.getProperty("EuserName") + "," + row.getProperty("groupAuthority");
    }

    @Test
    public void baseRunnableWsCallsTheOperationBySoap() throws Exception {
        assertEquals("1:admin,1,2,3,7,14,15,16,17,10", soap("PDAUser", "pdaName", "admin", "pdaPwd", "admin123"));
        // A rejected login arrives as what -1, with the service's message text.
        assertEquals("-1:用户名或者密码不正确", soap("PDAUser", "pdaName", "admin", "pdaPwd", "wrong"));
        WebServicePDA.stop();
        // With the server gone, the what is 2 and the network text, the same as for the SOAP fault
        // below.
        assertEquals("2:当前网络异常，请检查网络稍后再试", soap("PDAUser", "pdaName", "admin", "pdaPwd", "admin123"));
    }

    @Test
    public void baseRunnableWsReportsASoapFault() throws Exception {
        // an operation the service does not have: it answers with a SOAP fault
        assertEquals("2:当前网络异常，请检查网络稍后再试", soap("PDAUsers", "pdaName", "admin", "pdaPwd", "admin123"));
    }

    @Test
    public void okHttpHelperGetHandsTheXmlToTheHandler() throws Exception {
        // OkHttpHelper takes an Activity as well as the handler, so a set-up LoginActivity
        // supplies one.
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A GET to url plus the operation name, with the map as parameters; the XML body arrives
        // unparsed as a String under what 0.
        OkHttpHelper.get(a, url + "GetCity", map("dTime", "2016-01-01 17:11:48"), handler, "loading");
        waitUntil(() -> got.size() == 1);
        assertEquals(0, got.get(0)[0]);
        assertEquals(true, ((String) got.get(0)[1]).contains("<CityN>河北省</CityN>"));
    }

    @Test
    public void okHttpHelperPostFilesHandsTheJsonReplyToTheHandler() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Uploads one file under the form field "file" as up.txt, together with the extra form
        // values.
        OkHttpHelper.postFiles(a, files(), map("pdaName", "admin"), "file", "up.txt", file("up.txt", "codes"), handler, "uploading");
        waitUntil(() -> got.size() == 1);
        // The what is AppConfig.HANDLER_MESSAGE, and obj is the server's JSON reply text.
        assertEquals(AppConfig.HANDLER_MESSAGE, got.get(0)[0]);
        assertEquals("200 saved up.txt", new org.json.JSONObject((String) got.get(0)[1]).getString("code") + " "
                + new org.json.JSONObject((String) got.get(0)[1]).getString("message"));
        // Reads the file back from the server to compare its content with what was written.
        try (Scanner in = new Scanner(new URL(files() + "/up.txt").openStream(), "UTF-8")) {
            assertEquals("codes", in.nextLine()); // the file arrived whole
        }
    }
}
