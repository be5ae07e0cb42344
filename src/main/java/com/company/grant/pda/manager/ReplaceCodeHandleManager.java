/*
 * Sends the locally stored replacement codes for one scanned barcode to a remote endpoint and
 * writes the result for each code back to local storage. handle loads pending rows (CodeStatue
 * '0', codeType '2') for a bill type and barcode, then posts the barcode and the comma-joined
 * replacement codes asynchronously. The callback takes the text out of an XML string wrapper;
 * handleResultStr matches each returned entry to a loaded row, updates its status and saves the
 * rows. handleResult reports a code to whichever activities were passed in. listAry and both
 * activity fields are shared singleton state that each handle call overwrites, so a pending
 * callback works on whatever the latest call stored.
 */
package com.company.grant.pda.manager;

import com.company.grant.pda.Activity.ScanReplaceActivity;
import com.company.grant.pda.Activity.ScanReplaceCodeActivity;
import com.company.grant.pda.bean.BeanScanReplaceCode;
import com.company.grant.pda.config.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * 更换码处理
 */
public class ReplaceCodeHandleManager {
    private static ReplaceCodeHandleManager mInstance;

    /**
     * Rows loaded by the latest handle call; the response callback changes these same objects
     * before saving them.
     */
    List<BeanScanReplaceCode> listAry = new ArrayList<>();
    /**
     * Set on each handle call; either activity may be null, and handleResult skips a null one.
     */
    ScanReplaceActivity scanReplaceActivity = null;
    ScanReplaceCodeActivity scanReplaceCodeActivity = null;

    public static ReplaceCodeHandleManager getInstance() {
        if (mInstance == null) {
            synchronized (ReplaceCodeHandleManager.class) {
                if (mInstance == null) {
                    mInstance = new ReplaceCodeHandleManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 处理更换码
     */
    public int handle(String typeStr, String BillIdStr, ScanReplaceActivity replaceActivity, ScanReplaceCodeActivity replaceCodeActivity) {

        // Returns 1 only when no pending rows exist, in which case 0 has already been reported.
        // Returns 0 when a request was sent and the outcome will arrive later through the
        // callback.
        int returnCode = 0;
        scanReplaceActivity = replaceActivity;
        scanReplaceCodeActivity = replaceCodeActivity;
        // The two placeholders are bound in order: typeStr to BillsType, then BillIdStr to
        // BarCode.
        String sql = "CodeStatue = '0' and BillsType = ? and BarCode = ? and codeType = '2'";
        listAry = DataSupport.select().where(sql, typeStr, BillIdStr).find(BeanScanReplaceCode.class);

        Map<String, String> newMap = new HashMap<>();
        if (listAry != null && listAry.size() >= 1) {
            String codeT = "";
            // Codes A and B build "A,B,"; because at least one row exists the string ends in a
            // comma, which the substring below drops to give "A,B".
            for (int index = 0; index < listAry.size(); index++) {
                BeanScanReplaceCode bean = listAry.get(index);
                codeT += bean.getQrCode() + ",";
            }

            newMap.put("CodeY", BillIdStr);
            newMap.put("CodeT", codeT.substring(0, codeT.length() - 1));
            OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitReplaceCode).params(newMap).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            // A network failure is reported as -1.
                            handleResult(-1);
                        }

                        @Override
                        public void onResponse(Call call, String returnstr) {
                            try {

                                // The reply is cut from the start of the opening wrapper tag to
                                // the closing tag, and then the tag's length is dropped. For
                                // example, a body of "-2" inside the wrapper gives "-2".
                                String strStart = "<string xmlns=\"http://tempuri.org/\">";
                                int strStartIndex = returnstr.indexOf(strStart);
                                int strEndIndex = returnstr.indexOf("</string>");
                                if (strStartIndex >= 0 && strEndIndex >= 0) {
                                    String result = returnstr.substring(strStartIndex, strEndIndex).substring(strStart.length());
                                    // A body of exactly "-2" is reported as is; any other body is
                                    // parsed as per-code results.
                                    if ("-2".equals(result)) {
                                        handleResult(-2);
                                    } else {
                                        handleResultStr(result);
                                    }
                                } else {
                                    // A reply without the wrapper is reported as -1, but only to
                                    // the replace activity.
                                    scanReplaceActivity.handleReplaceCodeResult(-1);
                                }
                            } catch (Exception e) {
                                e.toString();
                                handleResult(-1);
                            }
                        }
                    });
        } else {
            handleResult(0);
            returnCode=1;
        }

        return returnCode;
    }

    /**
     * 处理返回字符串
     */
    private void handleResultStr(String result) {

        // Entries are separated by ";" and fields by ","; the first field is the code and the last
        // is its status. For example, "Q1,1;Q2,-3" sets row Q1 to "1" and row Q2 to "-3".
        String[] resultList = result.split(";");
        if (resultList != null && resultList.length > 0) {
            for (int i = 0; i < resultList.length; i++) {
                String[] resultTemp = resultList[i].split(",");
                if (resultTemp != null && resultTemp.length > 0) {
                    String handleResult = resultTemp[resultTemp.length - 1];
                    // A non-numeric last field throws here and ends the whole update before
                    // saveAll.
                    int ihandleResult = Integer.parseInt(handleResult);
                    String qrcode = resultTemp[0];
                    for (int j = 0; j < listAry.size(); j++) {
                        String qrcodeT = listAry.get(j).getQrCode();
                        if (qrcode.equals(qrcodeT)) {
                            // Any positive status is stored as "1"; zero or a negative status is
                            // stored as the returned text.
                            if (ihandleResult > 0) {
                                listAry.get(j).setCodeStatue("1");
                            } else {
                                listAry.get(j).setCodeStatue(handleResult);
                            }
                            // Only the first row with a matching code is updated.
                            break;
                        }
                    }
                }
            }
            // Saves every loaded row; rows with no returned entry keep status '0' and stay pending
            // for the next handle call.
            DataSupport.saveAll(listAry);
            handleResult(1);
        } else {
            handleResult(0);
        }
    }

    /**
     * Codes reported: 1 means rows were updated, 0 means nothing was pending, -1 means a request
     * or parse failure, and -2 means the server replied "-2".
     */
    private void handleResult(int result) {
        if (scanReplaceActivity != null) {
            scanReplaceActivity.handleReplaceCodeResult(result);
        }

        if (scanReplaceCodeActivity != null) {
            scanReplaceCodeActivity.handleReplaceCodeResult(result);
        }
    }

}
