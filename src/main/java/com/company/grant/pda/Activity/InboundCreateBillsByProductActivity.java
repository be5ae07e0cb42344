/*
 * Creates one inbound bill for a chosen technology entry and stores it only in the local LitePal
 * database; the create path makes no network call. The technology picker answers with result code
 * 5, which fills the button text and technologyIdStr. The date button opens a year-month picker
 * whose choice becomes the bill's CreateTime; until then, today's date is set when the views are
 * created. Create checks the selection and the count, saves the bill, saves a linked product row
 * and finishes with result code 5. A handler parses server XML of the same shape as on the
 * by-product inbound screen.
 */
package com.company.grant.pda.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanGoodsbills;
import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.config.CheckCodeHelper;
import com.lorritra.library.utility.DateYearMonthSelect;
import com.lorritra.library.utility.StringHelper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 创建入库单--按工艺
 */
public class InboundCreateBillsByProductActivity extends BaseActivity {
    @BindView(R.id.createButtonID)
    Button createButton;
    @BindView(R.id.technologyBtnID)
    Button technologyNameBtn;
    @BindView(R.id.numberEditID)
    EditText numberEdit;
    @BindView(R.id.productDateEditID)
    Button productDateEdit; //生产日期
    private ListView listView;
    private List<BeanGoodsbills> listAry = new ArrayList<BeanGoodsbills>();
    /**
     * The technology picker's answer is matched on this code and on result code 5.
     */
    private static final int REQUESTCODE = 0x01; //请求码
    /**
     * Becomes the bill's CreateTime. defaultDate sets it to today at start, and each pick in the
     * date dialog replaces it.
     */
    private String productDate;
    
    /**
     * Stays empty until the picker answers. While empty, Create shows a toast and saves nothing.
     */
    private String technologyIdStr="";  //选中的商品id

    //解析提交单据返回数据
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // When what is 0, obj holds the reply text. Any other what shows a no-data toast.
            switch (msg.what) {
                case 0:
                    try {
                        String xmlStr=msg.obj.toString();
                        SAXReader reader = new SAXReader();
                        // 不加载外部实体
                        reader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                // An empty source in place of null makes external entities and
                                // DTDs resolve to nothing, so they are not fetched.
                                return new InputSource(new StringReader(""));
                            }
                        });
                        Document document = reader.read(new StringReader(xmlStr));
                        Element rootElt = document.getRootElement(); // 获取根节点
                        List<Element> list = rootElt.elements();
                        if(list.size()>0){
                            List<BeanLocalGoodsbills> listAry = new ArrayList<BeanLocalGoodsbills>();
                            for(Element element:list){
                                // Rows are looked for under diffgr:diffgram and then
                                // DocumentElement, and each row must have BillsID, BillsType and
                                // ReturnValue children. A missing child or a non-integer
                                // ReturnValue throws into the catch.
                                if("diffgr:diffgram".equals(element.getQualifiedName())){
                                    List<Element> DiffElementAry = element.elements();
                                    for(Element DiffElementObj:DiffElementAry){
                                        if("DocumentElement".equals(DiffElementObj.getQualifiedName())){
                                            List<Element> DocElementAry = DiffElementObj.elements();
                                            for(Element DocEleObj:DocElementAry){
                                                BeanLocalGoodsbills bean=new BeanLocalGoodsbills();
                                                String BillsIDStr = DocEleObj.element("BillsID").getText();
                                                String BillsTypeStr = DocEleObj.element("BillsType").getText();
                                                String ReturnValueStr = DocEleObj.element("ReturnValue").getText();
                                                int ReturnValue= Integer.parseInt(ReturnValueStr);
                                                if(ReturnValue>0) {
                                                    bean.setGbid(ReturnValue);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            DataSupport.saveAll(listAry);
                        }else{
                            Log.i("产品列表--", "无数据");
                        }
                        Log.i("产品列表--", "数据请求成功");
                    }catch (Exception ex){

                    }
                    break;
                default:
                    Toast.makeText(InboundCreateBillsByProductActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback as well.
            return false;
        }

    });

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_inbound_create_bills_product;
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_incomeWarehouseCreateBill);
        setHeaderView(title,true,false,"",null);
        // Runs once the header is set, so the date button already shows today before the picker is
        // opened and Create always has a date.
        defaultDate();

    }
    @Override
    protected void setListener() {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 is handled here. The name and id are read from the ProductName and
        // ProductId extras, and each answer replaces the previous choice.
        if(resultCode==5){
            if(requestCode==REQUESTCODE){
                String technologyNo = data.getStringExtra("ProductName");
                technologyNameBtn.setText(technologyNo);
                technologyIdStr=data.getStringExtra("ProductId");
            }
        }

    }

    @OnClick({R.id.technologyBtnID,R.id.productDateEditID,R.id.createButtonID})
    public void btnClick(View view){
        // The three buttons share this handler and are told apart by view id.
        switch (view.getId()){
            case R.id.technologyBtnID:
                Log.i("点击", "工艺单");
                Intent intent = new Intent(this,ProductListActivity.class);
                startActivityForResult(intent,REQUESTCODE);
                break;
            case R.id.productDateEditID:
                // The chosen date comes back through mDateSetListener, not through
                // onActivityResult.
                DatePickerDialog dialog = DateYearMonthSelect.showYearMonthDatePickerDialog(InboundCreateBillsByProductActivity.this,mDateSetListener);
                dialog.show();
                break;
                
            case R.id.createButtonID:
                Log.i("点击", "创建");
                // This check runs first, so without a technology neither the count is checked nor
                // anything saved.
                if(StringHelper.isNullOrEmpty(technologyIdStr)){
                    Toast.makeText(this,R.string.app_chooseTechnology,Toast.LENGTH_SHORT).show();
                    return;
                }
                // A blank count defaults to 0. Otherwise the trimmed text goes to
                // CheckIsPureNumber, and text that the check rejects stops Create with a toast.
                String setNumberStr="0";
                if(numberEdit.getText()!=null && !numberEdit.getText().toString().trim().equals("")){
                    setNumberStr=numberEdit.getText().toString().trim();
                }
                boolean numberResult = CheckCodeHelper.CheckIsPureNumber(setNumberStr);
                if(!numberResult){
                    Toast.makeText(this,R.string.app_enterValidNum,Toast.LENGTH_SHORT).show();
                    return;
                }
                
                BeanLocalGoodsbills beanLocalGoodsbills=new BeanLocalGoodsbills();
                beanLocalGoodsbills.setStID(MyApp.shared.getValueByKey("stid")); //组织ID
                beanLocalGoodsbills.setGbid(0); // 产品单id
                // Only one bill is made per click, so the id is R followed by the 17-digit time
                // with no index after it.
                String setBillsIDStr = "R"+getNowTime();
                beanLocalGoodsbills.setBillsID(setBillsIDStr); //单号:R+当前时间
                beanLocalGoodsbills.setBillsType("1"); //单据类别
                beanLocalGoodsbills.setOut_DealerID("0"); //经销商id
                beanLocalGoodsbills.setOut_DealerName(""); //经销商名称
                beanLocalGoodsbills.setBillsStatus("1"); //单据状态码
                // The same checked count is stored here and as CodeNum on the product row.
                beanLocalGoodsbills.setScanCodeNum(setNumberStr);
                beanLocalGoodsbills.setPeoplePhone(MyApp.shared.getValueByKey("AuthorityId")); //下单人电话
                beanLocalGoodsbills.setWareHouseID(MyApp.shared.getValueByKey("Warehouseid")); //仓库id
                beanLocalGoodsbills.setIsEnable(MyApp.shared.getValueByKey("isEnable")); //启用状态
                beanLocalGoodsbills.setOprID(MyApp.shared.getValueByKey("UserID")); //操作者id
                beanLocalGoodsbills.setOutType("0");//出库类型
                beanLocalGoodsbills.setAuditingPeople("");//审单人
                beanLocalGoodsbills.setAuditingStatus("");//审核状态
                beanLocalGoodsbills.setPeople("");//提货人
                // The scanned counter starts at 0 on both the bill and the product row.
                beanLocalGoodsbills.setScanCodeYi("0");
                beanLocalGoodsbills.setTransportType("");//物流类型
                beanLocalGoodsbills.setExChangeType("");//货物去向
                beanLocalGoodsbills.setTransportBills("");//物流单号
                beanLocalGoodsbills.setTransportDriver("");//物流司机
                beanLocalGoodsbills.setDriverPhone("");//司机电话
                // The picked date, or today's default from defaultDate, which ends in a space.
                beanLocalGoodsbills.setCreateTime(productDate);//出库/入库日期
                Calendar c = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dNow = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dNow);
                // OprTime is the moment of the click, formatted as yyyy-MM-dd HH:mm:ss from c.
                String creTimeStr = formatter.format(c.getTime());
                beanLocalGoodsbills.setOprTime(creTimeStr);//操作时间
                beanLocalGoodsbills.setOprIdType("1");
                beanLocalGoodsbills.setGreneNote("");
                // The bill must be saved first: LitePal sets the row id on save, and getId then
                // gives the value stored as GbidSqliteId on the product row.
                beanLocalGoodsbills.save();
                int IdNum =beanLocalGoodsbills.getId();
                
                // Each bill gets one product row, linked back by both BillsID and the bill's local
                // row id. Oid and every counter except CodeNum start at 0.
                BeanLocalGoodsBillsProduct beanLocalGoodsBillsProduct=new BeanLocalGoodsBillsProduct();
                beanLocalGoodsBillsProduct.setBillsID(setBillsIDStr);
                beanLocalGoodsBillsProduct.setGbidSqliteId(IdNum);
                beanLocalGoodsBillsProduct.setProid(technologyIdStr);
                beanLocalGoodsBillsProduct.setOid("0");
                beanLocalGoodsBillsProduct.setCodeNum(setNumberStr);
                beanLocalGoodsBillsProduct.setYiSaoCodeNum("0");
                beanLocalGoodsBillsProduct.setYiSaoNum("0");
                beanLocalGoodsBillsProduct.setZmNum("0");
                beanLocalGoodsBillsProduct.setKuCun("0");
                beanLocalGoodsBillsProduct.save();
                
                Toast.makeText(this,R.string.app_creatSucess,Toast.LENGTH_SHORT).show();
                Intent intentResult = new Intent();
                // The caller sees result code 5 once both rows are saved; the intent carries no
                // extras.
                setResult(5,intentResult);
                finish();
                
                break;
        }
    }
    
    /**
     * The time to the millisecond, zero-padded (yyyyMMddHHmmssSSS), so that bill ids do not repeat.
     */
    public String getNowTime(){
        // The string fields feed only the log line. The return value comes from a later Calendar
        // read, formatted with every field zero-padded, for example month 3 as 03 and millisecond
        // 7 as 007.
        Calendar Cld=Calendar.getInstance();
        String YY=Cld.get(Calendar.YEAR)+"";//取当前年份
        int MM=Cld.get(Calendar.MONTH)+1;//取当前月份
        String strMM=MM+"";
        String DD=Cld.get(Calendar.DAY_OF_MONTH)+"";//取当前天数
        String HH=Cld.get(Calendar.HOUR_OF_DAY)+"";//取当前小时
        String mm=Cld.get(Calendar.MINUTE)+"";//取当前分钟
        String SS=Cld.get(Calendar.SECOND)+"";//取当前秒
        String MI=Cld.get(Calendar.MILLISECOND)+"";//取当前毫秒
        System.out.println(YY+"/"+MM+"/"+DD+"-"+HH+":"+mm+":"+SS+":"+MI);
        Calendar cal=Calendar.getInstance();//初始化Calendar对象
        Date date=cal.getTime();//Calendar --> Date
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }
    
    /**
     * The dialog calls this with a zero-based month and keeps productDate and the button text in
     * step.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The month is shifted by one, and month and day are padded to two digits. For
                    // example, month index 0 with day 9 gives the year followed by -01-09.
                    productDate = String.format("%d-%02d-%02d", year,monthOfYear + 1,dayOfMonth);
                    productDateEdit.setText(productDate);
                }
            };
    
    /**
     * Gives Create a date even if the picker is never opened.
     */
    private void defaultDate() {
        Calendar c = Calendar.getInstance();
        // The pattern ends in a space, so the default text is yyyy-MM-dd followed by a space,
        // which picked dates do not have.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
        productDate = formatter.format(c.getTime());
        productDateEdit.setText(productDate);
    }

}
