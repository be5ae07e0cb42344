/*
 * Turns the XML replies of the upload web service into changes in the local database. Each handler
 * parses the reply with a reader whose entity lookups return empty text, walks the rows under
 * diffgr:diffgram and then DocumentElement, and applies them through LitePal. Bills receive their
 * server Gbid, scanned codes are marked as uploaded or removed, and after the final status update
 * the uploaded codes and any emptied bill are deleted. The bill handlers rely on each echoed
 * BillsID already existing locally, and the cleanup handler relies on the Gbid written earlier by
 * a bill handler.
 */
package com.company.grant.pda.manager;

import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.company.grant.pda.config.TimeHelper;
import com.company.grant.pda.config.TxtHelper;
import com.company.grant.pda.utils.ElementUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.litepal.crud.DataSupport;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 解析和处理返回数据的管理类
 */
public class HandleJsonReturnManager {

    private static HandleJsonReturnManager mInstance;
    public HandleJsonReturnManager(){}

    /**
     * Lazily creates the shared instance. The second null check inside the class lock stops two
     * threads that both saw null from building two instances.
     */
    public static HandleJsonReturnManager getInstance(){
        if (mInstance == null){
            synchronized (HandleJsonReturnManager.class){
                if(mInstance == null){
                    mInstance = new HandleJsonReturnManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * External DTD or entity references in the reply resolve to an empty stream, so parsing never
     * reads anything beyond the reply string itself.
     */
    private SAXReader createReader() {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return reader;
    }

    /**
     * 上传单据返回的数据
     * @throws DocumentException
     */
    public BeanLocalGoodsbills handleUpLoadBillDataReturn(String xml) throws DocumentException {
        // Handles the reply to a bill upload. The result is the last local bill that received a
        // positive ReturnValue. If no row qualifies, or the root has no children, the result is a
        // fresh unsaved bean. If any row carries -99, the result is null.
        String BillsIDStr;
        String ReturnValueStr;
        String Out_DealerID;

        SAXReader reader = createReader();
        Document document = reader.read(new StringReader(xml));
        Element root = document.getRootElement();
        List<Element> list = root.elements();
        BeanLocalGoodsbills bean=new BeanLocalGoodsbills();
        if(list.size()>0){
            for (Element element:list){
                // Only rows under diffgr:diffgram and then DocumentElement are read. Other
                // children of the root, and other children of the diffgram, are ignored.
                if("diffgr:diffgram".equals(element.getQualifiedName())){
                    Iterator elementDiff = element.elements().iterator();
                    while (elementDiff.hasNext()) {
                        Element elementNew = (Element) elementDiff.next();
                        if ("DocumentElement".equals(elementNew.getQualifiedName())) {
                            Iterator  elementDoc = elementNew.elements().iterator();
                            while (elementDoc.hasNext()) {
                                Element elementTemp = (Element) elementDoc.next();
                                // BillsID and ReturnValue must both be present. A missing element
                                // or a non-numeric value throws out of the method, and rows before
                                // it stay saved.
                                BillsIDStr= elementTemp.element("BillsID").getText();
                                ReturnValueStr= elementTemp.element("ReturnValue").getText();
                                Out_DealerID= ElementUtils.handleElement(elementTemp.element("Out_DealerID"));
                                int ReturnValue=Integer.parseInt(ReturnValueStr);
                                // A positive ReturnValue is the server Gbid for the bill. Zero and
                                // negative values other than -99 leave the local bill untouched.
                                if(ReturnValue>0) {
                                    // The bill must already be stored locally under the echoed
                                    // BillsID. An empty result makes get(0) throw.
                                    List<BeanLocalGoodsbills> billAry= DataSupport.select().where("BillsID = ?",BillsIDStr).find(BeanLocalGoodsbills.class);
                                    bean=billAry.get(0);

                                    bean.setGbid(ReturnValue);
                                    // The bill is saved with ScanCodeYiF set to "0" and the dealer
                                    // id taken from the reply.
                                    bean.setScanCodeYiF("0");
                                    bean.setOut_DealerID(Out_DealerID);
                                    bean.save();
                                }else if(ReturnValue==-99){
                                    // On -99 the method returns at once, so updates saved for
                                    // earlier rows remain in the database.
                                    return  null;
                                }
                            }
                        }
                    }
                }
            }
            return bean;
        }
        return bean;
    }

    /**
     * 上传单据再进行产品操作
     * @throws DocumentException
     */
    public List<Map<String,String>> handleUpLoadBillDataReturnList(String xml) throws DocumentException {
        // Handles the same bill-upload reply, but collects one map per acknowledged bill for the
        // product upload that follows. The caller gets null on -99, and an empty list when nothing
        // was acknowledged.
        String BillsIDStr;
        String ReturnValueStr;
        List<Map<String,String>> billsAry = new ArrayList<Map<String,String>>();
        Map<String,String> newMap;
        SAXReader reader = createReader();
        Document document = reader.read(new StringReader(xml));
        Element root = document.getRootElement();
        List<Element> list = root.elements();
        BeanLocalGoodsbills bean;
        bean=new BeanLocalGoodsbills();
        if(list.size()>0){
            for (Element element:list){
                if("diffgr:diffgram".equals(element.getQualifiedName())){
                    Iterator elementDiff = element.elements().iterator();
                    while (elementDiff.hasNext()) {
                        Element elementNew = (Element) elementDiff.next();
                        if ("DocumentElement".equals(elementNew.getQualifiedName())) {
                            Iterator  elementDoc = elementNew.elements().iterator();
                            while (elementDoc.hasNext()) {
                                Element elementTemp = (Element) elementDoc.next();
                                BillsIDStr= elementTemp.element("BillsID").getText();
                                ReturnValueStr= elementTemp.element("ReturnValue").getText();
                                int ReturnValue=Integer.parseInt(ReturnValueStr);
                                if(ReturnValue>0) {
                                    List<BeanLocalGoodsbills> billAry= DataSupport.select().where("BillsID = ?",BillsIDStr).find(BeanLocalGoodsbills.class);
                                    bean=billAry.get(0);
                                    bean.setGbid(ReturnValue);
                                    bean.save();
                                    // Each map holds the BillsID and the Gbid as the raw
                                    // ReturnValue text. For example, a row with BillsID B1 and
                                    // ReturnValue 57 gives {BillsID=B1, Gbid=57}.
                                    // HandleJsonUpdateManager reads these two keys back.
                                    newMap=new HashMap<String,String>();
                                    newMap.put("BillsID",BillsIDStr);
                                    newMap.put("Gbid",ReturnValueStr);
                                    billsAry.add(newMap);
                                }else if(ReturnValue==-99){
                                    // Returning null drops the maps collected so far, but the Gbid
                                    // values already saved locally stay.
                                    return  null;
                                }
                            }
                        }
                    }
                }
            }
            return billsAry;
        }
        return billsAry;
    }

    /**
     * 上传条形码返回的数据
     * @throws DocumentException
     */
    public int handleUpLoadBarCodeDataReturn(List<BeanScanCode> listAry, String xml,String typeStr) throws DocumentException {
        // Handles the reply to a barcode upload for the codes in listAry. The result is the Reason
        // of the last row parsed, with 1 meaning success and -2 meaning the barcode is already
        // tied to another bill. A failure to parse the XML itself propagates, while errors after
        // parsing are only printed.
        String gbidStr;
        String barcodeStr;
        // The method returns -1 when the reply has no rows, or when the first row's Reason fails
        // to parse.
        int reason=-1;

        SAXReader reader = createReader();
        Document document = reader.read(new StringReader(xml));
        Element root = document.getRootElement();
        List<Element> list = root.elements();
        try {
            if(list.size()>0){
                for (Element element:list){
                    if("diffgr:diffgram".equals(element.getQualifiedName())){
                        Iterator elementDiff = element.elements().iterator();
                        while (elementDiff.hasNext()) {
                            Element elementNew = (Element) elementDiff.next();
                            if ("DocumentElement".equals(elementNew.getQualifiedName())) {
                                Iterator  elementDoc = elementNew.elements().iterator();
                                while (elementDoc.hasNext()) {
                                    Element elementTemp = (Element) elementDoc.next();
                                    barcodeStr= ElementUtils.handleElement(elementTemp.element("barcode"));
                                    gbidStr= ElementUtils.handleElement(elementTemp.element("gbid"));
                                    String reasonStr = ElementUtils.handleElement(elementTemp.element("Reason"));
                                    reason = Integer.parseInt(reasonStr);
                                    // On success every scanned code in listAry takes the returned
                                    // gbid and CodeStatue "1". That status is the mark that
                                    // handleUpdateBilltatusReturn later deletes by.
                                    if(reason==1) {
                                        String saveCodeBak = "";
                                        for (BeanScanCode beanScanCode : listAry) {
                                            beanScanCode.setGbid(gbidStr);
                                            beanScanCode.setCodeStatue("1");
                                            // Each backup line reads
                                            // gbid,barcode,billsType,billProductID,oidId followed
                                            // by CRLF, with one line per code.
                                            saveCodeBak = saveCodeBak + gbidStr + "," + beanScanCode.getBarCode() + "," + beanScanCode.getBillsType() + "," + beanScanCode.getBillProductID() + "," + beanScanCode.getOidId() + "\r\n";
                                        }
                                        // The file is named after the current time from
                                        // TimeHelper. Each successful row therefore writes its own
                                        // backup file, and a repeat within the same time value
                                        // reuses that name.
                                        String fileName = TimeHelper.getNowTime() + ".txt";
                                        TxtHelper.saveTxt(null, fileName, saveCodeBak);
                                        // Codes are saved only after the backup text is written.
                                        // If saveTxt throws, the catch below skips the save.
                                        DataSupport.saveAll(listAry);

                                    }
                                    else if(reason==-2){
                                        //如果该条码已经与其他的单据关联，需要把本地的该条关联数据去掉
                                        List<BeanScanCode> reAry= DataSupport.select().where("BarCode = ? and BillsType = ?",String.valueOf(barcodeStr),String.valueOf(typeStr)).find(BeanScanCode.class);
                                        if(reAry.size()>0) {
                                            BeanScanCode reBean =reAry.get(0);
                                            reBean.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and the last assigned reason is returned. Changes made for
            // earlier rows are kept.
            e.printStackTrace();
        }
        return reason;
    }

    /**
     * 上传后清理本地已上传的条码和单据
     * @throws DocumentException also when the service did not answer 1 (the bill closed)
     */
    public void handleUpdateBilltatusReturn(String xml ,String GbidStr) throws DocumentException {
        // The reply root must hold exactly "1" after trimming. Anything else throws before any
        // local data is touched.
        if (!"1".equals(createReader().read(new StringReader(xml)).getRootElement().getTextTrim())) {
            throw new DocumentException("bill status not updated: " + xml);
        }
        List<BeanLocalGoodsbills> billsAry=new ArrayList<BeanLocalGoodsbills>();
        //按Gbid查找本地单据
        String gbidArg=String.valueOf(GbidStr);
        // String.valueOf turns a null Gbid into the text "null", which matches no bill, so the
        // method returns without deleting anything.
        List<BeanLocalGoodsbills> gbidBillAry = DataSupport.select().where("Gbid = ?",gbidArg).find(BeanLocalGoodsbills.class);
        if (gbidBillAry.size()==0) {
            return;
        }
        BeanLocalGoodsbills beanBills=gbidBillAry.get(0);
        //将已上传条码都删除
        String uploadedCodeSql=String.format("Pid = '%d' and CodeStatue='1' ",beanBills.getId());
        List<BeanScanCode> uploadedCodeAry = DataSupport.select().where(uploadedCodeSql).find(BeanScanCode.class);
        if (uploadedCodeAry.size()>0) {
            // Uploaded codes are deleted before the remaining codes are counted below. If the
            // order were reversed, the count would include them and the bill would never be
            // removed.
            DataSupport.deleteAll(BeanScanCode.class,uploadedCodeSql);
        }
        //该单据没有剩余条码时删除单据
        List<BeanScanCode> leftCodeAry = DataSupport.select().where("Pid = ?",String.valueOf(beanBills.getId())).find(BeanScanCode.class);
        if(leftCodeAry.size()<=0){
            // Every local bill with this Gbid is deleted, not only the one looked up above.
            DataSupport.deleteAll(BeanLocalGoodsbills.class,"Gbid = ?",gbidArg);
        }
    }

}
