/*
 * Lets the user set the server base address, the default warehouse and a stored date for each of
 * two data types, keeping each choice through MyApp.shared under string keys. createSubViews calls
 * defaultDate, which fills both spinners and shows the stored or default values. After that, every
 * button goes through BtnClick. The two address buttons probe the typed URL with a POST and count
 * only an error that reports HTTP 500 as a live server; the save button also stores the address.
 * The spinner listeners and the date picker write into fields that the save branches read later.
 */
package com.company.grant.pda.Activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanWarehouse;
import com.company.grant.pda.config.AppConfig;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.DateYearMonthSelect;
import com.lorritra.library.view.LorritraSpinner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

import org.litepal.crud.DataSupport;

/**
 * Fields marked BindView are filled by SystemSettingsActivity_ViewBinding, which also routes
 * clicks on the five buttons to BtnClick.
 */
public class SystemSettingsActivity extends BaseActivity {

    @BindView(R.id.sysTestButtonID)
    Button sysTestButton;
    @BindView(R.id.sysSaveAddressButtonID)
    Button sysSaveAddressButton;
    @BindView(R.id.sysSettingWarhouseSaveButtonID)
    Button sysSettingWarhouseSaveButton;
    @BindView(R.id.sysBillsTimeButtonID)
    Button sysBillsTimeButton;
    @BindView(R.id.sysSettingSaveTimeButtonID)
    Button sysSettingSaveTimeButton;
    @BindView(R.id.editBaseUrlID)
    EditText editBaseUrlEdit;

    private LorritraSpinner wsBills;
    private LorritraSpinner wsWarhouse;
    /**
     * Key of the chosen data type, "1" or "2". It starts at "1" in defaultDate and decides which
     * stored key the date button reads and the time save writes.
     */
    private String BillsCode;
    /**
     * wid of the chosen warehouse, or "" when defaultDate finds no warehouse rows. The warehouse
     * save branch refuses to store "".
     */
    private String warhouseCode;
    /**
     * Current date as yyyy-MM-dd, shown when no date is stored for the chosen data type.
     */
    private String todayTime;
    /**
     * Scratch value holding the stored date last read for display; the time save reads the button
     * text instead.
     */
    private String selectTimeStr;


    @Override
    protected int activityLayoutId() {
        return R.layout.activity_system_settings;
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_systemSettings);
        setHeaderView(title, true, false, "", null);
        // defaultDate writes to sysBillsTimeButton, so it needs the bound views to be set already.
        defaultDate();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Sets up both spinners and their first selection. The data-type listener reads todayTime,
     * which is assigned further down; this works because the listener only runs on a later user
     * click.
     */
    public void defaultDate() {

        ////业务数据、零基数据 时间设置
        wsBills = findViewById(R.id.sysBillsTypeButtonID);
        wsBills.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsBills.setWeight(3f, 90f, 14f);
        wsBills.getActvText().setHint("业务数据");
        wsBills.getActvText().setTextSize(16);
        wsBills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching type reloads that type's stored date: key "1" reads BillsDataTime, key
                // "2" reads DataTime, and a null or empty value falls back to today. Any other key
                // leaves the button text unchanged.
                BillsCode = ((SpinnerExt) parent.getItemAtPosition(position)).getValue();
                if (BillsCode.equals("1")) {
                    selectTimeStr = MyApp.shared.getValueByKey("BillsDataTime");
                    if(selectTimeStr==null||selectTimeStr.equals("")){
                        sysBillsTimeButton.setText(todayTime);
                    }else{
                        sysBillsTimeButton.setText(selectTimeStr);
                    }
                } else if (BillsCode.equals("2")) {
                    selectTimeStr = MyApp.shared.getValueByKey("DataTime");
                    if(selectTimeStr==null||selectTimeStr.equals("")){
                        sysBillsTimeButton.setText(todayTime);
                    } else{
                        sysBillsTimeButton.setText(selectTimeStr);
                    }
                }

            }
        });

        // Two fixed entries. bindOrderSpinner passes each map's Key and Value to SpinnerExt as its
        // two constructor arguments.
        List<Map<String, String>> billAry = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("Key", "1");
        map.put("Value", getString(R.string.app_businessData));
        billAry.add(map);
        map = new HashMap<>();
        map.put("Key", "2");
        map.put("Value", getString(R.string.app_basesData));
        billAry.add(map);
        bindOrderSpinner(billAry);
        // The prompt and BillsCode both start at the first entry, so without a click the date
        // shown and the save target belong to key "1".
        wsBills.setPrompt(billAry.get(0).get("Value"));
        BillsCode = billAry.get(0).get("Key");

        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dNow = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dNow);
        // todayTime is formatted from c, a fresh Calendar holding the current time, so month and
        // day are always two digits.
        todayTime = formatter.format(c.getTime());

        // The first display matches the default key "1": the stored BillsDataTime if it is
        // non-empty, else today.
        selectTimeStr = MyApp.shared.getValueByKey("BillsDataTime");

        if(selectTimeStr!=null&&!selectTimeStr.equals("")){
            sysBillsTimeButton.setText(selectTimeStr);
        }else{
            sysBillsTimeButton.setText(todayTime);
        }

        ////仓库设置
        wsWarhouse = findViewById(R.id.sysWarhouseListID);
        wsWarhouse.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsWarhouse.setWeight( 3f, 90f, 14f);
        wsWarhouse.getActvText().setHint("2018-01-01");
        wsWarhouse.getActvText().setTextSize(16);
        // Picking a warehouse only updates warhouseCode; nothing is stored until the warehouse
        // save button is pressed.
        wsWarhouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                warhouseCode = ( (SpinnerExt) parent.getItemAtPosition(position)).getValue();
            }
        });
        List<BeanWarehouse> listAry = new ArrayList<>();
        // All warehouse rows stored through LitePal; this result replaces the empty list built on
        // the line above.
        listAry = DataSupport.findAll(BeanWarehouse.class);
        bindWarehouseSpinner(listAry);

        // The stored warehouse id is compared with each row's wid, and the first match sets the
        // prompt. With no match, the first row is shown and warhouseCode becomes its wid, so
        // saving at once stores that row. An empty table leaves warhouseCode as "".
        warhouseCode = MyApp.shared.getValueByKey("Warehouseid");
        if(listAry.size()>0){
            boolean whFlag = false;
            for (BeanWarehouse bw : listAry) {
                String warhouseCodeTemp = bw.getWid();
                if(warhouseCode.equals(warhouseCodeTemp)) {
                    wsWarhouse.setPrompt(bw.getWarehouseName());
                    whFlag = true;
                    break;
                }
            }
            if(!whFlag){
                wsWarhouse.setPrompt(listAry.get(0).getWarehouseName());
                warhouseCode = listAry.get(0).getWid();
            }
        }else{
            wsWarhouse.setPrompt("");
            warhouseCode = "";
        }


    }
    /**
     * Wraps each map as a SpinnerExt and installs the list on wsBills. A null or empty list gives
     * an empty adapter.
     */
    private void bindOrderSpinner(List<Map<String, String>> billList) {
        List<SpinnerExt> datasource = new ArrayList<>();
        if (billList != null && billList.size() > 0) {
            for (Map<String, String> map : billList) {
                SpinnerExt spinnerExt = new SpinnerExt(map.get("Key"), map.get("Value"));
                datasource.add(spinnerExt);
            }
        }
        com.lorritra.library.assist.ArrayAdapter<SpinnerExt> arrayAdapter = new com.lorritra.library.assist.ArrayAdapter<>(this, R.layout.activity_outbill_bill_item, datasource);
        wsBills.setAdapter(arrayAdapter);
    }
    /**
     * Same as bindOrderSpinner for wsWarhouse, passing wid and then WarehouseName to SpinnerExt.
     */
    private void bindWarehouseSpinner(List<BeanWarehouse> warehouseList) {
        List<SpinnerExt> datasource = new ArrayList<>();
        if (warehouseList != null && warehouseList.size() > 0) {
            for (BeanWarehouse model : warehouseList) {
                SpinnerExt spinnerExt = new SpinnerExt(model.getWid(), model.getWarehouseName());
                datasource.add(spinnerExt);
            }
        }
        com.lorritra.library.assist.ArrayAdapter<SpinnerExt> arrayAdapter = new com.lorritra.library.assist.ArrayAdapter<>(this, R.layout.activity_outbill_bill_item, datasource);
        wsWarhouse.setAdapter(arrayAdapter);
    }

    /**
     * One handler for all five bound buttons, chosen by the clicked view's id.
     */
    @OnClick({R.id.sysTestButtonID,R.id.sysSaveAddressButtonID,R.id.sysSettingWarhouseSaveButtonID,R.id.sysBillsTimeButtonID,R.id.sysSettingSaveTimeButtonID})
    public void BtnClick(View view) {
        switch (view.getId()) {
            ///测试连接
            case R.id.sysTestButtonID:
                final String baseUrl = editBaseUrlEdit.getText().toString().trim() + "/";
                if (HttpUrl.parse(baseUrl) == null) { MyDialog.showToast(this, getString(R.string.app_serverAddressNotExist)); break; }
                String testing = getResources().getString(R.string.app_testing);
                MyDialog.showProgressDialog(SystemSettingsActivity.this, "", testing);

                // An empty POST to the address. The progress dialog opened above is dismissed in
                // both callbacks.
                OkHttpUtils
                        .post()
                        .url(baseUrl)
                        .params(null)
                        .build()
                        .execute(new StringCallback() {
                            // The status is read from the exception's text, so the match depends
                            // on the exact wording "code is : 500".
                            public void onError(Call call, Exception e) {
                                String s = e.toString();
                                MyDialog.dismissProgressDialog();
                                // Only the service's answer to a POST on its root, HTTP 500, counts
                                // as success; a 404, a refused connection or a timeout do not.
                                if (!s.contains("code is : 500")) {
                                    MyDialog.showToast(SystemSettingsActivity.this, getString(R.string.app_serverAddressNotExist));
                                } else {
                                    MyDialog.showToast(SystemSettingsActivity.this, getString(R.string.app_testSucess));
                                }
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    MyDialog.dismissProgressDialog();
                                    // A 2xx is not the service's answer (that is a 500, above).
                                    MyDialog.showToast(SystemSettingsActivity.this, getString(R.string.app_serverAddressNotExist));
                                }catch (Exception e){

                                }
                            }
                        });
                break;
            ///保存地址
            case R.id.sysSaveAddressButtonID:
                // Same probe as the test branch. Here each failure toast also says that nothing
                // was stored.
                final String baseUrl1 = editBaseUrlEdit.getText().toString().trim() + "/";
                if (HttpUrl.parse(baseUrl1) == null) { MyDialog.showToast(this, getString(R.string.app_serverAddressNotExistAndNoSave)); break; }
                String testing2 = getResources().getString(R.string.app_testing);
                MyDialog.showProgressDialog(SystemSettingsActivity.this, "", testing2);

                OkHttpUtils
                        .post()
                        .url(baseUrl1)
                        .params(null)
                        .build()
                        .execute(new StringCallback() {
                            public void onError(Call call, Exception e) {
                                String s = e.toString();
                                MyDialog.dismissProgressDialog();
                                if (!s.contains("code is : 500")) {
                                    MyDialog.showToast(SystemSettingsActivity.this, getString(R.string.app_serverAddressNotExistAndNoSave));
                                } else {
                                    // On a 500 the address is stored under SET_URL and under the
                                    // key named by AppConfig.Url_Base's current value, and only
                                    // then is Url_Base set to the new address. Because the save
                                    // runs first, that key is the previous base URL.
                                    MyApp.shared.saveValueByKey("SET_URL", baseUrl1);
                                    MyApp.shared.saveValueByKey(AppConfig.Url_Base, baseUrl1);
                                    if (!baseUrl1.equals("")) {
                                        AppConfig.Url_Base = baseUrl1;
                                    }
                                    Toast.makeText(SystemSettingsActivity.this, R.string.app_saveSucess, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResponse(Call call, String s) {
                                try {
                                    MyDialog.dismissProgressDialog();
                                    // A 2xx is not the service's answer (that is a 500, above), so
                                    // nothing is saved, and the toast says so.
                                    MyDialog.showToast(SystemSettingsActivity.this, getString(R.string.app_serverAddressNotExistAndNoSave));
                                }catch (Exception e){
                                }
                            }
                        });
                break;
            ///仓库保存
            case R.id.sysSettingWarhouseSaveButtonID:
                // warhouseCode is "" when defaultDate found no warehouse rows; in that case
                // nothing is saved.
                if(warhouseCode.equals("")) {
                    Toast.makeText(this, R.string.app_noSaveWarehouseData, Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    MyApp.shared.saveValueByKey("Warehouseid", warhouseCode);
                    Toast.makeText(this, R.string.app_saveSucess, Toast.LENGTH_SHORT).show();
                    break;
                }
            //业务数据__编辑时间
            case R.id.sysBillsTimeButtonID:
                // Opens the picker. The chosen date reaches the button through mDateSetListener
                // and is stored only by the time save button.
                DateYearMonthSelect.showYearMonthDatePickerDialog(this, mDateSetListener).show();
                Button buttonTime = findViewById(R.id.sysBillsTimeButtonID);
                // Hides any soft keyboard the base URL field may have opened, using the button's
                // window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(buttonTime.getWindowToken(), 0);
                break;
            //业务数据、零基数据__时间保存
            case R.id.sysSettingSaveTimeButtonID:
                // The button text is saved under the key for the current BillsCode, so the date
                // belongs to whichever type the spinner shows at save time. The success toast
                // follows either branch.
                if(BillsCode.equals("1")) {
                    String timeStr = sysBillsTimeButton.getText().toString();
                    MyApp.shared.saveValueByKey("BillsDataTime", timeStr);
                }else if(BillsCode.equals("2")){
                    String timeStr = sysBillsTimeButton.getText().toString();
                    MyApp.shared.saveValueByKey("DataTime", timeStr);
                }
                Toast.makeText(this, R.string.app_saveSucess, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so month 0 and day 5 end the text with "-01-05". %02d
            // pads both to two digits.
            String seDateTime = String.format("%d-%02d-%02d", year, ((monthOfYear + 1)), dayOfMonth);
            sysBillsTimeButton.setText(seDateTime);
        }

    };

}
