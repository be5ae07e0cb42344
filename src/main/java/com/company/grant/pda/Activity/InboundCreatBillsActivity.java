/*
 * Lets the user pick a product and a batch, enter a count, and send inbound bills to the server.
 * Both pickers start with one request code, and their answers are told apart by result code: 2 for
 * a product, 3 for a batch. Each answer fills a button's text and an id field. Create reads the
 * local LitePal tables, builds three BeanLocalGoodsbills from stored settings with ids from
 * getNowTime, turns them into JSON with fastjson and posts them through OkHttpHelper with handler
 * as the reply target. The handler parses the XML reply and saves one local row per returned bill
 * it keeps.
 */
package com.company.grant.pda.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanGoodsbills;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanOnlykind;
import com.company.grant.pda.bean.BeanProducts;
import com.company.grant.pda.config.AppConfig;
import com.company.grant.pda.config.OkHttpHelper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 创建入库单--按产品
 */
public class InboundCreatBillsActivity extends BaseActivity {
    @BindView(R.id.addButtonID)
    Button addButton;
    @BindView(R.id.createButtonID)
    Button createButton;
    @BindView(R.id.productNameBtnID)
    Button productNameBtn;
    @BindView(R.id.batchEditBtnID)
    Button batchEditBtn;
    @BindView(R.id.numberEditID)
    EditText numberEdit;

    private ListView listView;
    private List<BeanGoodsbills> listAry = new ArrayList<BeanGoodsbills>();
    /**
     * Both pickers use this code, so onActivityResult relies on resultCode, not requestCode, to
     * know which picker answered.
     */
    private static final int REQUESTCODE = 0x01; //请求码

    /**
     * Filled only when the product picker returns result code 2; until then it stays empty.
     */
    private String prouctIdStr="";  //选中的商品id
    /**
     * Filled only from the OidId extra that comes back with result code 3.
     */
    private String OidIdStr=""; //选中的批次

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_inbound_creat_bills;
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_incomeWarehouseCreateBill);
        setHeaderView(title,false,false,"",null);
    }
    @Override
    protected void setListener() {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries the ProductName and ProductId extras. Result code 3 carries OidId,
        // which is used both as the batch button text and as the batch id. Any other result code,
        // for example from a cancelled picker, leaves the button texts and id fields unchanged.
        if(resultCode==2){
            if(requestCode==REQUESTCODE){
                String ProductNameStr = data.getStringExtra("ProductName");
                productNameBtn.setText(ProductNameStr);
                prouctIdStr=data.getStringExtra("ProductId");
            }
        }else if(resultCode==3){
            if(requestCode==REQUESTCODE){
                String batchEditStr = data.getStringExtra("OidId");
                batchEditBtn.setText(batchEditStr);
                OidIdStr=data.getStringExtra("OidId");
            }
        }

    }

    /**
     * The four buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.productNameBtnID,R.id.batchEditBtnID,R.id.addButtonID,R.id.createButtonID})
    public void btnClick(View view){
        switch (view.getId()){
            case R.id.productNameBtnID:
                Log.i("点击", "产品名");
                Intent intent = new Intent(this,ProductListActivity.class);
                // The chosen product comes back through onActivityResult with result code 2.
                startActivityForResult(intent,REQUESTCODE);
                break;
            case R.id.batchEditBtnID:
                Log.i("点击", "批次名");
                Intent intent2 = new Intent(this,OnlykindListActivity.class);
                // The chosen batch comes back with result code 3.
                startActivityForResult(intent2,REQUESTCODE);
                break;
            case R.id.addButtonID:
                Log.i("点击", "添加");
                // The texts are trimmed, so a field that holds only spaces counts as blank in the
                // checks below.
                String productStr = productNameBtn.getText().toString().trim();
                String batchEditStr = batchEditBtn.getText().toString().trim();
                String numberEditStr = numberEdit.getText().toString().trim();
                // The blank checks run only when the stored goodsbillsProcess setting equals 1.
                // They go in the order product, batch, count, and the first blank field shows its
                // toast and ends the click.
                String GoodsBillsProcessStr =  MyApp.shared.getValueByKey("goodsbillsProcess");
                if(GoodsBillsProcessStr.equals("1")){  //出入库
                    if(productStr.equals("")){
                        Toast.makeText(this,R.string.app_productNameIsNull,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(batchEditStr.equals("")){
                        Toast.makeText(this,R.string.app_batchIsNull,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(numberEditStr.equals("")){
                        Toast.makeText(this,R.string.app_countIsNull,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                }
                BeanGoodsbills beanGoodsbills = new BeanGoodsbills();
                beanGoodsbills.setOprID(productStr);

                break;
            case R.id.createButtonID:
                Log.i("点击", "创建");
                //自己数据库取产品信息
                List<BeanProducts> beanAry = new ArrayList<BeanProducts>();
                // Takes the first locally stored product; with none stored yet (base data not
                // downloaded) it says so and creates nothing.
                beanAry = DataSupport.findAll(BeanProducts.class);
                if (beanAry.size() == 0) {
                    Toast.makeText(this, R.string.app_productInfoNotExist, Toast.LENGTH_SHORT).show();
                    break;
                }
                BeanProducts beanProducts = beanAry.get(0);
                String proName = beanProducts.getProductID();
                List<BeanOnlykind> beanOnlyAry = new ArrayList<BeanOnlykind>();
                beanOnlyAry = DataSupport.findAll(BeanOnlykind.class);
                List<BeanLocalGoodsbills> newAry = new ArrayList<BeanLocalGoodsbills>();
                // Builds three bills with the same fields. Each bill id is read from the clock
                // and ends in the loop index, so bills made within one millisecond differ.
                for(int i=0;i<3;i++){
                    Map<String,String> maps=new HashMap<String,String>();
                    BeanLocalGoodsbills beanLocalGoodsbills=new BeanLocalGoodsbills();
                    // Organization, phone, warehouse, enable flag and operator come from stored
                    // settings under the keys stid, AuthorityId, Warehouseid, isEnable and UserID.
                    // All three bills get the same values.
                    beanLocalGoodsbills.setStID(MyApp.shared.getValueByKey("stid")); //组织ID
                    // Gbid starts at 0 here. The reply handler builds local rows whose gbid is the
                    // server's positive ReturnValue.
                    beanLocalGoodsbills.setGbid(0); // 产品单id
                    // getNowTime gives 17 zero-padded digits, so this id is "R" followed by 17
                    // digits and the index.
                    String setBillsIDStr = "R"+getNowTime()+i;
                    beanLocalGoodsbills.setBillsID(setBillsIDStr); //单号:R+当前时间
                    beanLocalGoodsbills.setBillsType("1"); //单据类别
                    beanLocalGoodsbills.setOut_DealerID("0"); //经销商id
                    beanLocalGoodsbills.setOut_DealerName(""); //经销商名称
                    beanLocalGoodsbills.setBillsStatus("1"); //单据状态码
                    // The count is sent exactly as typed, without trimming, and every bill in the
                    // batch gets the same text.
                    beanLocalGoodsbills.setScanCodeNum(numberEdit.getText().toString());
                    beanLocalGoodsbills.setPeoplePhone(MyApp.shared.getValueByKey("AuthorityId")); //下单人电话
                    beanLocalGoodsbills.setWareHouseID(MyApp.shared.getValueByKey("Warehouseid")); //仓库id
                    beanLocalGoodsbills.setIsEnable(MyApp.shared.getValueByKey("isEnable")); //启用状态
                    beanLocalGoodsbills.setOprID(MyApp.shared.getValueByKey("UserID")); //操作者id
                    beanLocalGoodsbills.setOutType("0");//出库类型
                    beanLocalGoodsbills.setAuditingPeople("");//审单人
                    beanLocalGoodsbills.setAuditingStatus("");//审核状态
                    beanLocalGoodsbills.setPeople("");//提货人
                    beanLocalGoodsbills.setTransportType("");//物流类型
                    beanLocalGoodsbills.setExChangeType("");//货物去向
                    beanLocalGoodsbills.setTransportBills("");//物流单号
                    beanLocalGoodsbills.setTransportDriver("");//物流司机
                    beanLocalGoodsbills.setDriverPhone("");//司机电话
                    beanLocalGoodsbills.setOprTime("");//操作时间
                    beanLocalGoodsbills.setCreateTime("");//出库/入库日期
                    // OprIdType 1 and BillsType 1 are fixed for every bill made on this screen.
                    beanLocalGoodsbills.setOprIdType("1");
                    beanLocalGoodsbills.setGreneNote("");
                    newAry.add(beanLocalGoodsbills);
                }



                // JSON.toJSON turns the list into a JSON array with one object per bill, and its
                // string form is what gets posted.
                String s = JSON.toJSON(newAry).toString();

                Map<String,String> map=new HashMap<String,String>();
                // The whole array goes in a single form field named JsonBills.
                map.put("JsonBills",s);
                // The URL is built from three AppConfig parts. The reply arrives as a Message on
                // handler, whose callback parses it.
                OkHttpHelper.post(this,AppConfig.Url_Base+AppConfig.Url_Base_Second+AppConfig.URL_SubmitProductBills,map,handler,"登录中...");
                break;
        }
    }

    /**
     * Returns the current local time as yyyyMMddHHmmssSSS with every field zero-padded. For
     * example, month 3 becomes 03 and millisecond 7 becomes 007, so a four-digit year always gives
     * 17 digits. The Calendar fields and the slash-separated format are only printed to the log.
     * The returned text comes from a later Calendar read, so it can be slightly later than the
     * printed values.
     */
    public String getNowTime(){
        Calendar Cld=Calendar.getInstance();
        int YY=Cld.get(Calendar.YEAR);//取当前年份
        int MM=Cld.get(Calendar.MONTH)+1;//取当前月份
        int DD=Cld.get(Calendar.DAY_OF_MONTH);//取当前天数
        int HH=Cld.get(Calendar.HOUR_OF_DAY);//取当前小时
        int mm=Cld.get(Calendar.MINUTE);//取当前分钟
        int SS=Cld.get(Calendar.SECOND);//取当前秒
        int MI=Cld.get(Calendar.MILLISECOND);//取当前毫秒
        System.out.println(YY+"/"+MM+"/"+DD+"-"+HH+":"+mm+":"+SS+":"+MI);
        Calendar cal=Calendar.getInstance();//初始化Calendar对象
        Date date=cal.getTime();//Calendar --> Date
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS");//初始化SimpleDateFormat对象
        System.out.println(sdf.format(date));
        SimpleDateFormat sdfNew=new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdfNew.format(date);
    }

    //解析提交单据返回数据
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // When what is 0, obj holds the reply text. Any other what shows a no-data toast and
            // parses nothing.
            switch (msg.what) {
                case 0:
                    try {
                        String xmlStr=msg.obj.toString();
                        SAXReader reader = new SAXReader();
                        // 不加载外部实体
                        reader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                // Returning an empty source instead of null makes every external
                                // entity and DTD resolve to empty text, so the reader does not
                                // fetch them.
                                return new InputSource(new StringReader(""));
                            }
                        });
                        Document document = reader.read(new StringReader(xmlStr));
                        Element rootElt = document.getRootElement(); // 获取根节点
                        // The expected layout is a root element, then a diffgr:diffgram child,
                        // then DocumentElement, whose children are one row per bill. Children with
                        // other qualified names are skipped at each level.
                        List<Element> list = rootElt.elements();
                        if(list.size()>0){
                            // This local list shadows the activity's listAry field and collects
                            // only the rows from this reply.
                            List<BeanLocalGoodsbills> listAry = new ArrayList<BeanLocalGoodsbills>();
                            for(Element element:list){
                                if("diffgr:diffgram".equals(element.getQualifiedName())){
                                    List<Element> DiffElementAry = element.elements();
                                    for(Element DiffElementObj:DiffElementAry){
                                        if("DocumentElement".equals(DiffElementObj.getQualifiedName())){
                                            List<Element> DocElementAry = DiffElementObj.elements();
                                            for(Element DocEleObj:DocElementAry){
                                                BeanLocalGoodsbills bean=new BeanLocalGoodsbills();
                                                // If a row lacks BillsID, BillsType or ReturnValue,
                                                // element returns null and getText throws. A
                                                // ReturnValue that is not an integer throws in
                                                // parseInt. Either way control jumps to the catch
                                                // before saveAll, so no row from this reply is
                                                // saved.
                                                String BillsIDStr = DocEleObj.element("BillsID").getText();
                                                String BillsTypeStr = DocEleObj.element("BillsType").getText();
                                                String ReturnValueStr = DocEleObj.element("ReturnValue").getText();
                                                int ReturnValue= Integer.parseInt(ReturnValueStr);
                                                // Only a bill with a positive ReturnValue (its gbid)
                                                // is kept.
                                                if(ReturnValue>0) {
                                                    bean.setBillsID(BillsIDStr);
                                                    bean.setBillsType(BillsTypeStr);
                                                    bean.setGbid(ReturnValue);
                                                    listAry.add(bean);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Saves every kept row in one LitePal call. Each saved row carries
                            // only BillsID, BillsType and gbid. If no row had a positive
                            // ReturnValue, the list is empty and nothing is written.
                            DataSupport.saveAll(listAry);
                        }else{
                            Log.i("产品列表--", "无数据");
                        }
                        Log.i("产品列表--", "数据请求成功");
                    }catch (Exception ex){

                    }
                    break;
                default:
                    Toast.makeText(InboundCreatBillsActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false means the message was not consumed here, so Handler's own
            // handleMessage still runs after this callback.
            return false;
        }

    });

}
