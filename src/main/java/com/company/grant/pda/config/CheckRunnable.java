/*
 * Sends the stored pdaName and pdaPwd in a SOAP 1.2 call to the method named by interName. It
 * reads the reply's data set into a list of Info objects and posts that list to the Handler with
 * what 1. Setters must be called before run, and the request carries only pdaName and pdaPwd. A
 * missing reply or a SOAP fault posts AppConfig.NETWORK_ANOMALY instead. The isThreadRunning flag
 * keeps one instance from running twice at once.
 */
package com.company.grant.pda.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckRunnable implements Runnable{
    private Context mContext;
    private Handler mHandler;
    /**
     * Set on entry to run and cleared on both exits of start, so the same instance can be run
     * again afterwards.
     */
    private boolean isThreadRunning = false;
    private String interName;
    private String cartonCode;
    private String code;
    private String pdaName;
    private String pdaPwd;
    private String oldCode;
    private String ip;
    private String port;
    private String newCode;

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public void setNewCode(String newCode) {
        this.newCode = newCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPdaName(String pdaName) {
        this.pdaName = pdaName;
    }

    public void setPdaPwd(String pdaPwd) {
        this.pdaPwd = pdaPwd;
    }

    public void setCartonCode(String cartonCode) {
        this.cartonCode = cartonCode;
    }

    public CheckRunnable(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }


    public void setInterName(String interName) {
        this.interName = interName;
    }

    @Override
    public void run() {
        if (!isThreadRunning) {
            isThreadRunning = true;
            //启动线程
            start();
        }
    }

    private void start(){
        final String nameSpace = "http://tempuri.org/";
        String methodName = interName;
        // The host here is fixed in code rather than taken from AppConfig.Url_Base; the method
        // name goes in the op query parameter.
        String serverUrl = "http://tempuri.org/WebServicePDA.asmx?op="+interName;

        final String soapAction = nameSpace + methodName;
        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        soapObject.addProperty("pdaName", pdaName);
        soapObject.addProperty("pdaPwd", pdaPwd);
        //实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
        SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        soapSerializationEnvelope.bodyOut = soapObject;
        soapSerializationEnvelope.setOutputSoapObject(soapObject);
        //设置是否调用的是.Net开发的WebService
        soapSerializationEnvelope.dotNet = true;

        // 40000 is the transport timeout in milliseconds.
        final HttpTransportSE ht = new HttpTransportSE(serverUrl,40000);
        try {
            ht.call(soapAction,soapSerializationEnvelope);
        } catch (Exception e) {
            LogHelper.exportLog(CommonHelper.getCName(new Exception()),CommonHelper.getMName(new Exception()),e.getMessage(),true);
        }
        // No reply (the error is logged above) or a SOAP fault: there is nothing to read.
        if (!(soapSerializationEnvelope.bodyIn instanceof SoapObject)) {
            mHandler.sendMessage(Message.obtain(mHandler, AppConfig.NETWORK_ANOMALY, "当前网络异常，请检查网络稍后再试"));
            isThreadRunning = false;
            return;
        }

        SoapObject object = (SoapObject) soapSerializationEnvelope.bodyIn;
        // The reply is read as PDAUserResult, then property 1 (the diffgram), then its property 0
        // (the data set), whose children are rows. The result name is fixed here whatever
        // interName is.
        SoapObject mSoapObject = (SoapObject) object.getProperty("PDAUserResult");
        SoapObject diffgramObject = (SoapObject) mSoapObject.getProperty(1);
        SoapObject dataSetObject = (SoapObject) diffgramObject.getProperty(0);
        List<Info> temps = new ArrayList<>();
        // Each row yields one Info: the first two columns are read by position and EuserName by
        // name. Example: three rows give a list of three; zero rows give an empty list that is
        // still posted with what 1.
        for(int i=0;i<dataSetObject.getPropertyCount();i++){
            SoapObject mSoapObject_Info = (SoapObject) dataSetObject.getProperty(i);
            Info mInfo = new Info();
            mInfo.setStation((mSoapObject_Info.getProperty(0)).toString());
            mInfo.setStatis((mSoapObject_Info.getProperty(1)).toString());
            mInfo.setTest((mSoapObject_Info.getProperty("EuserName")).toString());
            temps.add(mInfo);
        }
        mHandler.sendMessage(Message.obtain(mHandler, 1, temps));

        isThreadRunning = false;
    }

}
