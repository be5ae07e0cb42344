/*
 * Runs the scanning screen for one receiving bill. createSubViews loads the local bill by BillId,
 * then the bill whose oldBillId points at it, then the bill's first product and that product's
 * unsynced codes. Barcodes come from the hardware scanner broadcast or from CaptureActivity.
 * handleScanResult checks each one, saves it as a BeanScanCode with CodeStatue "0" and bumps the
 * bill and product counters, which are stored on those records. Submit and Done post the pending
 * codes to the server and apply its XML reply. Done then calls UpdateBilltatus to close the bill
 * and purge the local records. isUpLoading stops new scans while a request is running.
 */
package com.company.grant.pda.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.Adapter.ScanItemAdapter;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.CheckCodeHelper;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.StringHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

public class ScanReceiveActivity extends BaseActivity {

    /**
     * Created only in initScanner, when the hardware scanner is in use; otherwise it stays null
     * and onResume/onPause skip registering it.
     */
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    private ScanItemAdapter adapter;
    /**
     * Shared by the camera activity and the bill-creation activity; onActivityResult checks only
     * this code and RESULT_OK, not which activity answered.
     */
    private static final int REQUESTCODE = 1223;
    /**
     * "1" means submit and "2" means close the bill. The upload reply reads it to choose between
     * clearing the list and calling UpdateBilltatus.
     */
    private String uploadType = "1";
    /**
     * Bill-level and product-level scanned counts, parsed from the stored strings. Each accepted
     * scan increments both, and each rejected or deleted code decrements both. The new values are
     * written back to the records after every change.
     */
    private int scanCodeNum, scanCodeNumProduct;

    private BeanLocalGoodsbills currentBeanLocalGoodsbills;
    private BeanLocalGoodsBillsProduct currentBeanLocalGoodsBillsProduct;
    /**
     * True while a submit or delete request is running; the hardware receiver and initPhoneScanner
     * ignore input while it is set.
     */
    private Boolean isUpLoading = false;
    /**
     * Pending (CodeStatue "0") codes for the current product. The adapter renders this same list,
     * so every add or remove must be followed by notifyDataSetChanged; Submit sends every entry.
     */
    private List<BeanScanCode> listAry = new ArrayList<BeanScanCode>();
    private List<BeanScanCode> returnListAry = new ArrayList<BeanScanCode>();
    String typeStr = "";
    String BillIdStr = "";
    /**
     * Barcode of the row selected in the list; an empty string means nothing is selected, and
     * RemoveBtn then does nothing.
     */
    String barCodeDelStr = "";
    private HashMap<String, String> codeMap;
    /**
     * Starts as "0". It is replaced when createSubViews, or the Done/Submit dialog, finds a local
     * bill whose oldBillId refers to the current bill.
     */
    String GbidStrW = "";//当前订单对应服务器订单ID
    String GbidStrFW = "";//父订单在服务器订单ID
    String PidStr = "";//父ID
    String ProidStr = "";//产品ID
    /**
     * Expected number of codes for the product, parsed from its CodeNum; used together with
     * checkYuJi to stop scanning once reached.
     */
    private int YuJiNum = 0;
    /**
     * List position of the selected row; deletebarCodeBarCodeData removes this index from listAry
     * after the server answers.
     */
    private int selectIndex = 0;
    /**
     * Set only when YuJiNum > 0, so an expected count of 0 means no limit on scans.
     */
    private boolean checkYuJi = false;

    @BindView(R.id.ScanListviewID)
    ListView ScanListview;
    @BindView(R.id.RemoveBtnID)
    TextView RemoveBtn;//删除
    @BindView(R.id.DeleteBtnID)
    CheckBox deleteBtn;//是否开启重复码
    @BindView(R.id.DoneBtnID)
    Button DoneBtn;//完成
    @BindView(R.id.SubmitBtnID)
    Button SubmitBtn;//提交
    @BindView(R.id.scanNumberTextViewID)
    TextView scanNumberTextView;//已扫数量


    /**
     * Done and Submit both ask for confirmation, then look for a local bill whose oldBillId equals
     * this bill's gbid. If none is found, they open the bill-creation screen. If one is found,
     * they upload the pending codes against it.
     */
    @OnClick({R.id.DoneBtnID, R.id.SubmitBtnID, R.id.iphoneScanDoneBtnID, R.id.RemoveBtnID})
    public void BtnClick(View view) {
        switch (view.getId()) {
            case R.id.DoneBtnID:
                Log.i("点击", "完成");
                AlertDialog.Builder builderFinish = new AlertDialog.Builder(this);
                builderFinish.setMessage(getString(R.string.app_closeDocument));
                builderFinish.setTitle(AppConfig.prompt_global);
                builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the lookup so that, if the upload runs, its reply handler
                        // knows to close the bill afterwards.
                        uploadType = "2";
                        if (currentBeanLocalGoodsbills == null) return;//单据不存在
                        int gbIdNum = currentBeanLocalGoodsbills.getGbid();//运单Id

                        // For example, gbid 57 gives the filter "oldBillId = 57 ", which finds the
                        // bill derived from this one.
                        String sql2 = String.format("oldBillId = %d ", gbIdNum);
                        List<BeanLocalGoodsbills> Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsbills.class);
                        // Only the first match is used; a match whose gbid is 0 or negative is
                        // treated as if no derived bill existed.
                        if (Ary2.size() == 0 || Ary2.get(0).getGbid() <= 0) {
                            //不存在，走弹窗
                            Intent intentIn = new Intent(ScanReceiveActivity.this, InboundCreateReceiveBillsJingdianActivity.class);
                            intentIn.putExtra("type", "1");
                            intentIn.putExtra("BillType", "1");
                            intentIn.putExtra("BillId", BillIdStr);
                            // BillStatus "2" here versus "1" on Submit is the only difference in
                            // the extras sent by the two buttons, apart from typeStr.
                            intentIn.putExtra("BillStatus", "2");
                            startActivityForResult(intentIn, REQUESTCODE);
                        } else {
                            //已存在，走上传条码流程
                            GbidStrW = "" + Ary2.get(0).getGbid();//运单服务器ID
                            upLoadBarCodeData();

                        }

                    }
                });
                builderFinish.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderFinish.show();

                break;
            case R.id.SubmitBtnID:
                Log.i("点击", "提交");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.app_dataSumbitSure));
                builder.setTitle(AppConfig.prompt_global);
                builder.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submit mode keeps the bill open; after a successful reply the pending
                        // list is cleared instead of closing the bill.
                        uploadType = "1";
                        if (currentBeanLocalGoodsbills == null) return;//单据不存在
                        int gbIdNum = currentBeanLocalGoodsbills.getGbid();//运单Id

                        String sql2 = String.format("oldBillId = %d ", gbIdNum);
                        List<BeanLocalGoodsbills> Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsbills.class);
                        if (Ary2.size() == 0 || Ary2.get(0).getGbid() <= 0) {
                            //不存在，走弹窗
                            Intent intentIn = new Intent(ScanReceiveActivity.this, InboundCreateReceiveBillsJingdianActivity.class);
                            intentIn.putExtra("type", "1");
                            intentIn.putExtra("BillType", "1");
                            intentIn.putExtra("BillId", BillIdStr);
                            intentIn.putExtra("BillStatus", "1");
                            // Only the Submit path forwards typeStr to the creation screen.
                            intentIn.putExtra("typeStr", typeStr);
                            startActivityForResult(intentIn, REQUESTCODE);
                        } else {
                            //已存在，走上传条码流程
                            GbidStrW = "" + Ary2.get(0).getGbid();//运单服务器ID
                            upLoadBarCodeData();

                        }
                    }
                });
                builder.setNegativeButton(AppConfig.sure_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            // The camera button is made invisible in createSubViews whenever the hardware scanner
            // is chosen.
            case R.id.iphoneScanDoneBtnID:
                Log.i("手机扫描", "开始手机扫描");
                initPhoneScanner();
                break;
            case R.id.RemoveBtnID:
                // Deletes only after a row has been tapped; barCodeDelStr is reset to empty after
                // a successful submit or delete.
                if (!"".equals(barCodeDelStr)) deletebarCodeBarCodeData(barCodeDelStr);
                break;
            default:
                break;
        }
    }


    @Override
    protected void createSubViews() {
        String title = getResources().getString((R.string.app_scanningDetails));
        //初始化代码
        setHeaderView(title, true, false, "", null);
        ListViewClick();
        // Reads the value stored under the key "false"; any value other than the text "true"
        // selects the hardware scanner and hides the camera button.
        String flag = MyApp.shared.getValueByKey("false");
        // 接收传递过来的值
        Intent intent = getIntent();
        typeStr = intent.getStringExtra("type");
        BillIdStr = intent.getStringExtra("BillId");
        // The ids default to "0", so they still hold "0" if the bill or product lookups below find
        // nothing.
        GbidStrW = "0";
        GbidStrFW = "0";
        PidStr = "0";
        ProidStr = "0";
        if (!"true".equals(flag)) {
            initScanner();
            findViewById(R.id.iphoneScanDoneBtnID).setVisibility(View.INVISIBLE);
        }
        ListeningToTheBox();//添加监听开关
        List<BeanScanCode> lst = new ArrayList<BeanScanCode>();
        String sql1 = "BillsID = ?";
        // The bill is found by its local BillsID; if several rows match, only the first is used.
        List<BeanLocalGoodsbills> Ary1 = DataSupport.select().where(sql1, String.valueOf(BillIdStr)).find(BeanLocalGoodsbills.class);
        if (Ary1.size() > 0) {
            currentBeanLocalGoodsbills = Ary1.get(0);
            BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);
            // GbidStrFW is this bill's server id; it is sent as the top-level Gbid when
            // submitting.
            GbidStrFW = String.format("%s", beanLocalGoodsbills.getGbid());//服务器单ID
            // Finds the bill created from this one; if none exists yet, GbidStrW stays "0" until
            // the Done/Submit dialog finds one.
            String sqlS2 = String.format("oldBillId = '%s' ", GbidStrFW);//查找以此单为原单的运单
            List<BeanLocalGoodsbills> AryS2 = DataSupport.select().where(sqlS2).find(BeanLocalGoodsbills.class);
            if (AryS2.size() > 0) {
                GbidStrW = "" + AryS2.get(0).getGbid();
            }
            List<BeanLocalGoodsBillsProduct> Ary2 = new ArrayList<BeanLocalGoodsBillsProduct>();
            // Products are linked by the bill's local row id, and only the first product is
            // scanned against.
            String sql2 = String.format("GbidSqliteId = %d", beanLocalGoodsbills.getId());
            Ary2 = DataSupport.select().where(sql2).find(BeanLocalGoodsBillsProduct.class);
            if (Ary2.size() > 0) {
                currentBeanLocalGoodsBillsProduct = Ary2.get(0);
                BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = Ary2.get(0);
                PidStr = String.format("%s", beanLocalGoodsBillsProduct.getId());//子ID
                ProidStr = String.format("%s", beanLocalGoodsBillsProduct.getProid());//产品ID
                // For example, CodeNum "20" caps scanning at 20 codes, while "0" leaves checkYuJi
                // false and allows any number.
                YuJiNum = Integer.parseInt(beanLocalGoodsBillsProduct.getCodeNum());
                if (YuJiNum > 0) {
                    checkYuJi = true;
                }
                //先取运单级的
                String goodbillsF = currentBeanLocalGoodsbills.getScanCodeYiF();
                // A null or empty stored count is read as "0" so that parseInt always receives
                // digits; the same is done for the product count.
                if (StringHelper.isNullOrEmpty(goodbillsF)) {//处理空指针
                    goodbillsF = "0";
                }
                scanCodeNum = Integer.parseInt(goodbillsF);
                String goodbillsPF = currentBeanLocalGoodsBillsProduct.getYiSaoCodeNumF();
                if (StringHelper.isNullOrEmpty(goodbillsPF)) {//处理空指针
                    goodbillsPF = "0";
                }
                scanCodeNumProduct = Integer.parseInt(goodbillsPF);

                // Only unsynced codes for this product row are listed. Codes already synced stay
                // in the database and in the counters but are not shown.
                String sql = String.format("CodeStatue = '0' and Pid = '%s'", PidStr);
                listAry = DataSupport.select().where(sql).find(BeanScanCode.class);
                // The adapter is created only here, so while the bill or product is missing it
                // stays null and handleScanResult rejects every scan.
                adapter = new ScanItemAdapter(this, listAry);
                ScanListview.setAdapter(adapter);
                // The label shows the product counter, which includes synced codes, not the size
                // of listAry.
                scanNumberTextView.setText(String.valueOf(scanCodeNumProduct));
            } else {
                Toast.makeText(this, R.string.app_billProductNotExist, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.app_billNotExist, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_scan;
    }


    /**
     * 初始化扫描模块数据
     */
    private void initScanner() {
        // Sends a trigger broadcast with a timeout of 3. Results arrive as ACTION_BAR_SCAN
        // broadcasts carrying EXTRA_SCAN_DATA, received once onResume has registered the receiver.
        Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
        intent.putExtra("timeout", 3);
        sendBroadcast(intent);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scans that arrive during an upload are dropped, not queued.
                if (!isUpLoading) {
                    String result = intent.getStringExtra("EXTRA_SCAN_DATA");
                    handleScanResult(result);
                }
            }
        };
        mFilter = new IntentFilter("ACTION_BAR_SCAN");
    }

    //开始手机扫码
    private void initPhoneScanner() {
        try {
            // No camera screen is opened while a request is running; CaptureActivity gets the bill
            // type, the bill id and typeReturn "5".
            if (!isUpLoading) {

                Intent intent = new Intent(ScanReceiveActivity.this, CaptureActivity.class);
                intent.putExtra("type", typeStr);
                intent.putExtra("BillId", BillIdStr);
                intent.putExtra("typeReturn", "5");
                startActivityForResult(intent, REQUESTCODE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("打开相机扫码页面--", e.getMessage());
        }
    }


    //opened mobile phone scanning related data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After each handled camera result, CaptureActivity is opened again, so camera scanning
        // repeats until that screen returns without RESULT_OK.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String result = data.getStringExtra("PHONE_SCAN_DATA");
            //处理扫描结果（在界面上显示）
            handleScanResult(result);
            Intent intent = new Intent(ScanReceiveActivity.this, CaptureActivity.class);
            intent.putExtra("type", typeStr);
            intent.putExtra("BillId", BillIdStr);
            intent.putExtra("typeReturn", "5");
            startActivityForResult(intent, REQUESTCODE);
        }
    }


    /**
     * 处理传递过来的条码数据
     *
     * @param Result 扫描结果
     */
    private void handleScanResult(final String Result) {
        // Keeps only the text after the last '='. For example "a=b=C9" becomes "C9", and a value
        // without '=' is used as it is.
        String scanResult = "";
        if (Result.contains("=")) {
            String[] Array = Result.split("=");
            scanResult = Array[Array.length - 1];
        } else {
            scanResult = Result;
        }

        // The checks run in this order: format, missing bill or product, duplicate, limit reached.
        // They play sound codes 2, 2, 3 and 4, and an accepted code plays 1.
        if (!CheckCodeHelper.CheckTheBarCodeSpecification(scanResult)) {//判断条形码是否符合规范
            MyApp.playSound(2);
        } else if (adapter == null) {//单据或产品不存在，不收码
            MyApp.playSound(2);
        } else if (isHaveAlreadyScan(scanResult, typeStr)) {
            MyApp.playSound(3);
        } else {

            // For example, with YuJiNum 20 and scanCodeNumProduct already at 20, the scan is
            // refused with sound 4.
            if (scanCodeNumProduct == YuJiNum && checkYuJi) {
                MyApp.playSound(4);
            } else {
                BeanScanCode beanScanCode = new BeanScanCode();
                beanScanCode.setBarCode(scanResult);
                beanScanCode.setLastNum("0");
                beanScanCode.setCodeStatue("0");//编码状态
                // GbidStrW may still be "0" here; the upload sends the current GbidStrW for every
                // code regardless of the stored value.
                beanScanCode.setGbid(GbidStrW);//产品订单ID,运单服务器id
                beanScanCode.setPid(PidStr);//产品ID
                beanScanCode.setBillProductID(ProidStr);
                beanScanCode.setBillsType(typeStr);
                //非航标的
                beanScanCode.setTypeF("Y");
                // The code is saved before the counters change, so the next duplicate check
                // already sees it.
                beanScanCode.save();
                MyApp.playSound(1);
                listAry.add(beanScanCode);
                adapter.notifyDataSetChanged();
                scanCodeNum++;//运单当前计数
                scanCodeNumProduct++;//产品当前计数
                //1、更新当前运单已扫数量
                currentBeanLocalGoodsbills.setScanCodeYiF(String.valueOf(scanCodeNum));
                currentBeanLocalGoodsbills.save();
                //2、更新当前产品已扫数量
                currentBeanLocalGoodsBillsProduct.setYiSaoCodeNumF(String.valueOf(scanCodeNumProduct));
                currentBeanLocalGoodsBillsProduct.save();
                scanNumberTextView.setText(String.valueOf(scanCodeNumProduct));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistering in onPause; both are skipped when the
        // camera path is used.
        if (mReceiver != null) {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onPause() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mReceiver = null;
        mFilter = null;
        super.onDestroy();
    }

    /**
     * 判断是否重复扫描
     *
     * @param code 条码
     * @return 是否重复扫描
     */
    private boolean isHaveAlreadyScan(String code, String typeStr) {

        // typeStr goes through String.valueOf, so a null type is matched as the text "null".
        String sql2 = "BarCode = ? and BillsType = ?";
        List<BeanScanCode> ary = DataSupport.select().where(sql2, code, String.valueOf(typeStr)).find(BeanScanCode.class);
        if (ary.size() > 0) {//如果已经扫描过了
            return true;
        }
        return false;
    }

    /**
     * 根据扫描条码更新界面数据
     *
     * @param code 条码
     */
    private void UpdateDataWithCode(String code) {
        // Adds a bare entry holding only the barcode to the visible list; it is not saved, and the
        // counters are not changed.
        BeanScanCode scanCode = new BeanScanCode();
        scanCode.setBarCode(code);
        listAry.add(scanCode);
        adapter.notifyDataSetChanged();
    }

    /**
     * 监听开关变化情况
     */
    private void ListeningToTheBox() {
        // The listener body is empty, so toggling the checkbox changes no state in this class.
        deleteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * 提交数据
     */
    private void upLoadBarCodeData() {

        // With nothing pending, Done still closes the bill through UpdateBilltatus, while Submit
        // only shows the empty-bill message.
        if (listAry.size() == 0) {
            if (uploadType.equals("2")) {
                UpdateBilltatus();
            } else {
                MyDialog.dismissProgressDialog();
                Toast.makeText(this, R.string.app_sumbitBillEmpty, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Each pending code becomes one map, for example
            // {"Gbid":"88","BarCode":"C9","BillsType":"1","Proid":"5","Oid":"0"}. The per-code
            // Gbid is the derived bill's id, while the top-level Gbid is the source bill's id.
            List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
            for (BeanScanCode beanScanCode : listAry) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Gbid", GbidStrW);
                map.put("BarCode", beanScanCode.getBarCode());
                map.put("BillsType", beanScanCode.getBillsType());
                map.put("Proid", beanScanCode.getBillProductID());
                map.put("Oid", "0");//上传为0，不上传真实数据
                JsonAry.add(map);
            }
            String s = JSON.toJSON(JsonAry).toString();
            Map<String, String> newMap = new HashMap<String, String>();
            newMap.put("JsonBarcode", s);
            newMap.put("GoodsbillsProcess", MyApp.shared.getValueByKey("goodsbillsProcess"));
            newMap.put("Gbid", GbidStrFW);//源单服务器ID
            String app_crossing = getResources().getString(R.string.app_crossing);
            MyDialog.showProgressDialog(this, "", app_crossing);
            // Stays true through UpdateBilltatus in Done mode; in Submit mode it is cleared when
            // the reply is handled or fails.
            isUpLoading = true;//提交中不收码，关单时直到关完
            OkHttpUtils.post()
                    .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_SubmitBarCodeTJson)
                    .params(newMap)
                    .build()
                    .readTimeOut(AppConfig.Connect_Time)
                    .writeTimeOut(AppConfig.Connect_Time)
                    .connTimeOut(AppConfig.Connect_Time)
                    .execute(new StringCallback() {


                        @Override
                        public void onError(Call call, Exception e) {
                            isUpLoading = false;
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_sumbitBarError));
                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            // The reply is read as XML: the root's diffgr:diffgram child holds a
                            // DocumentElement, whose rows each carry barcode, gbid and Reason.
                            try {
                                SAXReader reader = new SAXReader();
                                Document document = reader.read(new StringReader(s));
                                List<Element> list = document.getRootElement().elements();

                                // 遍历属性节点
                                Boolean flag = false;
                                if (list.size() > 0) {
                                    for (Element ele1 : list) {
                                        if ("diffgr:diffgram".equals(ele1.getQualifiedName())) {
                                            List<Element> lstDia = ele1.elements();//data
                                            for (Element ele2 : lstDia) {
                                                if ("DocumentElement".equals(ele2.getQualifiedName())) {
                                                    List<Element> lstDt = ele2.elements();//dt复数
                                                    for (Element ele3 : lstDt) {
                                                        // If a row lacks one of these children, element()
                                                        // returns null, getText throws, and the catch block
                                                        // shows the submit error.
                                                        String barcodeStr = ele3.element("barcode").getText();
                                                        String gbidStr = ele3.element("gbid").getText();
                                                        int Reason = Integer.parseInt(ele3.element("Reason").getText());
                                                        // Reason 1 marks the local code as synced and stores
                                                        // the server's gbid. Any other value deletes the
                                                        // local code and decrements both counters, so that
                                                        // barcode can be scanned again.
                                                        if (Reason == 1) {
                                                            //扫描成功的条码
                                                            String sql = "BarCode = ? and BillsType = ?";
                                                            List<BeanScanCode> reAry = DataSupport.select().where(sql, barcodeStr, String.valueOf(typeStr)).find(BeanScanCode.class);
                                                            if (reAry.size() > 0) {
                                                                BeanScanCode beanScanCode = reAry.get(0);
                                                                beanScanCode.setGbid(gbidStr);//更新服务器运单ID
                                                                beanScanCode.setCodeStatue("1");//已同步数据
                                                                beanScanCode.save();
                                                            } else {
                                                                // Set when a returned barcode has no local row; the
                                                                // same flag is set in the rejected branch.
                                                                flag = true;
                                                            }
                                                        } else {
                                                            //重复码、不正确的码
                                                            String sql = "BarCode = ? and BillsType = ?";
                                                            List<BeanScanCode> reAry = DataSupport.select().where(sql, barcodeStr, String.valueOf(typeStr)).find(BeanScanCode.class);
                                                            if (reAry.size() > 0) {
                                                                BeanScanCode beanScanCode = reAry.get(0);
                                                                beanScanCode.delete();
                                                                scanCodeNum--;//运单当前计数
                                                                scanCodeNumProduct--;//产品当前计数
                                                            } else {
                                                                flag = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //退回的码不再计数
                                    currentBeanLocalGoodsbills.setScanCodeYiF(String.valueOf(scanCodeNum));
                                    currentBeanLocalGoodsbills.save();
                                    currentBeanLocalGoodsBillsProduct.setYiSaoCodeNumF(String.valueOf(scanCodeNumProduct));
                                    currentBeanLocalGoodsBillsProduct.save();
                                    // If any returned barcode was missing locally, every code in
                                    // listAry is marked "1" and saved in bulk, including codes
                                    // already deleted in the loop.
                                    if (flag) {
                                        List<BeanScanCode> listAryTemp = new ArrayList<BeanScanCode>();
                                        for (BeanScanCode beanScanCode : listAry) {
                                            beanScanCode.setCodeStatue("1");
                                            listAryTemp.add(beanScanCode);
                                        }
                                        DataSupport.saveAll(listAryTemp);
                                    }
                                } else {
                                    Log.i("产品列表--", "无数据");
                                }

                                // In submit mode every pending code is now synced or deleted, so
                                // the visible list is emptied and the label shows the updated
                                // product count.
                                if (uploadType.equals("1")) {
                                    isUpLoading = false;
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_crossed));
                                    listAry.clear();
                                    barCodeDelStr = "";//已提交的码不再可删
                                    adapter.notifyDataSetChanged();
                                    scanNumberTextView.setText(String.valueOf(scanCodeNumProduct));
                                } else if (uploadType.equals("2")) {
                                    //删除数据库缓存
                                    UpdateBilltatus();
                                }
                            } catch (Exception e) {
                                isUpLoading = false;
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_submitBarcode));
                                e.toString();
                            }

                        }
                    });
        }
    }


    /**
     * 删除条形码数据
     */
    private void deletebarCodeBarCodeData(final String BarCodeStr) {
        // Blocks scanning for the duration of the request; the callbacks clear the flag.
        isUpLoading = true;
        String deleteing = getResources().getString(R.string.app_deleteing);
        MyDialog.showProgressDialog(this, "", deleteing);
        List<Map<String, String>> JsonAry = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("BarCode", BarCodeStr);
        JsonAry.add(map);
        String s = JSON.toJSON(JsonAry).toString();
        Map<String, String> newMap = new HashMap<String, String>();
        newMap.put("JsonBarcode", s);
        String app_crossing = getResources().getString(R.string.app_crossing);
        MyDialog.showProgressDialog(this, "", app_crossing);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_BarcodeDeleteJson)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        MyDialog.dismissProgressDialog();
                        isUpLoading = false;
                        MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_deleteBarCodeFail));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        MyDialog.dismissProgressDialog();
                        isUpLoading = false;
                        try {
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(s));
                            // The reply's content is not inspected, so any well-formed XML answer
                            // is treated as a successful delete.
                            Element rootElement = document.getRootElement();
                            //回退到列表页面，隐藏没了的条码
                            DataSupport.deleteAll(BeanScanCode.class, "BarCode = ? and Pid = ?", BarCodeStr, PidStr);
                            // Relies on selectIndex still pointing at the row whose barcode is
                            // BarCodeStr, as set together in ListViewClick.
                            listAry.remove(selectIndex);
                            adapter.notifyDataSetChanged();
                            barCodeDelStr = "";

                            Intent intent = new Intent();
                            intent.putExtra("three", "123");
                            // Result code 12 with extra "three" is returned to whichever screen
                            // started this one for a result.
                            setResult(12, intent);

                            MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_deleted));
                            Log.i("产品列表--", "数据请求成功");
                            scanCodeNum--;//运单当前计数
                            scanCodeNumProduct--;//产品当前计数
                            //1,更新运单已扫数量
                            currentBeanLocalGoodsbills.setScanCodeYiF(String.valueOf(scanCodeNum));
                            currentBeanLocalGoodsbills.save();
                            //2、更新产品已扫数量
                            currentBeanLocalGoodsBillsProduct.setYiSaoCodeNumF(String.valueOf(scanCodeNumProduct));
                            currentBeanLocalGoodsBillsProduct.save();
                            scanNumberTextView.setText(String.valueOf(scanCodeNumProduct));

                            isUpLoading = false;
                        } catch (Exception e) {
                            isUpLoading = false;
                            MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_deleteBarCodeError));
                            e.toString();
                        }
                    }
                });
    }

    /**
     * Posts the derived bill's id. A root text of "1" means the server closed the bill; the local
     * records for the bill, its products and its synced codes are then deleted, and the screen
     * moves on to InboundReceiveActivity.
     */
    private void UpdateBilltatus() {

        Map<String, String> newMap = new HashMap<String, String>();
        newMap.put("Gbid", GbidStrW);
        String app_crossing = getResources().getString(R.string.app_crossing);
        MyDialog.showProgressDialog(this, "", app_crossing);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base + AppConfig.Url_Base_Second + AppConfig.URL_UpdateBillsStaues)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isUpLoading = false;
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_updateStatusFailed));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        MyDialog.dismissProgressDialog();
                        try {
                            SAXReader reader = new SAXReader();
                            Document document = reader.read(new StringReader(s));
                            Element rootElement = document.getRootElement();
                            // Any other answer keeps all local data and stays on this screen so
                            // the user can retry.
                            if (!"1".equals(rootElement.getTextTrim())) {//服务未关单，本地数据保留
                                isUpLoading = false;
                                MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_updateStatusFailed));
                                return;
                            }
                            List<BeanLocalGoodsbills> newAry2 = new ArrayList<BeanLocalGoodsbills>();
                            String sqlStr = String.format("Gbid = '%s'", GbidStrW);
                            newAry2 = DataSupport.select().where(sqlStr).find(BeanLocalGoodsbills.class);
                            // If the derived bill is not stored locally, the handler returns here
                            // without showing the finish message or leaving the screen.
                            if (newAry2.size() == 0) {
                                return;
                            }
                            BeanLocalGoodsbills beanBills = newAry2.get(0);
                            //删除运单表
                            //先获取父运单
                            String sqlF1 = String.format("Gbid = '%s'", beanBills.getOldBillId());

                            List<BeanLocalGoodsbills> Ary1 = DataSupport.select().where(sqlF1).find(BeanLocalGoodsbills.class);
                            // If no parent row matches, get(0) throws; the catch shows the failure
                            // toast, and the screen still navigates away below.
                            BeanLocalGoodsbills goodsbills = Ary1.get(0);//父订单

                            DataSupport.deleteAll(BeanLocalGoodsbills.class, sqlF1);
                            DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, "GbidSqliteId = ?", String.valueOf(goodsbills.getId()));

                            DataSupport.deleteAll(BeanLocalGoodsbills.class, sqlStr);

                            List<BeanLocalGoodsBillsProduct> newAry3 = new ArrayList<BeanLocalGoodsBillsProduct>();
                            // The derived bill's products are looked up by its local row id, which
                            // stays available on beanBills after its row is deleted.
                            String sql5 = String.format("GbidSqliteId = '%d'", beanBills.getId());
                            newAry3 = DataSupport.select().where(sql5).find(BeanLocalGoodsBillsProduct.class);
                            if (newAry3.size() == 0) {
                                return;
                            }
                            BeanLocalGoodsBillsProduct product = newAry3.get(0);
                            DataSupport.deleteAll(BeanLocalGoodsBillsProduct.class, sql5);
                            List<BeanScanCode> listScan3 = new ArrayList<BeanScanCode>();
                            // Only synced codes of the derived bill are removed; codes still
                            // pending keep CodeStatue "0".
                            String sql6 = String.format("Gbid = '%s' and CodeStatue='1'", GbidStrW);

                            listScan3 = DataSupport.select().where(sql6).find(BeanScanCode.class);
                            if (listScan3.size() > 0) {
                                DataSupport.deleteAll(BeanScanCode.class, sql6);
                            }
                            Log.i("产品列表--", "数据请求成功");

                        } catch (Exception e) {
                            MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_updateStatusFailed));
                            e.toString();
                        }
                        // Reached after the full cleanup or after a caught exception; both paths
                        // show the finish message and leave for the receiving list.
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ScanReceiveActivity.this, getString(R.string.app_finish));
                        Intent intent = new Intent(ScanReceiveActivity.this, InboundReceiveActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 监听页面的点击事件
     */
    private void ListViewClick() {
        // Keeps a single selection: every row is cleared, the tapped row is marked "1", and its
        // position and barcode are kept for RemoveBtn.
        ScanListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                for (BeanScanCode code : listAry) {
                    code.setSelect("0");
                }
                //根据所选位置获取数据进行更新
                BeanScanCode b = listAry.get(position);
                b.setSelect("1");
                selectIndex = position;
                barCodeDelStr = b.getBarCode();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to ReturnboundActivity by default; type "1" returns to the receiving list, and
        // type "2" returns to the outbound product screen for the same BillId.
        Intent intent = new Intent(ScanReceiveActivity.this, ReturnboundActivity.class);
        if ("1".equals(typeStr)) {
            intent = new Intent(ScanReceiveActivity.this, InboundReceiveActivity.class);
        } else if ("2".equals(typeStr)) {
            intent = new Intent(ScanReceiveActivity.this, OutboundProductActivity.class);
            intent.putExtra("BillId", BillIdStr);
        }
        startActivity(intent);
        this.finish();
    }

}
