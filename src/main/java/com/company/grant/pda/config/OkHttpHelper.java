/*
 * Wraps OkHttpUtils GET, POST and multipart upload requests; each shows one shared loading dialog
 * before sending and closes it when its callback fires. GET and POST parse the reply as XML and
 * post the raw text to the caller's Handler, with what 0 when the root has child elements and what
 * 1 when it has none. Upload replies are read as JSON and posted with AppConfig.HANDLER_MESSAGE
 * only when the code field equals RETURN_SUCCESS. BaseRunnableWS also closes the static dialog, so
 * the SOAP and HTTP request paths share its state.
 */
package com.company.grant.pda.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.company.grant.pda.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * 通过okHttps实现接口请求
 * 1 get
 * 2 post
 * 3 文件上传
 */
public class OkHttpHelper {
    public Context context;

    public OkHttpHelper(Context context) {
        this.context = context;
    }

    /**
     * At most one loading dialog exists at a time: startDialogProgress does nothing while this is
     * non-null, and stopDialogProgress resets it to null so the next request can show a new one.
     */
    protected static Dialog dialog;

    /**
     * get请求
     */
    public static void get(final Context context, String url, Map<String, String> map, final Handler handler, String loadingTip) {
        startDialogProgress(context,loadingTip);
        // Timeouts are in milliseconds: 30 seconds to connect and 30 to read.
        OkHttpUtils.get().url(url).params(map).build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        stopDialogProgress();
                        // On failure only a toast is shown; no message reaches the handler.
                        Toast.makeText(context, context.getResources().getString(R.string.network_wifi_low), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        stopDialogProgress();
                        try {
                            SAXReader reader = new SAXReader();
                            // 禁止解析外部实体
                            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            // 解析文件
                            Document document = reader.read(new StringReader(s));
                            // 得到xml的根节点
                            Element root = document.getRootElement();
                            List<Element> list = root.elements();

                            String dom4jAnalysis = dom4jAnalysis(s);

                            String dom4jAnalysis1 = dom4jAnalysis(s);
                            Message msg = new Message();
                            // Example: <string>abc</string> has no child elements, so what = 1; a
                            // root that contains rows gives what = 0. Either way obj carries the
                            // raw reply text.
                            if (list.size() > 0) {
                                msg.what = 0;
                            } else {
                                msg.what = 1;
                            }
                            msg.obj = s;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * post请求
     * params参数
     */
    public static void post(final Context context, String url, Map<String, String> map, final Handler handler, String loadingTip) {
        startDialogProgress(context,loadingTip);
        OkHttpUtils.post().url(url).params(map).build()
                .connTimeOut(10000)
                .readTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        stopDialogProgress();
                        // Failure posts a message with the default what 0 and an empty string as
                        // obj, while a real reply always carries its text.
                        Message msg = new Message();
                        msg.obj = "";
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        stopDialogProgress();
                        try {
                            SAXReader reader = new SAXReader();
                            // 禁止解析外部实体
                            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            // 解析文件
                            Document document = reader.read(new StringReader(s));
                            // 得到xml的根节点
                            Element root = document.getRootElement();
                            List<Element> list = root.elements();
                            Message msg = new Message();
                            if (list.size() > 0) {
                                msg.what = 0;
                            } else {
                                msg.what = 1;
                            }
                            msg.obj = s;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 解析xml内容
     */
    private static String dom4jAnalysis(String xmlContent) {
        // Returns the joined text of every node under the root, or null when the input cannot be
        // parsed.
        String content = null;
        SAXReader reader = new SAXReader();
        try {
            // 禁止解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = reader.read(new StringReader(xmlContent));
            Element response = document.getRootElement();
            content = response.getStringValue();
        } catch (DocumentException | SAXException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 上传文件请求
     */
    public static void postFiles(final Context context, String url, Map<String, String> map, String name, String filename, File files, final Handler handler, String loadingTip) {
        startDialogProgress(context,loadingTip);
        // addFile adds files as a multipart part under the form field name, reporting filename as
        // its file name.
        OkHttpUtils.post().url(url).params(map).addFile(name, filename, files).build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        stopDialogProgress();
                        Toast.makeText(context, context.getResources().getString(R.string.network_wifi_low), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        stopDialogProgress();
                        // A reply containing DOCTYPE is an HTML page rather than JSON, so only a
                        // toast is shown.
                        if (s.contains("DOCTYPE")) {
                            Toast.makeText(context, context.getResources().getString(R.string.toast_contants), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getString throws if code or message is missing; the catch below
                                // then prints the error and the handler gets nothing.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("message");
                                // Example: {"code":"200","message":"ok"} posts the raw text with
                                // what HANDLER_MESSAGE, while {"code":"512",...} only shows the
                                // server's message as a toast.
                                if (AppConfig.RETURN_SUCCESS.equals(code)) {
                                    Message mes = new Message();
                                    mes.what = AppConfig.HANDLER_MESSAGE;
                                    mes.obj = s;
                                    handler.sendMessage(mes);
                                } else {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 开启进度条
     */
    protected static void startDialogProgress(Context context,String tip) {
        // The tip text is applied only when a new dialog is created, so a call made while one is
        // showing keeps the earlier text.
        if (null == dialog) {
            dialog = new Dialog(context, R.style.Son_dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_loading, null);
            TextView tvTip = v.findViewById(R.id.tvTip);
            tvTip.setText(tip);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false); //点击加载框以外的区域不关闭
            dialog.show();
        }
    }

    /**
     * 结束进度条
     */
    protected static void stopDialogProgress() {
        if (null != dialog) {
            dialog.dismiss();
            dialog.cancel();
            // Clearing the reference lets the next startDialogProgress build a fresh dialog with
            // that request's context.
            dialog = null;
        }
    }
}
