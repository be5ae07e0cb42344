/*
 * Runs one bill's barcode scanning screen. Codes come from a hardware scanner service through
 * onScannerResultChanage and mHandle, or from CaptureActivity through onActivityResult, and all of
 * them end in handleScanResult. That method checks the code, refuses duplicates and codes past the
 * planned count, and saves each accepted code as a BeanScanCode row with CodeStatue "0". It keeps
 * the stored bill's scan counters in step through handleScanCount. createSubViews must run first,
 * because handleBillProduct and handleBill fill the ids, counters and list that every later step
 * reads; Submit and Done then post the bill, its products and its codes in turn, and Done also
 * closes the bill through UpdateBilltatus.
 */
package com.company.grant.pda.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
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
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.CheckCodeHelper;
import com.company.grant.pda.manager.HandleJsonReturnManager;
import com.company.grant.pda.manager.HandleJsonUpdateManager;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.StringHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zltd.industry.ScannerManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;

/**
 * 扫码入库/出库/退货
 */
public class ScanActivity extends BaseActivity implements ScannerManager.IScannerStatusListener {
    /**
     * Chooses how the upload chain ends. Submit sets "1", so a finished code upload only shows a
     * message; Done sets "2", so the chain goes on to UpdateBilltatus, which closes the bill and
     * leaves the screen. upLoadBarCodeData also reads it to decide what an empty code list means.
     */
    private String uploadType ="1";
    @BindView(R.id.scanNumberTextViewID) TextView scanNumberTextView;
    @BindView(R.id.ScanListviewID) ListView ScanListview;
    @BindView(R.id.RemoveBtnID) TextView RemoveBtn;
    @BindView(R.id.DeleteBtnID) CheckBox deleteBtn;
    @BindView(R.id.DoneBtnID) Button DoneBtn;
    @BindView(R.id.SubmitBtnID) Button SubmitBtn;
    /**
     * While true, scan results are ignored and the camera scanner is not opened. Set while the
     * codes are sent, as the reply marks every listed code sent.
     */
    private Boolean isUpLoading = false;
    /**
     * Rows shown in the list: the stored BeanScanCode rows with CodeStatue "0" under PidStr, plus
     * each code accepted since. Every reload replaces this list rather than clearing it, and it is
     * the list handed to the upload managers and to the reply handler.
     */
    private List<BeanScanCode> listAry = new ArrayList<>();
    private List<BeanScanCode> returnListAry = new ArrayList<>();

    /**
     * Stays null when handleBill finds no bill, and handleScanResult takes that as the sign to
     * refuse scans. Each reload builds a new adapter instead of reusing this one.
     */
    private ScanItemAdapter adapter;
    private IntentFilter mFilter;
    /**
     * Built by initScanner together with mFilter, which matches the ACTION_BAR_SCAN broadcast; the
     * receiver drops results while isUpLoading is set.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Hardware scanner. It is left null in camera mode, and the lifecycle and key handlers check
     * for null before using it.
     */
    private ScannerManager mScannerManager;
    /**
     * Bill kind taken from the intent. It is saved as BillsType on each code, scopes the duplicate
     * and delete lookups, and picks the list screen to go back to.
     */
    String typeStr  ="";
    /**
     * Matched against a product row's local id in handleBillProduct. When it equals BillIdStrR, no
     * product row is looked up.
     */
    String BillIdStr = "";
    /**
     * Matched against BillsID: for the bill in handleBill, and for the bill and its product rows
     * in the upload chain.
     */
    String BillIdStrR = "";
    /**
     * Mirrors the delete check box as "true" or "false" and travels to and from CaptureActivity.
     * The scan path reads the check box itself, not this string.
     */
    String deleteBtnFlag = "";
    /**
     * Code of the row last tapped in the list, which the remove button deletes. It stays empty
     * until a row is tapped, and until then the button does nothing.
     */
    String barCodeDelStr ="";
    /**
     * Server-side bill id. It is attached to each scanned row and sent with the product upload,
     * the code upload and the status update, and an accepted bill upload replaces it with the gbid
     * it returns.
     */
    String GbidStr = "";
    /**
     * Local bill row id; scanned rows are saved under it and reloaded by it.
     */
    String PidStr ="";
    private int selectIndex = 0;
    /**
     * Product id saved on each scanned row as BillProductID. It is loaded from the product row and
     * is overwritten by the second field of any scan with four or more ';' fields.
     */
    String ProidStr ="";
    /**
     * Planned code count, taken from the product row's CodeNum. checkYuJi turns the limit on only
     * when this is above zero, so a bill with no product row or a zero plan takes scans without a
     * limit.
     */
    private int YuJiNum = 0;
    private boolean checkYuJi = false;
    /**
     * scanCodeNum is saved to the bill as ScanCodeYiF and scanCodeNumProduct as ScanCodeYi, in
     * handleScanCount. The count on screen shows scanCodeNumProduct.
     */
    private int scanCodeNum;
    private int scanCodeNumProduct;
    int productPecs = 1;


    /**
     * 所有bean
     */
    private BeanLocalGoodsbills currentBeanLocalGoodsbills;
    /**
     * Set only by handleBillProduct, so it stays null when the screen opens with equal bill ids.
     */
    private BeanLocalGoodsBillsProduct currentBeanLocalGoodsBillsProduct;
    private HashMap<String,String> codeMap ;
    /**
     * 所有bean end
     */
    @OnClick({R.id.DoneBtnID,R.id.SubmitBtnID,R.id.RemoveBtnID,R.id.iphoneScanDoneBtnID})
    public void BtnClick(View view){
        // Submit and Done both ask for confirmation and then start the same upload chain; they
        // differ only in the uploadType they set first. The camera button opens CaptureActivity.
        // Remove deletes the tapped row's code and passes "0" as the count, so the counters fall
        // by one.
        switch (view.getId()){
            case R.id.DoneBtnID:
                Log.i("点击","完成");
                AlertDialog.Builder builderFinish = new AlertDialog.Builder(this);
                builderFinish.setMessage(getString(R.string.app_closeDocument));
                builderFinish.setTitle(AppConfig.prompt_global);
                builderFinish.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadType ="2";
                        upLoadBillData();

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
                Log.i("点击","提交");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.app_dataSumbitSure));
                builder.setTitle(AppConfig.prompt_global);
                builder.setPositiveButton(AppConfig.sure_global, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadType ="1";
                        upLoadBillData();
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
            case R.id.iphoneScanDoneBtnID:
                Log.i("手机扫描","开始手机扫描");
                initPhoneScanner();
                break;
            case R.id.RemoveBtnID:
                if (!"".equals(barCodeDelStr)) handleDelete(barCodeDelStr, "0");
                break;
            default:
                break;
        }
    }

    /**
     * 处理数据
     */
    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_scanningDetails);
        super.setHeaderView(title, true, false, "", null);
        ListViewClick();
        // This stored setting decides the scan source. Any value but "true" takes the hardware
        // scanner and hides the camera button; "true" leaves mScannerManager null and keeps the
        // button for CaptureActivity.
        final String phoneScan =  MyApp.shared.getValueByKey("false");

        // The extras are read before any lookup, because handleBillProduct and handleBill match on
        // BillId and BillIdR.
        typeStr = getIntent().getStringExtra("type");
        BillIdStr = getIntent().getStringExtra("BillId");
        BillIdStrR = getIntent().getStringExtra("BillIdR");
        deleteBtnFlag = getIntent().getStringExtra("deleteBtnFlag");

        // Gives handleScanCount a bill object to save on. handleBill and handleBillProduct replace
        // it with the stored row when they find one.
        currentBeanLocalGoodsbills = new BeanLocalGoodsbills();


        // The box is checked before ListeningToTheBox attaches its listener, so deleteBtnFlag
        // keeps its intent value here.
        if ("true".equals(deleteBtnFlag)) {
            deleteBtn.setChecked(true);
        }

        // "0" defaults cover the case where handleBill finds no bill. The list adapter is then
        // never created, and scans are refused.
        GbidStr="0";
        PidStr="0";
        ProidStr="0";

        if (!"true".equals(phoneScan)){
            mScannerManager = ScannerManager.getInstance();
            Button iScanBtn = findViewById(R.id.iphoneScanDoneBtnID);
            iScanBtn.setVisibility(View.INVISIBLE);
        }

        /*处理监听*/
        ListeningToTheBox();
        if (!BillIdStr.equals(BillIdStrR)) handleBillProduct(); // handed a product row: its product and planned count
        // Order matters here. handleBill runs second and overwrites PidStr, GbidStr, the bill and
        // both counters set by the product lookup, so only ProidStr, the planned limit and the
        // product row survive from it.
        boolean result = handleBill();
        if (result) {

            // The list starts from this bill's stored rows that still have CodeStatue "0". The
            // count shown is the bill's ScanCodeYi as loaded by handleBill, which counts units, so
            // it can differ from the number of rows.
            String sql = "CodeStatue = '0' and Pid = ?";
            listAry = DataSupport.select().where(sql, PidStr).find(BeanScanCode.class);
            adapter = new ScanItemAdapter(this,listAry);
            ScanListview.setAdapter(adapter);
            scanNumberTextView.setText(getString(R.string.layout_scandNum) + ":" + String.valueOf(scanCodeNumProduct));
        }

    }

    /**
     * 单据处理总分支
     */
    private boolean handleBill()
    {
        // Finds the bill by BillsID = BillIdStrR and takes the first match. GbidStr gets its
        // server id and PidStr its local row id. ScanCodeYiF goes into scanCodeNum and defaults to
        // 0 when empty; ScanCodeYi goes into scanCodeNumProduct and is parsed as it stands.
        List<BeanLocalGoodsbills> Ary1 = new ArrayList<BeanLocalGoodsbills>();
        String sql1 = "BillsID = ?";
        Ary1 = DataSupport.select().where(sql1, String.valueOf(BillIdStrR)).find(BeanLocalGoodsbills.class);
        if(Ary1.size() > 0 ){

            currentBeanLocalGoodsbills = Ary1.get(0);

            BeanLocalGoodsbills beanLocalGoodsbills = Ary1.get(0);
            GbidStr = String.format("%s",beanLocalGoodsbills.getGbid());
            PidStr = String.format("%s",beanLocalGoodsbills.getId());

            String tempScanNum = currentBeanLocalGoodsbills.getScanCodeYiF();
            if (StringHelper.isNullOrEmpty(tempScanNum)) {
                tempScanNum = "0";
            }
            scanCodeNum = Integer.parseInt(tempScanNum);
            scanCodeNumProduct= Integer.parseInt( currentBeanLocalGoodsbills.getScanCodeYi());


            return true;
        }else {
            // Returning false leaves adapter null, and handleScanResult then refuses every later
            // scan.
            Toast.makeText(this,"单据不存在",Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    private void handleBillProduct()
    {
        // Looks up the product row whose local id equals BillIdStr and reads the planned count
        // from its CodeNum. It then loads the bill through the product's GbidSqliteId to get
        // GbidStr. The counters are seeded from the bill's ScanCodeYi and the product's
        // YiSaoCodeNum.
        List<BeanLocalGoodsBillsProduct> Ary2 = new ArrayList<BeanLocalGoodsBillsProduct>();
        String sql2 = " id = ?";
        Ary2 = DataSupport.select().where(sql2, String.valueOf(BillIdStr)).find(BeanLocalGoodsBillsProduct.class);
        if(Ary2.size() > 0) {

            currentBeanLocalGoodsBillsProduct = Ary2.get(0);

            BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct = Ary2.get(0);
            PidStr = String.format("%s", beanLocalGoodsBillsProduct.getId());
            ProidStr = String.format("%s", beanLocalGoodsBillsProduct.getProid());
            YuJiNum = Integer.parseInt(beanLocalGoodsBillsProduct.getCodeNum());
            if (YuJiNum > 0){
                checkYuJi = true;
            }

            List<BeanLocalGoodsbills> Ary1 = new ArrayList<BeanLocalGoodsbills>();
            String sql1 = "id = ?";
            String gbidSqliteIdArg = String.valueOf(beanLocalGoodsBillsProduct.getGbidSqliteId());
            Ary1 = DataSupport.select().where(sql1, gbidSqliteIdArg).find(BeanLocalGoodsbills.class);
            if (Ary1.size() > 0) {
                currentBeanLocalGoodsbills = Ary1.get(0);
                GbidStr = String.format("%s",currentBeanLocalGoodsbills.getGbid());
            }

            List<BeanProducts> productsList = new ArrayList<BeanProducts>();
            String sql = String.format("proid = '%s'", beanLocalGoodsBillsProduct.getProid());
            productsList = DataSupport.select().where(sql1, gbidSqliteIdArg).find(BeanProducts.class);
            if (productsList.size() > 0) {
                BeanProducts beanProducts = productsList.get(0);
                String productSpecStr = beanProducts.getProductRuls();
                if (StringHelper.isNullOrEmpty(productSpecStr)) {
                    String[] productSpecsArr = productSpecStr.split("X");
                    if (productSpecsArr.length > 0) {
                        for (int i=0; i<productSpecsArr.length;i++) {
                            productPecs = productPecs * Integer.parseInt(productSpecsArr[i]);
                        }
                    }
                    if (productPecs < 1) {
                        productPecs = 1;
                    }
                }

                GbidStr = String.format("%s", currentBeanLocalGoodsbills.getGbid());
            }
            scanCodeNum= Integer.parseInt( currentBeanLocalGoodsbills.getScanCodeYi());
            scanCodeNumProduct = Integer.parseInt(currentBeanLocalGoodsBillsProduct.getYiSaoCodeNum());
        }else {
            Toast.makeText(this,R.string.app_billProductNotExist,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {

    }

    /**
     * 抽象出的activity基类用来获取布局的子类的id
     */
    @Override
    protected int activityLayoutId() {
        return R.layout.activity_scan;
    }

    /**
     * Sends the trigger broadcast with a timeout extra of 3. It then builds a receiver that hands
     * EXTRA_SCAN_DATA to handleScanResult.
     */
    private void initScanner() {
        Intent intent = new Intent("ACTION_BAR_TRIGSCAN");
        intent.putExtra("timeout", 3);
        sendBroadcast(intent);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isUpLoading){
                    String result = intent.getStringExtra("EXTRA_SCAN_DATA");
                    handleScanResult(result);
                }
            }
        };
        mFilter = new IntentFilter("ACTION_BAR_SCAN");
    }

    /* 打开相机扫码页面 （手机扫码） */
    private void initPhoneScanner() {
        try{
            // Blocked while isUpLoading is set, so the camera cannot add codes during an upload.
            // The extras give CaptureActivity the same bill context and delete mode; if opening it
            // fails, the error is only logged.
            if (!isUpLoading) {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type",typeStr);
                intent.putExtra("BillId",BillIdStr);
                intent.putExtra("BillIdStrR",BillIdStrR);
                intent.putExtra("deleteBtnFlag",deleteBtnFlag);
                startActivityForResult(intent, REQUESTCODE); /* 页面跳转 */
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.i("打开相机扫码页面--",e.getMessage());
        }
    }

    /**
     * 扫描结果返回（主要是手机扫码返回）
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the camera screen is handled here. Its code goes through
        // handleScanResult, and the camera opens again at once with the delete mode it returned,
        // so scanning loops until the camera screen returns some other result.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {

            String Result = data.getStringExtra("PHONE_SCAN_DATA");
            handleScanResult(Result);
            deleteBtnFlag = data.getStringExtra("deleteBtnFlag");
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type",typeStr);
            intent.putExtra("BillId",BillIdStr);
            intent.putExtra("BillIdStrR",BillIdStrR);
            intent.putExtra("deleteBtnFlag",deleteBtnFlag);
            startActivityForResult(intent, REQUESTCODE); /* 页面跳转 */

        }
    }


    /**
     *  处理扫描返回结果
     * @param: Result
     */
    private void handleScanResult(String Result) {
        // oid stays empty and barCount stays "0" unless the code has at least four ';' fields.
        // With "0", handleScanCount counts the code as one unit.
        String oid = "";
        String barCount="0";
        // Only the text after the last '=' is kept. For example, "a=b=X1;P9;O3;6" becomes
        // "X1;P9;O3;6". The split below then gives code "X1", product "P9", oid "O3" and count
        // "6", so the counters rise by 6.
        if(Result.contains("=")){
            String[] Array = Result.split("=");
            Result = Array[Array.length - 1];
        }
        String[] arr = Result.split(";");
        /*条码规则 识别条码的区域*/
        if( arr.length >3 ){
            Result = arr[0];
            ProidStr = arr[1];
            oid = arr[2];
            barCount=arr[3];
        }


        /* 条码规则验证 */
        boolean  markResult = CheckCodeHelper.CheckTheBarCodeSpecification(Result);
        // Each refusal returns with a sound and changes nothing stored. Sound 2 marks a bad or
        // unhandled code, 3 a duplicate and 4 the planned limit; sound 1 follows an accepted code.
        if (!markResult) {
            MyApp.playSound(2);
            return;
        }

        // With no bill found on opening there is no list and no bill to count on, so the code is
        // refused like a bad one.
        if (adapter == null) {
            MyApp.playSound(2);
            return;
        }


        /*删除判断*/
        if(deleteBtn.isChecked()){
            handleDelete(Result,barCount);
            return;
        }


        // A code counts as a duplicate when any stored row of this bill kind has it, whatever its
        // Pid or CodeStatue, so a code that was already sent is refused too.
        boolean isAlready = isHaveAlreadyScan(Result, typeStr);
        if(isAlready){
            MyApp.playSound(3);
            return;
        }

        // Refuses once scanCodeNumProduct equals YuJiNum, and only when a plan is set. For
        // example, with a plan of 10 and 10 already counted, the next code gets sound 4.
        if(scanCodeNumProduct == YuJiNum && checkYuJi == true ){
            MyApp.playSound(4);
            return;
        }
            // The row is saved before it joins the list, with LastNum and CodeStatue "0", so a
            // reload by PidStr brings it back until an upload changes its status.
            BeanScanCode beanScanCode = new BeanScanCode();
            beanScanCode.setBarCode(Result);
            beanScanCode.setLastNum("0");
            beanScanCode.setCodeStatue("0");
            beanScanCode.setGbid(GbidStr);
            beanScanCode.setPid(PidStr);
            beanScanCode.setBillProductID(ProidStr);
            beanScanCode.setBillsType(typeStr);
            beanScanCode.setOidId(oid);
            beanScanCode.save();
            MyApp.playSound(1);

            listAry.add(beanScanCode);
            adapter.notifyDataSetChanged();
            /*设置扫描数量*/
            handleScanCount(true,Result,barCount);


        // Updated only after an accepted code; every refusal returns earlier and leaves the count
        // text unchanged.
        scanNumberTextView.setText(getString(R.string.layout_scandNum) + ":" + String.valueOf(scanCodeNumProduct));
    }

    /*处理删除条码*/
    private void handleDelete(String result,String barCount){

        // Finds the code by BarCode and BillsType across every bill of this kind, then acts on the
        // CodeStatue of the first match.
        try {
            String sql2 = "BarCode = ? and BillsType = ?";
            String typeArg = String.valueOf(typeStr);
            List<BeanScanCode> ary = DataSupport.select().where(sql2, result, typeArg).find(BeanScanCode.class);
            if (ary.size() > 0) {
                BeanScanCode beanScanCode = ary.get(0);
                // For status "0", all matching rows are deleted. Only when exactly one row went
                // does the list reload and the counters fall, by barCount or by one when it is
                // "0".
                if(beanScanCode.getCodeStatue().equals("0")){
                    int num = DataSupport.deleteAll(BeanScanCode.class, sql2, result, typeArg);
                    if (num == 1 ) {
                        String sql = "CodeStatue = '0' and Pid = ? ";
                        listAry = DataSupport.select().where(sql, PidStr).find(BeanScanCode.class);
                        adapter = new ScanItemAdapter(this,listAry);
                        ScanListview.setAdapter(adapter);

                        handleScanCount(false,result,barCount);
                        scanNumberTextView.setText(getString(R.string.layout_scandNum) + ":" + String.valueOf(scanCodeNumProduct));
                        MyApp.playSound(1);
                    } else {
                        MyApp.playSound(2);
                        return;
                    }

                }else if(beanScanCode.getCodeStatue().equals("1")){
                    DataSupport.deleteAll(BeanScanCode.class, sql2, result, typeArg);
                }
            } else {
                MyApp.playSound(2);
                return;
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /* 处理正品总数 */
    private void  handleScanCount(boolean flag,String Result,String barCount){
        // barCount gives the unit count when it is numeric; 0 or any non-numeric text counts as
        // one unit. flag true adds to both counters; false subtracts and clamps each at 0. For
        // example, counters 7 and 3 with a delete of "5" give 2 and -2, which becomes 2 and 0.
        int productPecs = 0;

        if( StringHelper.isNumeric(barCount) ){
            productPecs = Integer.parseInt(barCount);
        }

        if (flag) {
            if (productPecs > 0) {
                scanCodeNum = (scanCodeNum + productPecs);
                scanCodeNumProduct = (scanCodeNumProduct + productPecs);
            } else {
                scanCodeNum = scanCodeNum + 1;
                scanCodeNumProduct = scanCodeNumProduct + 1;
            }
        } else {
            if (productPecs > 0) {
                scanCodeNum = (scanCodeNum - productPecs);
                scanCodeNumProduct = (scanCodeNumProduct - productPecs);
            } else {
                scanCodeNum = scanCodeNum - 1;
                scanCodeNumProduct = scanCodeNumProduct - 1;
            }

            if (scanCodeNum < 0) {
                scanCodeNum = 0;
            }

            if (scanCodeNumProduct < 0) {
                scanCodeNumProduct = 0;
            }

        }
        // Both counters are saved to the current bill together, so reopening the screen through
        // handleBill starts from these values.
        currentBeanLocalGoodsbills.setScanCodeYiF(String.valueOf(scanCodeNum));
        currentBeanLocalGoodsbills.setScanCodeYi(String.valueOf(scanCodeNumProduct));
        currentBeanLocalGoodsbills.save();

    }

    /**
     * Shared by the camera screen and the outbound screen opened from onBackPressed.
     * onActivityResult checks only this code and RESULT_OK.
     */
    private final static int REQUESTCODE = 1223;

    /**
     * The what value of the messages that mHandle takes from the scanner callback.
     */
    private static final int UPDATE_LIST = 4096;

    @Override
    public void onScannerResultChanage(byte[] value) {

        // The bytes become text using the platform default charset. The text is posted through
        // mHandle, whose callback runs on the looper of the thread that built it. That is the main
        // thread, since the field is set as the activity is created, so handleScanResult can
        // update views.
        String data = new String(value);
        Message msg = mHandle.obtainMessage(UPDATE_LIST, data);
        mHandle.sendMessage(msg);
    }

    private Handler mHandle = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    // Codes that arrive while isUpLoading is set are dropped, not queued.
                    if (msg != null && !isUpLoading) {
                        handleScanResult((String) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    public void onScannerStatusChanage(int status) {

    }

    /**
     * Set by the first key-down of a scan key and cleared by its key-up, so each press reaches the
     * scanner as one down and one up.
     */
    private boolean mIsScanKeyDown = false;

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume this connects to the decoder service and listens again. Scan mode 1
        // starts a single scan, 2 starts continuous scanning, and any other mode starts nothing.
        // onPause undoes these steps.
        if (mScannerManager != null) {
            mScannerManager.connectDecoderSRV();
            mScannerManager.addScannerStatusListener(this);
            switch (mScannerManager.getScanMode()) {
                case 1:
                    mScannerManager.singleScan();
                    break;
                case 2:
                    mScannerManager.startContinuousScan();
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        if (mScannerManager != null) {
            // The listener is removed first, so no result reaches this screen while it is paused.
            mScannerManager.removeScannerStatusListener(this);
            mScannerManager.disconnectDecoderSRV();
            mScannerManager.stopContinuousScan();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed;
        switch (event.getKeyCode()) {
            case 96:
            case 524:
            case 526:
                // Holding a scan key repeats key-down events. mIsScanKeyDown passes only the first
                // one to the scanner, and the event is consumed either way. In camera mode there is
                // no scanner, and the key is left to the default handling.
                if (mScannerManager == null) {
                    return super.onKeyDown(keyCode, event);
                }
                if (!mIsScanKeyDown) {
                    mScannerManager.dispatchScanKeyEvent(event);
                    mIsScanKeyDown = true;
                }
                isProcessed = true;
                break;
            default:
                isProcessed = super.onKeyDown(keyCode, event);
                break;
        }

        return isProcessed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        switch (event.getKeyCode()) {
            case 96:
            case 524:
            case 526:
                if (mScannerManager == null) {
                    return super.onKeyUp(keyCode, event);
                }
                // A key-up is passed on only when its key-down was, which keeps the scanner's
                // presses paired.
                if (mIsScanKeyDown) {
                    mIsScanKeyDown = false;
                    mScannerManager.dispatchScanKeyEvent(event);
                }
                isProcessed = true;
                break;
            default:
                isProcessed = super.onKeyUp(keyCode, event);
                break;
        }

        return isProcessed;
    }

    @Override
    protected void onDestroy() {
        mReceiver = null;
        mFilter = null;
        super.onDestroy();
    }

    private boolean isHaveAlreadyScan(String code,String typeStr) {
        String sql2 = "BarCode = ? and BillsType = ?";
        List<BeanScanCode> ary = DataSupport.select().where(sql2, code, String.valueOf(typeStr)).find(BeanScanCode.class);
        if (ary.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     *  监听deleteBtn的改变
     */
    private void ListeningToTheBox() {

        // Keeps deleteBtnFlag in step with the box so it can be handed to CaptureActivity.
        deleteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    deleteBtnFlag = "true";
                }else{
                    deleteBtnFlag = "false";
                }
            }
        });

    }

    private void UpdateDataWithCode(String code){

        // Adds a row for display only. It is not saved, so the next reload from storage drops it,
        // and adapter must already be set.
        BeanScanCode scanCode = new BeanScanCode();
        scanCode.setBarCode(code);

        listAry.add(scanCode);
        adapter.notifyDataSetChanged();
    }

    /**
     * 提交扫描的条码
     */
    private void upLoadBillData(){

        try{
            // First step of the chain. It posts the bill rows found by BillsID = BillIdStrR in the
            // form HandleJsonUpdateManager builds. When no bill is found, nothing is sent and no
            // dialog appears.
            List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
            String sql1 = "BillsID = ?";
            newAry = DataSupport.select().where(sql1, String.valueOf(BillIdStrR)).find(BeanLocalGoodsbills.class);

            if(newAry.size() != 0){

                Map<String,String> newMap =  HandleJsonUpdateManager.getInstance().handleUpLoadBillData(newAry);

                // The progress dialog stays up through the later steps. handleDialog, the error
                // paths or the empty-list path close it.
                MyDialog.showProgressDialog(this,"","上传中...");
                OkHttpUtils.post()
                        .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitBarCode)
                        .params(newMap)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                MyDialog.dismissProgressDialog();
                                MyDialog.showToast(ScanActivity.this,"提交单据报错");
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    BeanLocalGoodsbills re = HandleJsonReturnManager.getInstance().handleUpLoadBillDataReturn(s);

                                    // A null parse result is treated as an unsupported app
                                    // version. handleDialog also reloads the list and clears
                                    // isUpLoading.
                                    if(re == null){
                                        handleDialog("当前版本已不支持，请升级至最新版本！！");
                                        return;
                                    }

                                    // Only an accepted bill replaces the current one and its gbid,
                                    // so a refused upload leaves the bill intact for the next scan.
                                    if(re.getGbid() > 0){
                                        currentBeanLocalGoodsbills = re;
                                        GbidStr = ""+re.getGbid();
                                        upLoadBillProductData();
                                    } else {
                                        handleDialog("上传数据失败");
                                    }
                                }catch (Exception e){
                                    // A reply the manager cannot parse ends the chain here with a
                                    // toast.
                                    MyDialog.dismissProgressDialog();
                                    MyDialog.showToast(ScanActivity.this,"提交单据失败");
                                }
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 提交所有产品
     */
    private void upLoadBillProductData(){
        // Posts every product row of the bill with the new GbidStr. With no product rows, it goes
        // straight to the code upload.
        List<BeanLocalGoodsBillsProduct> newAry = new ArrayList<BeanLocalGoodsBillsProduct>();
        String sql1 = " BillsID = ?";
        newAry = DataSupport.select().where(sql1, String.valueOf(BillIdStrR)).find(BeanLocalGoodsBillsProduct.class);
        if(newAry.size() != 0){
            Map<String,String> newMap =  HandleJsonUpdateManager.getInstance().handleUpLoadBillProductData(newAry,GbidStr);

            MyDialog.showProgressDialog(this,"","上传中...");
            OkHttpUtils.post()
                    .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitProductBills)
                    .params(newMap)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            MyDialog.dismissProgressDialog();
                            MyDialog.showToast(ScanActivity.this,"网络连接失败");

                        }

                        @Override
                        public void onResponse(Call call, String s) {
                            try {
                                // The reply must parse as XML, and the feature set on the reader
                                // rejects DOCTYPE declarations. Any parse error goes to the catch,
                                // and the chain stops before the code upload.
                                SAXReader reader = new SAXReader();
                                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                                Document document = reader.read(new StringReader(s));
                                document.getRootElement();
                                // Result code 12, with extra three set to "123", is left for the
                                // screen that started this one. It is set before the codes are
                                // sent.
                                Intent intent = new Intent();
                                intent.putExtra("three","123");
                                setResult(12,intent);

                                upLoadBarCodeData();


                            }catch (Exception e){
                                MyDialog.showToast(ScanActivity.this,"单据产品报错");
                                e.toString();
                            }
                        }
                    });
        } else {
            upLoadBarCodeData();
        }
    }

    /**
     * 提交扫描的条码
     */
    private void upLoadBarCodeData(){
        // An empty list ends a Submit with a message, but lets Done go straight to closing the
        // bill, so a bill can be closed with no new codes.
        if (listAry.size() == 0) {
            if (uploadType.equals("2")) {
                this.UpdateBilltatus();
            } else {
                MyDialog.dismissProgressDialog();
                Toast.makeText(this,"无可上传的条码",Toast.LENGTH_SHORT).show();
            }
        } else {
            MyDialog.showProgressDialog(this,"","上传中...");
            // The manager builds the form from listAry and GbidStr. The same listAry is later
            // passed to the reply handler.
            Map<String,String> newMap =  HandleJsonUpdateManager.getInstance().handleUpLoadBarCodeData(listAry,GbidStr);

            handleUploadCodeBar(newMap);
        }
    }

    // 处理上传条码数据
    private void handleUploadCodeBar(Map<String,String> newMap) {
        // Set before the post so no scan changes listAry while the reply is matched against it.
        // Every reply path clears it through handleDialog except Done's success path, which hands
        // on to UpdateBilltatus.
        isUpLoading = true;
        OkHttpUtils.post()
                .url(
                        AppConfig.Url_Base+AppConfig.Url_Base_Second+ AppConfig.URL_SubmitBarCodeJson
                )
                .params(newMap)
                .build()
                .readTimeOut(AppConfig.Connect_Time)
                .writeTimeOut(AppConfig.Connect_Time)
                .connTimeOut(AppConfig.Connect_Time)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        handleDialog("条码上传失败");
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        try{
                            int Reason = HandleJsonReturnManager.getInstance().handleUpLoadBarCodeDataReturn(listAry,s, typeStr);
                            // The manager's -1 and -99 are the two failures; any other value is
                            // success.
                            if (Reason == -1) {
                                handleDialog("上传数据错误");
                            } else if (Reason == -99) {
                                handleDialog("当前版本已不支持，请升级至最新版本！！");
                            } else {
                                if (uploadType.equals("1")) {
                                    handleDialog("上传完成");
                                    // scanCodeNum is reset only in memory, after handleDialog has
                                    // already drawn the count. The bill's ScanCodeYiF keeps its
                                    // old value until the next save in handleScanCount.
                                    scanCodeNum = 0;
                                } else if (uploadType.equals("2")) {
                                    UpdateBilltatus();
                                    scanCodeNum = 0;
                                }
                            }
                        } catch (Exception e){
                            handleDialog("条码提交报错");
                            e.toString();
                        }
                    }
                });
    }

    /**
     * Every end point of the code upload comes here. It takes scans again and reloads the rows
     * still at CodeStatue "0" for this Pid, so the list follows the stored status, then closes the
     * progress dialog and shows the message.
     */
    private void handleDialog(String msg){
        isUpLoading = false;
        String sql = "Pid = ? and CodeStatue = '0'";
        listAry = DataSupport.select().where(sql, PidStr).find(BeanScanCode.class);
        // A new adapter replaces the old one each time, and handleScanResult then adds to this new
        // listAry.
        adapter = new ScanItemAdapter(this,listAry);
        ScanListview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        scanNumberTextView.setText(getString(R.string.layout_scandNum) + ":" + String.valueOf(scanCodeNumProduct));
        MyDialog.dismissProgressDialog();
        MyDialog.showToast(ScanActivity.this,msg);
    }



    /**
     * 删除条码
     */
    private void deletebarCodeBarCodeData(String BarCodeStr){

        // Sends one code to the server delete endpoint as JsonBarcode, a JSON array holding a
        // single object with BarCode. isUpLoading is set here to block scans and is cleared only
        // in the reply handler.
        isUpLoading = true;
        String deleteing = getResources().getString(R.string.app_deleteing);
        MyDialog.showProgressDialog(this,"",deleteing);

        List<Map<String,String>> JsonAry = new ArrayList<Map<String,String>>();
        Map<String,String> map = new HashMap<String,String>();
        map.put("BarCode",BarCodeStr);
        JsonAry.add(map);
        String s = JSON.toJSON( JsonAry).toString();

        Map<String,String> newMap = new HashMap<String,String>();
        newMap.put("JsonBarcode",s);

        String app_crossing = getResources().getString(R.string.app_crossing);

        MyDialog.showProgressDialog(this,"",app_crossing);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_BarcodeDeleteJson)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ScanActivity.this,getString(R.string.app_deleteBarCodeFail));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        // A reply that parses as XML counts as success, and both counters fall by
                        // one. scanCodeNum is then saved as the bill's ScanCodeYi and
                        // scanCodeNumProduct as the product's YiSaoCodeNum.
                        MyDialog.dismissProgressDialog();
                        isUpLoading = false;
                        try {
                            SAXReader reader = new SAXReader();
                            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            Document document = reader.read(new StringReader(s));
                            document.getRootElement();
                            Intent intent = new Intent();
                            intent.putExtra("three","123");
                            setResult(12,intent);

                            MyDialog.showToast(ScanActivity.this,getString(R.string.app_deleted));
                            Log.i("产品列表--","数据请求成功");
                            scanCodeNum = scanCodeNum - 1;
                            scanCodeNumProduct = scanCodeNumProduct - 1;

                            currentBeanLocalGoodsbills.setScanCodeYi(String.valueOf(scanCodeNum));
                            currentBeanLocalGoodsbills.save();
                            currentBeanLocalGoodsBillsProduct.setYiSaoCodeNum(String.valueOf(scanCodeNumProduct));
                            currentBeanLocalGoodsBillsProduct.save();

                            scanNumberTextView.setText(getString(R.string.layout_scandNum) + ":" + String.valueOf(scanCodeNumProduct));

                            isUpLoading = false;

                        }catch (Exception e){
                            isUpLoading = false;
                            MyDialog.showToast(ScanActivity.this,getString(R.string.app_deleteBarCodeError));
                            e.toString();
                        }
                    }
                });
    }

    //更新单据状态
    private void UpdateBilltatus() {

        // Posts only Gbid to close the bill. On a network error it clears isUpLoading and stays on
        // this screen. On any reply, whether the manager accepts it or not, it opens the list
        // screen for typeStr and finishes.
        Map<String,String> newMap = new HashMap<String,String>();
        newMap.put("Gbid",GbidStr);
        String app_crossing = getResources().getString(R.string.app_crossing);

        MyDialog.showProgressDialog(this,"",app_crossing);
        OkHttpUtils.post()
                .url(AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_UpdateBillsStaues)
                .params(newMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isUpLoading = false;
                        MyDialog.dismissProgressDialog();
                        MyDialog.showToast(ScanActivity.this,getString(R.string.app_updateStatusFailed));
                    }

                    @Override
                    public void onResponse(Call call, String s) {
                        MyDialog.dismissProgressDialog();
                        try {
                            // A reply the manager rejects only changes the toast; the navigation
                            // below still runs.
                            HandleJsonReturnManager.getInstance().handleUpdateBilltatusReturn(s,GbidStr);

                            MyDialog.showToast(ScanActivity.this,getString(R.string.app_finish));

                        }catch (Exception e){
                            MyDialog.showToast(ScanActivity.this,getString(R.string.app_updateStatusFailed));
                            e.toString();
                        }

                        Intent intent;
                        Intent intentreturn;
                        //接收的是哪一个界面的信息 就回到哪一个界面
                        if ("2".equals(typeStr)){
                            intentreturn = new Intent(ScanActivity.this,
                                    OutboundActivity.class);

                            startActivity(intentreturn);
                        }else if("3".equals(typeStr)){
                            intentreturn = new Intent(ScanActivity.this,
                                    ReturnboundActivity.class);
                            startActivity(intentreturn);
                        }else {
                            intent = new Intent(ScanActivity.this,
                                    InboundActivity.class);
                            //从完成界面跳转到入库界面
                            startActivity(intent);
                        }

                        finish();
                    }
                });
    }

    private void ListViewClick(){
        // Single selection: every row is reset to "0" and the tapped one set to "1" for the
        // adapter to draw. The listener reads listAry at click time, which matches the shown
        // adapter because reloads replace both together.
        ScanListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 1.遍历集合  所有的带0
                for (BeanScanCode b : listAry) {
                    b.setSelect("0");
                }
                // 2.点击的选中 根据此处点击地方的位置  把集合中对应位置设置成1
                BeanScanCode B = listAry.get(position);
                B.setSelect("1");

                // 3用用局部变量存一个index
                selectIndex = position;

                // The tapped code becomes the target of the remove button and stays so after a
                // reload, until another row is tapped.
                barCodeDelStr = B.getBarCode();

                // 4.刷新
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Returns to the list screen for typeStr and then finishes. "1" opens Inbound; "2" opens
        // Outbound for a result, with type "2" and BillIdStrR; any other value opens Return.
        // UpdateBilltatus instead sends types other than "2" and "3" to Inbound.
        Intent intent = new Intent(this,ReturnboundActivity.class);
        if(  "1".equals(typeStr) ){

            Intent intent1 = new Intent(this,InboundActivity.class);
            startActivity(intent1);

        }else if( "2".equals(typeStr) ){

            intent = new Intent(this,OutboundActivity.class);
            intent.putExtra("type","2");
            intent.putExtra("BillId",BillIdStrR);
            startActivityForResult(intent,REQUESTCODE); /* 页面跳转 */

        }else {
            startActivity(intent);
        }
        finish();
    }

}
