/*
 * Runs conference-call requests against an HTTP service off the calling thread and reports each
 * stage back through a CommunicationCallBack via one shared Handler. Each public call posts
 * onPrepare, then queues a task on a one-thread executor. That task builds form parameters, posts
 * them, calls HttpUtils.getData, posts the raw response, and then posts success or failure parsed
 * from its respResult JSON. Every stage goes through sendMsg, which packs the state's ordinal and
 * payload into a Message that handleMessage decodes back into the matching callback method. The
 * create request also carries a SHA-1 sign built from PlatformImpl's credentials, so
 * PlatformImpl.init should run before it.
 */
package com.galnovex.dudu.communication.impi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovex.dudu.comm.CommunicationConfig;
import com.galnovex.dudu.comm.CommunicationEnum;
import com.galnovex.dudu.comm.CommunicationEnum.CommunicationCallBackState;
import com.galnovex.dudu.communication.iface.Communication;
import com.galnovex.dudu.communication.iface.CommunicationCallBack;
import com.galnovex.dudu.utils.HttpUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CommunicationImpl implements Communication {
	/**
	 * Built eagerly, and the handler field is created during this construction, so the no-argument
	 * Handler binds to the Looper of whichever thread first initializes the class.
	 */
	public static Communication communication = new CommunicationImpl();
	private CommunicationImpl() {};
	
	String TAG = "Communication TAG";
	public static synchronized Communication getInstance() {
		return CommunicationImpl.communication;
	}
	/**
	 * Joins with commas and no spaces, e.g. {"a","b","c"} gives "a,b,c". A one-element array gives
	 * that element alone and an empty array gives "". A null array throws NullPointerException,
	 * which the callers' try blocks turn into onFail.
	 */
	private String joinArray(String[] arrs) {
		StringBuffer sbf = new StringBuffer();
		int n = arrs.length;
		for (int i = 0; i < n; i++) {
			sbf.append(arrs[i]);
			if ((i + 1) != n) {
				sbf.append(",");
			}
		}
		return sbf.toString();
	}
	
	/**
	 * Milliseconds since the epoch as a decimal string; conferenceCreate takes one value and uses
	 * it both in the sign and as the timestamp parameter.
	 */
	private String getTimestamp() {
		   return  String.valueOf(Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Hashes the string's bytes, encoded with the platform default charset, and returns the digest
	 * as 40 lowercase hex characters.
	 */
	public static String SHA1(String paramStr) throws NoSuchAlgorithmException {  
        MessageDigest alg = MessageDigest.getInstance("SHA-1");       
        alg.update(paramStr.getBytes());   
        byte[] bts = alg.digest();  
        String result = "";   
        for (int i = 0; i < bts.length; i++) {   
          // Masking with 0xFF stops negative bytes from sign-extending into eight hex digits, e.g.
          // byte -1 becomes 255 and so "ff".
          String tmp = (Integer.toHexString(bts[i] & 0xFF));   
          // Pads single-digit values so each byte takes two characters: byte 0x0A gives "a",
          // written as "0a".
          if (tmp.length() == 1) {   
            result += "0";   
          }   
          
          
          result += tmp;   
           
        }   
        return result;   
    }   
	
	
	/**
	 * Concatenates identify, temp key and timestamp with no separator before hashing, so the order
	 * of the three parts is part of the signed value.
	 */
	private String getSign (String _accountIdentify,String _keyTemp,String timestamp) throws NoSuchAlgorithmException {
		Log.e("SING PARAN",_accountIdentify + "---"+timestamp);
		return SHA1(_accountIdentify+_keyTemp+timestamp);
	}
	
	
	
    /**
     * Packs one callback stage into a Message: what holds the state's ordinal and obj holds the
     * callback, so handleMessage can recover both. A String, HashMap or Exception payload goes
     * into the bundle under "result". A null payload, or any other type such as a Map that is not
     * a HashMap, leaves that key absent, and the callback then receives null.
     */
    private void sendMsg(CommunicationEnum.CommunicationCallBackState code ,Object data ,CommunicationCallBack callback) {
    	// Called from the requesting thread for onPrepare and from the executor thread for later
    	// stages; the lock makes each build-and-send happen as one step.
    	synchronized (handler) {
    		Message msg = new Message();
			msg.what = code.ordinal();
			msg.obj = callback;
			if( data != null) {
				Bundle bundle = new Bundle();
				if(data instanceof String) {
					bundle.putString("result", String.valueOf(data));
				}else if (data instanceof HashMap) {
					bundle.putSerializable("result", (HashMap<String ,String>)data);
				}else if (data instanceof Exception) {
					bundle.putSerializable("result", (Exception)data);
				}
				msg.setData(bundle);
			}
			handler.sendMessage(msg);
		}
   }
	
	/**
	 * With a core size of one, queued requests run one at a time in submission order, so a slow
	 * request delays the next one.
	 */
	ExecutorService executorService = Executors.newScheduledThreadPool(1);
	/**
	 * Maps a Message from sendMsg back to a callback method by comparing what with each state's
	 * ordinal. Messages without a callback are dropped, and an unmatched ordinal does nothing.
	 */
	Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			int what = msg.what;
			final CommunicationCallBack callback = (CommunicationCallBack)msg.obj;
			if( callback != null ) {
				// String payloads are read back through getSerializable as well, since String
				// implements Serializable.
				Serializable result = msg.getData() != null ? msg.getData().getSerializable("result"):null;
				if(CommunicationCallBackState.onPrepare.ordinal() == what) {
					callback.onPrepare();
				}else if(CommunicationCallBackState.onStartExecution.ordinal() == what) {
					callback.onStartExecution();
				}else if(CommunicationCallBackState.onExecution.ordinal() == what) {
					// onExecution receives the request parameters and onEndExecution receives the
					// response, each as the map sendMsg stored, or null.
					callback.onExecution((Map)result);
				}else if(CommunicationCallBackState.onEndExecution.ordinal() == what){
					callback.onEndExecution((Map)result);
				}else if(CommunicationCallBackState.onRequestFail.ordinal() == what){
					// String.valueOf turns a missing payload into the text "null" rather than a
					// null reference.
					callback.onRequestFail(String.valueOf(result));
				}else if(CommunicationCallBackState.onRequestSuccess.ordinal() == what){
					callback.onRequestSuccess(String.valueOf(result));
				}else if(CommunicationCallBackState.onFail.ordinal() == what){
					callback.onFail((Exception)result);
				}else if(CommunicationCallBackState.onFinallyExecution.ordinal() == what){
					callback.onFinallyExecution();
				}
			}
		};
	};
	
	// {"result":"0","sessionId":"9e485020114648c4dffa5d1a19c4dc5"}
	@Override
	public Communication conferenceCreate(final String fromAccount,final String[] toAccounts,final CommunicationCallBack callback) {
		// Posted before the task is queued, so onPrepare enters the handler queue ahead of every
		// stage the worker posts.
		CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onPrepare, null, callback);
		Log.e("conferenceCreate","conferenceCreate 1");
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					Log.e("conferenceCreate","conferenceCreate 2");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onStartExecution, null, callback);
					Map<String, String> params = new HashMap<String, String>();
					params.put("caller", fromAccount);
					// Callees go over as one comma-joined string, e.g. {"101","102"} becomes
					// "101,102".
					params.put("phones", joinArray(toAccounts));
					params.put("account_identify", PlatformImpl.getInstance().getAccountIdentify());
					params.put("userId", PlatformImpl.getInstance().getUserId());
					String timestamp = getTimestamp();
					// If PlatformImpl.init has not run, the identify and key are null and
					// concatenate as the text "null", so a sign is still produced.
					String sign = getSign(PlatformImpl.getInstance().getAccountIdentify(), PlatformImpl.getInstance().getKeyTemp(),timestamp);
					
					params.put("timestamp",timestamp);
					params.put("sign",sign);
					Log.e("conferenceCreate","conferenceCreate 3");
					Log.e("conferenceCreate操作请求参数",""+params);
					// Passes the parameter map itself, a HashMap, so the callback sees the request
					// as it is about to be sent.
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onExecution, params, callback);
					Map data = HttpUtils.getData(CommunicationConfig.getCommunicationUrl("createConference.do"),params);
					Log.e("conferenceCreate操作返回内容-》》",data.toString());
					Log.e("conferenceCreate","conferenceCreate 4");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onEndExecution, data, callback);
					// The reply body is read from respResult. If that key is absent,
					// String.valueOf yields "null", which JSONObject rejects with a JSONException,
					// and the flow ends in onFail instead.
					JSONObject object = new JSONObject(String.valueOf(data.get("respResult")));
					// Comparing against the literal "0" tolerates a null result. A code of "0"
					// reports sessionId and any other code reports describe. A missing field makes
					// getString throw into onFail.
					if("0".equals(object.getString("result"))) {
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestSuccess, object.getString("sessionId"), callback);
					}else{
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestFail, object.getString("describe"), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, String.valueOf(e.getMessage()));
					Log.e("conferenceCreate","conferenceCreate 7");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFail, e, callback);
				}finally{
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFinallyExecution, null, callback);
				}
			}
		});
		// Returns the singleton at once, before the request has run; results arrive only through
		// the callback.
		return communication;
	}

	// {"result":"0","discripe":"S_0"}
	@Override
	public Communication conferenceAdd(final String sessionId,final String[] calledNbrs,final CommunicationCallBack callback) {
		// Follows the same stage sequence as conferenceCreate but without a sign: only sessionid
		// and a comma-joined calledNbr are sent.
		CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onPrepare, null, callback);
		Log.e("conferenceAdd","conferenceAdd 1");
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					Log.e("conferenceAdd","conferenceAdd 2");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onStartExecution, null, callback);
					Map<String, String> params = new HashMap<String, String>();
					params.put("sessionid", sessionId );
					params.put("calledNbr", joinArray(calledNbrs));
					Log.e("conferenceAdd","conferenceAdd 3");
					Log.e("conferenceAdd操作请求参数",""+params);
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onExecution, params, callback);
					Map data = HttpUtils.getData(CommunicationConfig.getCommunicationUrl("conferenceAdd.do"),params);
					Log.e("conferenceAdd操作返回内容-》》",data.toString());
					Log.e("conferenceAdd","conferenceAdd 4");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onEndExecution, data, callback);
					JSONObject object = new JSONObject(String.valueOf(data.get("respResult")));
					// Success and failure both report the discripe field, so the callback tells
					// them apart only by which method fires.
					if("0".equals(object.getString("result"))) {
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestSuccess, object.getString("discripe"), callback);
					}
					else{
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestFail, object.getString("discripe"), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, String.valueOf(e.getMessage()));
					Log.e("conferenceAdd","conferenceAdd 7");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFail, e, callback);
				}finally{
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFinallyExecution, null, callback);
				}
			}
		});
		return communication;
	}
		
	// {"result":"0","discripe":"S_0"}
	@Override
	public Communication conferenceMinus(final String sessionId,final String[] calledNbrs,final CommunicationCallBack callback) {		
		
		// Mirrors conferenceAdd against conferenceMinus.do, with the same parameters and the same
		// reply handling.
		CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onPrepare, null, callback);
		Log.e("conferenceMinus","conferenceMinus 1");
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					Log.e("conferenceMinus","conferenceMinus 2");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onStartExecution, null, callback);
					Map<String, String> params = new HashMap<String, String>();
					params.put("sessionid", sessionId );
					params.put("calledNbr", joinArray(calledNbrs));
					
					Log.e("conferenceMinus","conferenceMinus 3");
					Log.e("conferenceMinus操作请求参数",""+params);
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onExecution, params, callback);
					Map data = HttpUtils.getData(CommunicationConfig.getCommunicationUrl("conferenceMinus.do"),params);
					Log.e("conferenceMinus操作返回内容-》》",data.toString());
					Log.e("conferenceMinus","conferenceMinus 4");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onEndExecution, data, callback);
					JSONObject object = new JSONObject(String.valueOf(data.get("respResult")));
					if("0".equals(object.getString("result"))) {
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestSuccess, object.getString("discripe"), callback);
					}
					else{
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestFail, object.getString("discripe"), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, String.valueOf(e.getMessage()));
					Log.e("conferenceMinus","conferenceMinus 7");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFail, e, callback);
				}finally{
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFinallyExecution, null, callback);
				}
			}
			
		});
		return communication;
	}

	// {"result":"0","discripe":"S_0"}
	@Override
	public Communication endConference(final String sessionId,final CommunicationCallBack callback) {	
			
		// Sends only the session id; the stages and reply handling match conferenceAdd.
		CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onPrepare, null, callback);
		Log.e("endConference","endConference 1");
		executorService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					Log.e("endConference","endConference 2");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onStartExecution, null, callback);
					Map<String, String> params = new HashMap<String, String>();
					params.put("sessionid", sessionId );
									
					Log.e("endConference","endConference 3");
					Log.e("endConference操作请求参数",""+params);
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onExecution, params, callback);
					Map data = HttpUtils.getData(CommunicationConfig.getCommunicationUrl("endConference.do"),params);
					Log.e("endConference操作返回内容-》》",data.toString());
					Log.e("endConference","endConference 4");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onEndExecution, data, callback);
					JSONObject object = new JSONObject(String.valueOf(data.get("respResult")));
					if("0".equals(object.getString("result"))) {
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestSuccess, object.getString("discripe"), callback);
					}
					else{
						CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onRequestFail, object.getString("discripe"), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.w(TAG, String.valueOf(e.getMessage()));
					Log.e("endConference","endConference 7");
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFail, e, callback);
				}finally{
					CommunicationImpl.this.sendMsg(CommunicationEnum.CommunicationCallBackState.onFinallyExecution, null, callback);
				}
			}	
		});
		return communication;
	}
}
