/*
 * Runs one SOAP 1.1 call to the PDA web service on whatever thread executes it and reports the
 * outcome to a Handler. The caller sets the method name and the parameter map before running.
 * getWebServiceInfo then builds the endpoint from AppConfig and sends each map entry as a request
 * property. It posts what 1 with the whole reply, what -1 with a credentials message, or
 * AppConfig.NETWORK_ANOMALY when no SOAP object came back. Each of those paths also closes the
 * shared OkHttpHelper progress dialog.
 */
package com.company.grant.pda.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BaseRunnableWS implements Runnable{
    private Context mContext;
    private Handler mHandler;


    /**
     * Stops overlapping runs of the same instance; it is cleared at the end of getWebServiceInfo
     * so the object can be run again.
     */
    private boolean isThreadRunning = false;
    private String interName;
    private HashMap<String, String> params;

    public BaseRunnableWS(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setInterName(String interName) {
        this.interName = interName;
    }

    @Override
    public void run() {
        if (!isThreadRunning) {
            isThreadRunning = true;
            //启动线程
            getWebServiceInfo();
        }
    }

    public void getWebServiceInfo() {
        //webservice的地址
        String serverUrl = AppConfig.Url_Base.replaceFirst("WebServicePDA\\.asmx/?$", "")+AppConfig.URL_END+interName;
        String nameSpace = AppConfig.URL_Name_Space;
        String methodName = interName;
        String soapAction = nameSpace + methodName;
        SoapObject request = new SoapObject(nameSpace, methodName);

        // params must be set before running; each entry becomes one request property, in the map's
        // iteration order.
        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            request.addProperty(entry.getKey(), entry.getValue());
        }
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        soapEnvelope.bodyOut = request;
        // dotNet = true makes ksoap2 encode the parameters in the form an ASP.NET .asmx service
        // reads.
        soapEnvelope.dotNet = true;
        HttpTransportSE httpTransportSE = new HttpTransportSE(serverUrl);
        try {
            httpTransportSE.call(soapAction, soapEnvelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A SOAP fault is no answer either, like a failed call.
        SoapObject response = soapEnvelope.bodyIn instanceof SoapObject ? (SoapObject) soapEnvelope.bodyIn : null;

        if(response != null){
            // The reply's first property is the method result. Its second child is tested for
            // content, and the text anyType{} that ksoap2 prints for an empty element is treated
            // as a failed login.
            SoapObject soapObject = (SoapObject) response.getProperty(0);
            String str = soapObject.getProperty(1).toString();
            if(str!= null && !str.equals("anyType{}")){
                OkHttpHelper.stopDialogProgress();
                mHandler.sendMessage(Message.obtain(mHandler, 1, response));
            }else{
                mHandler.sendMessage(Message.obtain(mHandler, -1, "用户名或者密码不正确"));
                OkHttpHelper.stopDialogProgress();
            }
        }else{
            mHandler.sendMessage(Message.obtain(mHandler, AppConfig.NETWORK_ANOMALY, "当前网络异常，请检查网络稍后再试"));
            OkHttpHelper.stopDialogProgress();

        }

        isThreadRunning = false;
    }


}
