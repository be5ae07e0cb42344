/*
 * Looks up a scanned or typed code and shows either the item codes packed in a box, or a product's
 * details followed by its distribution flow records. A code arrives by typing, from the hardware
 * scanner listener through mHandle, from a scan broadcast, or from the camera scan activity. Every
 * input path ends in handleScanResult, which only fills the edit box; the user must still press
 * query. The query button picks a request by code length. Box results fill codeListAry, and
 * picking a row starts the product request, which always chains into the flow request that fills
 * listAry. CodeStr and the single list view, whose adapter is swapped between box and flow modes,
 * are shared by all these steps.
 */
package com.company.grant.pda.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.Adapter.FlowToQueryAdapter;
import com.company.grant.pda.Adapter.FlowToQueryBoxCodeAdapter;
import com.company.grant.pda.MyView.MyListView;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.CheckCodeHelper;
import com.company.grant.pda.utils.ElementUtils;
import com.lorritra.library.application.MyDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zltd.industry.ScannerManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Implements the box adapter's row-button callback (newBtnClick) and the scanner manager's
 * listener, whose result callback feeds decoded scans back into this screen.
 */
public class FlowToQueryActivity extends BaseActivity implements FlowToQueryBoxCodeAdapter.BtnOnClick,ScannerManager.IScannerStatusListener {

    @BindView(R.id.FlowProductInformationCodeID)
    TextView FlowProductInformationCodeView;                  //箱码信息码号
    @BindView(R.id.FlowProductInformationCompanyNameID)
    TextView FlowProductInformationCompanyNameView;           //箱码信息公司名称
    @BindView(R.id.FlowProductInformationProductNameID)
    TextView FlowProductInformationProductNameView;           //箱码信息产品名称
    @BindView(R.id.FlowProductInformationProductBatchID)
    TextView FlowProductInformationProductBatchView;          //箱码信息产品批次
    @BindView(R.id.FlowProductInformationPruductDateID)
    TextView FlowProductInformationPruductDateView;           //箱码信息产品日期
    @BindView(R.id.FlowProductTitleID)
    TextView FlowProductTitleView;

    @BindView(R.id.qureCodeEditID)
    EditText qureCodeEdit;                                    //码号
    @BindView(R.id.flowQueryButtonID)
    Button flowQueryButton;                                   //查询按钮
    @BindView(R.id.flowScrollViewID)
    ScrollView flowScrollView;
    @BindView(R.id.flowQureListViewID)
    MyListView listView;                                     //展示列表

    @BindView(R.id.FlowProductInformationCodeBgID)
    View FlowProductInformationCodeBgView;
    @BindView(R.id.FlowProductInformationCompanyNameBgID)
    View FlowProductInformationCompanyNameBgView;
    @BindView(R.id.FlowProductInformationProductNameBgID)
    View FlowProductInformationProductNameBgView;
    @BindView(R.id.FlowProductInformationProductBatchBgID)
    View FlowProductInformationProductBatchBgView;
    @BindView(R.id.FlowProductInformationPruductDateBgID)
    View FlowProductInformationPruductDateBgView;

    /**
     * Request code passed to startActivityForResult for the camera scan; onActivityResult ignores
     * any result that does not carry it.
     */
    private static final int REQUESTCODE = 0x107f;

    /**
     * Message kind used to carry a hardware scan string from the scanner callback to the main
     * thread; handling it only calls handleScanResult.
     */
    private static final int UPDATE_LIST = 4096;
    private ScannerManager mScannerManager;
    /**
     * Set on the first forwarded scan-key press and cleared on release, so auto-repeated key-down
     * events are not forwarded again until the key is let go.
     */
    private boolean mIsScanKeyDown = false;
    /**
     * Code of the current query. The query button sets it, and picking a box row replaces it with
     * that item code. Its length decides whether list taps and row buttons do anything.
     */
    private String CodeStr;
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    private FlowToQueryAdapter Adapter;
    private FlowToQueryBoxCodeAdapter boxCodeAdapter;
    /**
     * Flow rows shown by FlowToQueryAdapter. QueryFolwRequestData clears it before each request
     * and fills it in the callback.
     */
    private List<HashMap<String, String>> listAry = new ArrayList<>();
    /**
     * Item codes from the last box query. A row's position in the box adapter is its index here,
     * which the tap handlers rely on.
     */
    private List<String> codeListAry = new ArrayList<>();

    /**
     * Localized messages, filled in createSubViews and shown by the network callbacks. They stay
     * empty strings until createSubViews has run.
     */
    String codeFlow = "";
    String queryIng = "";
    String network_wifi_low = "";
    String boxcodeNoQRCode = "";
    String completeQuery = "";
    String outWarehousrErroe = "";
    String flowToTheQueryError = "";
    String productInfoNotExist = "";
    String productInfoError = "";

    /**
     * Handler built during field initialization, so it belongs to the activity's main thread. Scan
     * data posted from the scanner callback is therefore handled where it may touch views.
     */
    private Handler mHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    if (msg != null) {
                        handleScanResult((String) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Hides the product title and the five product-info rows. Used at start, for box queries and
     * when a product is not found.
     */
    private void hiddenView() {
        FlowProductTitleView.setVisibility(View.GONE);
        FlowProductInformationCodeBgView.setVisibility(View.GONE);
        FlowProductInformationCompanyNameBgView.setVisibility(View.GONE);
        FlowProductInformationProductNameBgView.setVisibility(View.GONE);
        FlowProductInformationProductBatchBgView.setVisibility(View.GONE);
        FlowProductInformationPruductDateBgView.setVisibility(View.GONE);
    }

    /**
     * Reverse of hiddenView; shown before any product query so its results are visible.
     */
    private void showView() {
        FlowProductTitleView.setVisibility(View.VISIBLE);
        FlowProductInformationCodeBgView.setVisibility(View.VISIBLE);
        FlowProductInformationCompanyNameBgView.setVisibility(View.VISIBLE);
        FlowProductInformationProductNameBgView.setVisibility(View.VISIBLE);
        FlowProductInformationProductBatchBgView.setVisibility(View.VISIBLE);
        FlowProductInformationPruductDateBgView.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iphoneFlowScanDoneBtnID, R.id.flowQueryButtonID})
    public void btnClick(View v) {
        // Loading text for the progress dialog; both query branches use it.
        String msg = getResources().getString(R.string.app_queryIng);
        switch (v.getId()) {
            case R.id.iphoneFlowScanDoneBtnID:         //点击手机扫描
                Log.i("手机扫描", "开始手机扫描");
                initPhoneScanner();
                break;
            case R.id.flowQueryButtonID:               //点击查询
                Log.i("点击", "查询");
                // Trimmed text from the edit box becomes the query code, replacing whatever a
                // previous list pick left in CodeStr.
                CodeStr = qureCodeEdit.getText().toString().trim();
                // An invalid code gets a toast and sends no request.
                if (!CheckCodeHelper.CheckTheBarCodeSpecification(CodeStr)) { //条码规范校验
                    Toast.makeText(FlowToQueryActivity.this, R.string.app_BarcodeFormatError, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the title so an old product heading does not stay over new results; only
                // a product row sets it again.
                FlowProductTitleView.setText("");
                // Routes by length: 12 or 13 characters is a box code, 14 or 20 a product code.
                // For example, a valid 13-character code hides the product panel and lists the
                // box's item codes. A valid code of any other length only clears the title.
                if (CodeStr.length() == AppConfig.Code_12_Length || CodeStr.length() == AppConfig.Code_13_Length) {
                    //查询码号是否是箱码
                    hiddenView();
                    String title = getResources().getString(R.string.app_boxCode);
                    MyDialog.showProgressDialog(FlowToQueryActivity.this, title, msg);
                    QueryBoxData(CodeStr);
                } else if (CodeStr.length() == AppConfig.Code_14_Length || CodeStr.length() == AppConfig.Code_20_Length) {
                    showView();
                    //查询码号是否是流向码
                    String title = getResources().getString(R.string.app_codeFlow);
                    MyDialog.showProgressDialog(FlowToQueryActivity.this, title, msg);
                    QueryProductRequestData(CodeStr);
                }
                //码号长度为 12 或13 则为箱码, 码号长度为14或20则为流向码
                break;
        }
    }

    /**
     * Opens the camera scan screen for a result. Any exception is logged so that pressing the
     * button cannot crash this screen.
     */
    private void initPhoneScanner() {
        try {
            Intent reIntent = new Intent(FlowToQueryActivity.this, CaptureActivity.class);
            reIntent.putExtra("type", "5");
            reIntent.putExtra("BillId", "");
            startActivityForResult(reIntent, REQUESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("打开相机扫码页面--", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from this screen's own camera request is used; a cancelled scan
        // leaves the edit box untouched.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String result = data.getStringExtra("PHONE_SCAN_DATA");
            handleScanResult(result);
        }
    }


    /**
     * Normalizes a raw scan into a code and puts it in the edit box. For example, "k=ABC123;X"
     * keeps the part after the last "=", giving "ABC123;X", then the part before the first ";",
     * giving "ABC123". A result that fails the barcode check plays sound 2 and changes nothing.
     */
    private void handleScanResult(String Result) {
        String ScanResult = "";
        if (Result.contains("=")) {
            String[] Array = Result.split("=");
            ScanResult = Array[Array.length - 1];

        } else {
            ScanResult = Result;
        }
        // Splitting on ";" only takes effect when it yields more than one piece; otherwise the
        // text from the previous step is kept whole.
        String[] arr = ScanResult.split(";");
        if (arr.length > 1) {
            ScanResult = arr[0];
        }
        if (!CheckCodeHelper.CheckTheBarCodeSpecification(ScanResult)) { //条码规范校验
            MyApp.playSound(2);
        } else {
            qureCodeEdit.setText(ScanResult);
        }
    }

    /**
     * Box lookup that reads a plain-text reply instead of a dataset. The text between the opening
     * string tag and "</string>" is either "-1" for no item codes or a comma-separated list, so
     * "A1,A2" adds two rows.
     */
    private void QueryBoxData_jingdian(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("Code", code);
        // Clearing the list and attaching an empty adapter removes old rows before the reply
        // arrives.
        codeListAry.clear();
        boxCodeAdapter = new FlowToQueryBoxCodeAdapter(this, codeListAry);
        boxCodeAdapter.setBtnOnClick(this);
        listView.setAdapter(boxCodeAdapter);
        boxCodeAdapter.notifyDataSetChanged();
        //根据箱码去获取流向码号
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BoxQueryCode).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(FlowToQueryActivity.this, network_wifi_low);
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    //取出 <string> 标签中的内容
                    String strStar = "<string xmlns=\"http://tempuri.org/\">";
                    int str_index = response.indexOf(strStar);
                    int end_index = response.indexOf("</string>");
                    // Both tags must be found, and the opening tag must not start the reply. If
                    // either check fails, nothing is listed, yet the completed toast is still
                    // shown below.
                    if (str_index > 0 && end_index > 0) {
                        // The first substring keeps the opening tag, and the second cuts it off by
                        // its length, leaving only the payload.
                        String result = response.substring(str_index, end_index).substring(strStar.length());

                        if ("-1".equals(result)) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(FlowToQueryActivity.this, boxcodeNoQRCode);
                            return;
                        }
                        // Each comma-separated piece becomes one row, in reply order.
                        String[] resultList = result.split(",");
                        for (int i = 0; i < resultList.length; i++) {
                            codeListAry.add(resultList[i]);
                        }
                        boxCodeAdapter = new FlowToQueryBoxCodeAdapter(FlowToQueryActivity.this, codeListAry);
                        boxCodeAdapter.setBtnOnClick(FlowToQueryActivity.this);
                        listView.setAdapter(boxCodeAdapter);
                        boxCodeAdapter.notifyDataSetChanged();

                    }
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, completeQuery);
                } catch (Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, outWarehousrErroe);
                }
            }
        });
    }

    /**
     * Lists the item codes packed in a box. The reply is parsed as XML, and for each root child
     * named "diffgr:diffgram", every row under its "NewDataSet" child adds its smallBarcode text.
     * Any parse failure, or a row without smallBarcode, where dom4j's element() returns null,
     * lands in the catch and shows the outWarehousrErroe toast.
     */
    private void QueryBoxData(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("Code", code);
        // Empties the list view right away so the previous box's or flow's rows are not shown
        // while waiting.
        codeListAry.clear();
        boxCodeAdapter = new FlowToQueryBoxCodeAdapter(this, codeListAry);
        boxCodeAdapter.setBtnOnClick(this);
        listView.setAdapter(boxCodeAdapter);
        boxCodeAdapter.notifyDataSetChanged();
        //根据箱码去获取流向码号
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BoxQueryCode).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(FlowToQueryActivity.this, network_wifi_low);
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    SAXReader reader = new SAXReader();
                    Document document = reader.read(new StringReader(response));
                    Element root = document.getRootElement();
                    List<Element> list = root.elements();
                    if (list.size() > 0) {
                        for (Element element : list) {
                            // Matching uses the qualified name, so the server's "diffgr" prefix
                            // must appear exactly like this.
                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                Iterator<Element> iterator = element.elementIterator();
                                while (iterator.hasNext()) {
                                    Element dync = iterator.next();
                                    if ("NewDataSet".equals(dync.getQualifiedName())) {
                                        Iterator<Element> list_element = dync.elementIterator();
                                        while (list_element.hasNext()) {
                                            Element one_element = list_element.next();
                                            String smallBarcode = one_element.element("smallBarcode").getText();
                                            codeListAry.add(smallBarcode);
                                        }
                                    }
                                }
                            }
                        }

                        // A reply with no rows keeps the list empty and shows the "no codes in
                        // box" message instead of the completed one.
                        if (codeListAry.size() == 0) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(FlowToQueryActivity.this, boxcodeNoQRCode);
                            return;
                        }
                        // Rebuilt over the now-filled list so the row button callback is attached
                        // again and the rows are redrawn.
                        boxCodeAdapter = new FlowToQueryBoxCodeAdapter(FlowToQueryActivity.this, codeListAry);
                        boxCodeAdapter.setBtnOnClick(FlowToQueryActivity.this);
                        listView.setAdapter(boxCodeAdapter);
                        boxCodeAdapter.notifyDataSetChanged();
                    } else {
                        Log.i("经销商--", "无数据");
                    }
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, completeQuery);
                } catch (Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, outWarehousrErroe);
                }
            }
        });
    }

    /**
     * Fetches the flow records for a code, sending the stored "stid" value with it. Each dataset
     * row becomes one map of seven fields. The row's OutageTime element is stored under the key
     * "OprTime", which the adapter reads. This request ends the product-query chain and dismisses
     * its progress dialog.
     */
    private void QueryFolwRequestData(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("Code", code);
        map.put("stid", MyApp.shared.getValueByKey("stid"));
        // Flow rows are cleared before the request, so a failed request leaves an empty list
        // rather than old records.
        listAry.clear();
        Adapter = new FlowToQueryAdapter(this, listAry);
        listView.setAdapter(Adapter);
        Adapter.notifyDataSetChanged();
        //开始获取流向列表
        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_FlowCode).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(FlowToQueryActivity.this, network_wifi_low);
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    SAXReader reader = new SAXReader();
                    Document document = reader.read(new StringReader(response));
                    Element root = document.getRootElement();
                    List<Element> list = root.elements();

                    if (list.size()> 0){
                        for (Element element: list) {
                            if ("diffgr:diffgram".equals(element.getQualifiedName())){
                                Iterator<Element> iterator = element.elementIterator();
                                while (iterator.hasNext()){
                                    Element dync = iterator.next();//<NewDataSet xmlns="">
                                    if ("NewDataSet".equals(dync.getQualifiedName())){
                                        Iterator<Element> list_element = dync.elementIterator();
                                        while (list_element.hasNext()){
                                            Element one_element = list_element.next();
                                            // A fresh map for each row, separate from the request
                                            // parameters named map above.
                                            HashMap<String,String> map = new HashMap<>();
                                            map.put("BillsType",ElementUtils.handleElement(one_element.element("BillsType")));
                                            map.put("BillsID",  ElementUtils.handleElement(one_element.element("BillsID")));
                                            map.put("DlevelsB", ElementUtils.handleElement(one_element.element("DlevelsB")));
                                            map.put("DealerNameB", ElementUtils.handleElement(one_element.element("DealerNameB")));
                                            map.put("Dlevels", ElementUtils.handleElement(one_element.element("Dlevels")));
                                            map.put("DealerName",ElementUtils.handleElement(one_element.element("DealerName")));
                                            map.put("OprTime",ElementUtils.handleElement(one_element.element("OutageTime")));

                                            listAry.add(map);

                                        }
                                    }
                                }
                            }
                        }
                        // Setting this adapter replaces the box adapter, so after a box pick the
                        // list shows flow rows and box-row taps no longer apply.
                        Adapter = new FlowToQueryAdapter(FlowToQueryActivity.this,listAry);
                        listView.setAdapter(Adapter);
                        Adapter.notifyDataSetChanged();
                    }else {
                        Log.i("经销商--", "无数据");
                    }
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this,completeQuery);
                } catch (Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, flowToTheQueryError);
                }
            }
        });
    }

    /**
     * Fetches product details for a barcode, sending the stored "goodsbillsProcess" value. Rows
     * are written straight into the info text views, so with several rows the last one's values
     * remain. Whether or not the product exists, the flow request for CodeStr follows. CodeStr
     * equals code on both calling paths because the tap handlers set it first.
     */
    private void QueryProductRequestData(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("Barcode", code);
        map.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));

        OkHttpUtils.post().url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_ProductCode).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                MyDialog.dismissProgressDialog();
                MyDialog.showToast(FlowToQueryActivity.this, network_wifi_low);
            }

            @Override
            public void onResponse(Call call, String response) {
                try {
                    SAXReader reader = new SAXReader();
                    Document document = reader.read(new StringReader(response));
                    Element root = document.getRootElement();
                    List<Element> list = root.elements();
                    if (response.contains("<NewDataSet")) { // a DataSet without rows still holds its schema
                        List<HashMap<String, String>> arr = new ArrayList<>();
                        for (Element element : list) {
                            if ("diffgr:diffgram".equals(element.getQualifiedName())) {
                                Iterator<Element> iterator = element.elementIterator();
                                while (iterator.hasNext()) {
                                    Element dync = iterator.next();
                                    if ("NewDataSet".equals(dync.getQualifiedName())) {
                                        Iterator<Element> list_element = dync.elementIterator();
                                        while (list_element.hasNext()) {
                                            Element one_element = list_element.next();
                                            // The heading is set only inside the row loop, so a
                                            // dataset with no rows leaves the heading blank from
                                            // the earlier clear.
                                            FlowProductTitleView.setText(getString(R.string.app_Productinformation));
                                            FlowProductInformationCodeView.setText(CodeStr);
                                            String Manufacture = ElementUtils.handleElement(one_element.element("Manufacture"));
                                            FlowProductInformationCompanyNameView.setText(Manufacture);
                                            String ProductName = ElementUtils.handleElement(one_element.element("ProductName"));
                                            FlowProductInformationProductNameView.setText(ProductName);
                                            String ProductOnlykind = ElementUtils.handleElement(one_element.element("ProductOnlykind"));
                                            FlowProductInformationProductBatchView.setText(ProductOnlykind);
                                            String ProductDate = ElementUtils.handleElement(one_element.element("ProductDate"));
                                            // Keeps only the first 10 characters, so a
                                            // 19-character timestamp shows as its date part;
                                            // shorter values are shown unchanged.
                                            if (ProductDate.length() > 10)
                                                ProductDate = ProductDate.substring(0, 10);
                                            FlowProductInformationPruductDateView.setText(ProductDate);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //1,没有数据
                        Log.i("经销商--", "无数据");
                        // Not found: hides the panel, closes the dialog and shows a toast, but the
                        // flow query below still runs.
                        hiddenView();
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(FlowToQueryActivity.this, productInfoNotExist);
                    }
                    //开始请求物流数据
                    QueryFolwRequestData(CodeStr);

                } catch (Exception e) {
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(FlowToQueryActivity.this, productInfoError);
                }

            }
        });
    }


    /**
     * Broadcast-scanner setup. It sends a trigger with timeout 3 and builds a receiver for
     * "ACTION_BAR_SCAN" results carrying EXTRA_SCAN_DATA. The receiver is registered in onResume
     * only once it has been built.
     */
    private void initScanner() {
        Intent startScan = new Intent("ACTION_BAR_TRIGSCAN");
        startScan.putExtra("timeout", 3);
        sendBroadcast(startScan);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String Result = intent.getStringExtra("EXTRA_SCAN_DATA");
                handleScanResult(Result);
            }
        };
        mFilter = new IntentFilter("ACTION_BAR_SCAN");
    }

    /**
     * Reconnects the hardware scanner and rejoins its listener each time the screen is shown. It
     * then starts scanning by the device's mode: 1 starts one scan, 2 starts continuous scanning,
     * and other values start nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mReceiver != null) {
            registerReceiver(mReceiver, mFilter);
        }
        // mScannerManager is null when createSubViews chose camera mode, so this block is skipped
        // there.
        if (mScannerManager != null) {
            mScannerManager.connectDecoderSRV();
            mScannerManager.addScannerStatusListener(this);
            int scan_mode = mScannerManager.getScanMode();
            switch (scan_mode) {
                case 1:     //单次扫描
                    mScannerManager.singleScan();
                    break;
                case 2:     //连续扫描
                    mScannerManager.startContinuousScan();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Detaches the listener and disconnects the decoder while the screen is hidden, so scans no
     * longer reach this activity.
     */
    @Override
    protected void onPause() {
        if (mReceiver != null) {
            registerReceiver(mReceiver, mFilter);
        }
        if (mScannerManager != null) {
            mScannerManager.removeScannerStatusListener(this);
            mScannerManager.disconnectDecoderSRV();
            mScannerManager.stopContinuousScan();
        }
        super.onPause();
    }

    /**
     * Drops the receiver and filter references before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        mReceiver = null;
        mFilter = null;
        super.onDestroy();
    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_flow_to_query;
    }

    /**
     * Loads messages and the header, then chooses the scan method. Unless the shared value stored
     * under the key "false" is "true", the hardware scanner is used and the camera button is made
     * invisible, still taking its layout space. Otherwise mScannerManager stays null and the
     * camera button stays.
     */
    @Override
    protected void createSubViews() {
        try {
            codeFlow = getResources().getString(R.string.app_codeFlow);
            queryIng = getResources().getString(R.string.app_queryIng);
            network_wifi_low = getString(R.string.network_wifi_low);
            boxcodeNoQRCode = getString(R.string.app_boxcodeNoQRCode);
            completeQuery = getString(R.string.app_completeQuery);
            outWarehousrErroe = getString(R.string.app_outWarehousrErroe);
            flowToTheQueryError = getString(R.string.app_flowToTheQueryError);
            productInfoNotExist = getString(R.string.app_productInfoNotExist);
            productInfoError = getString(R.string.app_productInfoError);
            String title = getResources().getString(R.string.app_flowToTheQuery);
            setHeaderView(title, true, false, "", null);
            String ModelFlag = MyApp.shared.getValueByKey("false");
            if (!"true".equals(ModelFlag)) {
                mScannerManager = ScannerManager.getInstance();
                mScannerManager.getDecoderType();
                mScannerManager.getScanMode();
                findViewById(R.id.iphoneFlowScanDoneBtnID).setVisibility(View.INVISIBLE);
            }
            hiddenView();

            ListViewClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row taps act only while CodeStr is a 12 or 13 character box code. Example: after a
     * 13-character box query, tapping row 2 makes codeListAry.get(2) the new CodeStr and starts
     * the product query. The flow list then replaces the box rows, and since the new code has 14
     * or 20 characters, further taps do nothing.
     */
    private void ListViewClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CodeStr.length() == AppConfig.Code_12_Length || CodeStr.length() == AppConfig.Code_13_Length) {
                    String code = codeListAry.get(position);
                    showView();
                    CodeStr = code;
                    MyDialog.showProgressDialog(FlowToQueryActivity.this, codeFlow, queryIng);
                    QueryProductRequestData(code);
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Scan keys are consumed by returning true; all other keys go to the default handling.
        boolean ret = true;
        switch (event.getKeyCode()) {
            // For key codes 96, 524 and 526, only the first key-down is forwarded to the scanner;
            // repeats wait for the key-up.
            case 96:
            case 524:
            case 526:
                if (!mIsScanKeyDown && mScannerManager != null) { // null in camera mode
                    mScannerManager.dispatchScanKeyEvent(event);
                    mIsScanKeyDown = true;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (event.getKeyCode()) {
            case 96:
            case 524:
            case 526:
                // A key-up is forwarded only when its key-down was forwarded, keeping the
                // scanner's press and release paired.
                if (mIsScanKeyDown) {
                    mIsScanKeyDown = false;
                    mScannerManager.dispatchScanKeyEvent(event);
                }
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Back goes to the home page and finishes this screen, rather than returning to whatever
     * screen opened it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Row-button callback from the box adapter; it repeats the list-tap behavior, and pos indexes
     * codeListAry.
     */
    @Override
    public void newBtnClick(int pos) {
        if (CodeStr.length() == AppConfig.Code_12_Length || CodeStr.length() == AppConfig.Code_13_Length) {
            String code = codeListAry.get(pos);
            showView();
            CodeStr = code;
            MyDialog.showProgressDialog(FlowToQueryActivity.this, codeFlow, queryIng);
            QueryProductRequestData(code);
        }
    }

    /**
     * Scanner status changes are not used by this screen.
     */
    @Override
    public void onScannerStatusChanage(int i) {

    }

    /**
     * Decodes the scanner bytes with the platform default charset and hands them to mHandle, so
     * handleScanResult runs on the main thread where it can set the edit box.
     */
    @Override
    public void onScannerResultChanage(byte[] bytes) {
        String data = new String(bytes);
        Message msg = mHandle.obtainMessage(UPDATE_LIST, data);
        mHandle.sendMessage(msg);
    }


}
