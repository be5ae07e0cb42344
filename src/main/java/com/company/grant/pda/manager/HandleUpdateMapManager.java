/*
 * Turns three local bean types (bills, bill products and scan codes) into flat String-to-String
 * maps for upload. Each method fills a new HashMap on every call, so callers may change the result
 * freely. Some fields get a fixed default when the bean value is null or empty, and others are
 * copied as they are, null included. The shared instance holds no state, so calls do not affect
 * each other.
 */
package com.company.grant.pda.manager;

import com.company.grant.pda.bean.BeanLocalGoodsBillsProduct;
import com.company.grant.pda.bean.BeanLocalGoodsbills;
import com.company.grant.pda.bean.BeanScanCode;
import com.lorritra.library.utility.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理上传数据Map集合类
 */
public class HandleUpdateMapManager {

    /**
     * Created lazily by getInstance; the class has no other fields.
     */
    private static HandleUpdateMapManager mInstance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static HandleUpdateMapManager getInstance() {
        if (mInstance == null) {
            synchronized (HandleUpdateMapManager.class) {
                if (mInstance == null) {
                    mInstance = new HandleUpdateMapManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 处理Bean BeanLocalGoodsbills 装为Map
     */
    public Map<String, String> handleBeanLocalGoodsbillsMap(BeanLocalGoodsbills beanLocalGoodsbills) {

        // The keys are the exact parameter names that end up in the map, so renaming a key changes
        // what the receiver of the map gets; values copied without a default may be null, which
        // HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("Gbid", String.valueOf(beanLocalGoodsbills.getGbid()));
        map.put("TransportBills", beanLocalGoodsbills.getTransportBills());

        map.put("OutType", beanLocalGoodsbills.getOutType());
        map.put("GreneNote", beanLocalGoodsbills.getGreneNote());
        map.put("WareHouseID", beanLocalGoodsbills.getWareHouseID());
        map.put("TransportType", beanLocalGoodsbills.getTransportType());
        map.put("ScanCodeNum", beanLocalGoodsbills.getScanCodeNum());
        // A null or empty count is sent as "0" so the field always carries a number.
        String scanCodeYi = beanLocalGoodsbills.getScanCodeYiF();
        if (StringHelper.isNullOrEmpty(scanCodeYi)) {
            scanCodeYi = "0";
        }
        map.put("ScanCodeYi", scanCodeYi);
        map.put("Out_DealerID", beanLocalGoodsbills.getOut_DealerID());
        map.put("Out_DealerName", beanLocalGoodsbills.getOut_DealerName());
        map.put("AuditingStatus", beanLocalGoodsbills.getAuditingStatus());
        map.put("OprID", beanLocalGoodsbills.getOprID());
        map.put("isEnable", beanLocalGoodsbills.getIsEnable());
        map.put("StID", beanLocalGoodsbills.getStID());
        // PeoplePhone and People (below) both take their value from getPeople().
        map.put("PeoplePhone", beanLocalGoodsbills.getPeople());
        map.put("DriverPhone", beanLocalGoodsbills.getDriverPhone());
        map.put("BillsID", beanLocalGoodsbills.getBillsID());
        map.put("BillsStatus", beanLocalGoodsbills.getBillsStatus());
        map.put("OprTime", beanLocalGoodsbills.getOprTime());

        map.put("ExChangeType", beanLocalGoodsbills.getExChangeType());
        map.put("AuditingPeople", beanLocalGoodsbills.getAuditingPeople());
        map.put("BillsType", beanLocalGoodsbills.getBillsType());
        map.put("TransportDriver", beanLocalGoodsbills.getTransportDriver());
        map.put("People", beanLocalGoodsbills.getPeople());
        // A null OutboundType becomes "" so this key always maps to a non-null string.
        String OutboundType = beanLocalGoodsbills.getOutboundType();
        if (StringHelper.isNullOrEmpty(OutboundType)) {
            OutboundType = "";
        }
        map.put("OutboundType", OutboundType);
        // ProductID is always empty in this map, whatever the bean holds.
        map.put("ProductID", "");
        // LoseNum defaults to "0" and CityID below defaults to "", using the same null-or-empty
        // test.
        String lossNum = beanLocalGoodsbills.getLoseNum();
        if (StringHelper.isNullOrEmpty(lossNum)) {
            lossNum = "0";
        }
        map.put("LoseNum", lossNum);

        String cityID = beanLocalGoodsbills.getCityID();
        if (StringHelper.isNullOrEmpty(cityID)) {
            cityID = "";
        }
        map.put("CityID", cityID);
        return map;
    }

    /**
     * 处理Bean BeanLocalGoodsBillsProduct 装为Map
     */
    public Map<String, String> handleBeanLocalGoodsBillsProductMap(BeanLocalGoodsBillsProduct bean, String gbid) {

        // Gbid comes from the caller's argument, not from the bean, so the caller decides which
        // bill the product rows belong to.
        Map<String, String> map = new HashMap<>();
        map.put("BillsID", bean.getBillsID());
        map.put("Gbid", gbid);
        map.put("Proid", bean.getProid());
        map.put("Oid", bean.getOid());
        map.put("CodeNum", bean.getCodeNum());
        map.put("YiSaoNum", bean.getYiSaoNum());
        // YiSaoCodeNum is always "0" here, unlike YiSaoNum, which is copied from the bean.
        map.put("YiSaoCodeNum", "0");
        map.put("zmNum", bean.getZmNum());
        map.put("KuCun", bean.getKuCun());
        return map;
    }

    /**
     * 处理Bean BeanScanCode 装为Map
     */
    public Map<String, String> handleBeanScanCodeMap(BeanScanCode bean) {

        Map<String, String> map = new HashMap<>();
        map.put("Gbid", bean.getGbid());
        map.put("BarCode", bean.getBarCode());
        map.put("BillsType", bean.getBillsType());
        // The bill product id goes out under the key "Proid"; a null value is replaced by an empty
        // string, as is a null oid below.
        String proid = bean.getBillProductID();
        if (proid == null || proid == "") {
            proid = "";
        }
        map.put("Proid", proid);
        String oidId = bean.getOidId();
        if (oidId == null || oidId == "") {
            oidId = "";
        }
        map.put("Oid", oidId);
        return map;
    }
}
