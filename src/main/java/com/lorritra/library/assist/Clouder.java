/*
 * Posts form parameters or files over HTTP through helper classes and turns the JSON reply into a
 * Result built from its returnCode, returnMsg, returnData and RequestCode fields. Each post
 * overload passes its arguments on to the five-argument one, which defaults to no receiver and
 * UTF-8. The outcome can also be forwarded to an attached receiver: an AsyncWorker (attachParam is
 * an Object[] of id and tag), a Handler, or a Handler.Callback (attachParam is an optional Integer
 * message code). For an AsyncWorker, the value it returns replaces the data in the Result. An
 * empty reply gives status -9 from post but null from postFiles.
 */
package com.lorritra.library.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorritra.library.R;
import com.lorritra.library.utility.CloudHelper;
import com.lorritra.library.utility.FileHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.StringHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 与云端打交道的统一处理类
 * 
 */
public class Clouder {
	/**
	 * -9 marks an empty reply; -2 is turned into status 0 with null data before it reaches an
	 * AsyncWorker.
	 */
	public final static int ERROR_STATUS2=-2;
	public final static int ERROR_STATUS1=-1;
	public final static int ERROR_STATUS9=-9;
	private Context context;
	
	/**
	 * The context is used only to look up message strings; with a null context those messages are
	 * empty.
	 */
	public Clouder(Context context){
		this.context=context;
	}
	public Context getContext() {
		return context;
	}
	
	/**
	 * 用POST方法获取数据
	 * @param targetUrl
	 * @param params
	 * @return
	 */
	public Result post(String targetUrl,Map<String,String> params){
		return post(targetUrl,params,null,null);
	}
	
	/**
	 * 用POST方法获取数据
	 * @param targetUrl
	 * @param params
	 * @return
	 */
	public Result post(String targetUrl,Map<String,String> params,String charset){
		return post(targetUrl,params,null,null,charset);
	}
	/**
	 * 用POST方法获取数据
	 * @param targetUrl
	 * @param params
	 * @param attachObj
	 * @param attachParam
	 * @return 结果
	 */
	public Result post(String targetUrl,Map<String,String> params,Object attachObj,Object attachParam){
		return post(targetUrl,params,attachObj,attachParam, "UTF-8");
	}
	
	
	/**
	 * 用POST方法获取数据
	 * @param targetUrl
	 * @param params
	 * @param attachObj
	 * @param attachParam
	 * @param charset 编码方式
	 * @return 结果
	 */
	public Result post(String targetUrl,Map<String,String> params,Object attachObj,Object attachParam,String charset){
		// On a null or empty reply, no JSON is parsed, the receiver is told there was no response,
		// and the Result gets status -9, so isSuccess is false.
		String result=CloudHelper.getStringDataOfCloudByPostMap(targetUrl, params, charset);
		Result rs;
		if(StringHelper.isNullOrEmpty(result)){
			doAttachWithNoResult(attachObj,attachParam);
			rs=new Result();
			rs.status=ERROR_STATUS9;
			rs.msg=getString(R.string.server_noreponse);
		}else{
			JSONObject jsonObject = JSONHelper.getJSONObject(result);
			int status=JSONHelper.getInt(jsonObject, "returnCode");
			String message=JSONHelper.getString(jsonObject, "returnMsg");
			Object data=JSONHelper.getObject(jsonObject, "returnData");
			String requestCode=JSONHelper.getString(jsonObject, "RequestCode");
			// For an AsyncWorker this returns what publishResult gave back; for any other
			// receiver, or none, it returns data unchanged.
			Object dataObj=doAttachWithResult(attachObj,attachParam,status,message,data,requestCode);
			rs=new Result();
			rs.data=dataObj;
			rs.status=status;
			rs.msg=message;
			rs.requestCode=requestCode;
		}
		return rs;
	}
	
	/**
	 * 用POST方法提交数据及上传数据文件
	 * @param targetUrl
	 * @param params
	 * @param attachObj
	 * @param attachParam
	 * @return
	 */
	public Result postFiles(String targetUrl,Map<String,String> params,File[] files,String[] fileNameParams,Object attachObj,Object attachParam){
		FileHelper.FormFile[] formFiles=null;
		if(files!=null){
			// fileNameParams is indexed alongside files, so it must be at least as long. Each file
			// is sent under its own name as text/xml.
			formFiles=new FileHelper.FormFile[files.length];
			for(int i=0;i<formFiles.length;i++){
				String fileNameParam=fileNameParams[i];
				formFiles[i]=new FileHelper.FormFile(files[i].getName(),files[i],fileNameParam,"text/xml");
			}
		}
		String result=FileHelper.uploadFileByHttp1(targetUrl, params, formFiles);
		
		Result rs;
		if(StringHelper.isNullOrEmpty(result)){
			doAttachWithNoResult(attachObj,attachParam);
			// Unlike post, an empty reply here yields null, so callers must check for null before
			// calling isSuccess.
			rs=null;
		}else{
			JSONObject jsonObject = JSONHelper.getJSONObject(result);
			int status=JSONHelper.getInt(jsonObject, "returnCode");
			String message=JSONHelper.getString(jsonObject, "returnMsg");
			Object data=JSONHelper.getObject(jsonObject, "returnData");
			String requestCode=JSONHelper.getString(jsonObject, "RequestCode");
			Object dataObj=doAttachWithResult(attachObj,attachParam,status,message,data,requestCode);
			rs=new Result();
			rs.data=dataObj;
			rs.status=status;
			rs.msg=message;
			rs.requestCode=requestCode;
		}
		return rs;
	}
	
	/**
	 * Reports "no response" to the receiver: an AsyncWorker gets an error with its id and tag, a
	 * Handler gets a queued message with what -9, and a Callback is invoked at once on the calling
	 * thread.
	 */
	protected void doAttachWithNoResult(Object attachObj,Object attachParam){
		if(attachObj!=null){
			if(attachObj instanceof AsyncWorker){
				// attachParam must be an Object[] with a String id at index 0 and a tag at index
				// 1, or the cast or index access throws.
				String tempId=(String)((Object[])attachParam)[0];
				Object tag=((Object[])attachParam)[1];
				((AsyncWorker)attachObj).publishResultError(tempId, getString(R.string.server_noreponse),tag);
			}else if(attachObj instanceof Handler){
				Handler handler=(Handler)attachObj;
				Message msg=Message.obtain(handler, ERROR_STATUS9, getString(R.string.server_noreponse));
				handler.sendMessage(msg);
			}else if(attachObj instanceof Handler.Callback){
				Handler.Callback callback=(Handler.Callback)attachObj;
				Message msg=new Message();
				msg.what=ERROR_STATUS9;
				msg.obj=getString(R.string.server_noreponse);
				callback.handleMessage(msg);
			}
		}
	}
	
	protected Object doAttachWithResult(Object attachObj,Object attachParam,int status,String message,Object data,String requestCode){
		if(attachObj!=null){
			if(attachObj instanceof AsyncWorker){
				String tempId=(String)((Object[])attachParam)[0];
				Object tag=((Object[])attachParam)[1];
				// Only the local copy changes, so the Result keeps -2 and still counts as a
				// failure even though the AsyncWorker was told 0.
				if(status==ERROR_STATUS2){
					status=0;
					data=null;
				}
				data=((AsyncWorker)attachObj).publishResult(tempId, status, message, data, requestCode,tag);
			}else if(attachObj instanceof Handler){
				Handler handler=(Handler)attachObj;
				int what=status;
				// A non-negative status is replaced by the Integer in attachParam; a negative one
				// is sent as is. For example, status 0 with attachParam 5 sends what 5, while
				// status -1 sends what -1. obj is always {message, data}.
				if(status>=0 && attachParam!=null){
					what=(Integer)attachParam;
				}
				Message msg=Message.obtain(handler, what, new Object[]{message,data});
				handler.sendMessage(msg);
			}else if(attachObj instanceof Handler.Callback){
				Handler.Callback callback=(Handler.Callback)attachObj;
				int what=status;
				if(status>=0 && attachParam!=null){
					what=(Integer)attachParam;
				}
				Message msg=new Message();
				msg.what=what;
				msg.obj=new Object[]{message,data};
				callback.handleMessage(msg);
			}
		}
		return data;
	}
	
	/**
	 * 返回结果
	 * 
	 */
	public static class Result{
		public int status;
		public String msg;
		public String requestCode;
		public Object data;
		
		/**
		 * Any status of 0 or more counts as success, so -1, -2 and -9 are failures.
		 */
		public boolean isSuccess(){
			return status>=0;
		}
	}
	
	protected String getString(int resId){
		// Returns an empty string when no context was given.
		return context == null ? "" : context.getResources().getString(resId);
	}
	
}
