/*
 * Calls SOAP operations through ksoap2, each on a newly started thread, and turns the JSON text in
 * the reply's "return" property into Android Handler messages whose what code depends on the
 * operation name. Every reply goes through a parser first: DetailData, jsonToList, jsonToList2 or
 * jsonToList4. The parser writes the static fields datacode, question, idcode and passwordcode,
 * and the calling thread reads those fields right after to build its message, so parsing must come
 * before the message is built. Login and Heartbeat replies are also unpacked field by field into
 * one map added to a caller's list, and into CarSet. jsonToList3 turns a track array into one list
 * row per point.
 */
package com.solrirel.myyaya.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.solrirel.myyaya.activity.R;
import com.solrirel.myyaya.entity.VhlBaseState;
import com.lidroid.xutils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器交互
 *
 */
public class WebServiceUtils {
	//更新
	private static int msg =0;
	
	/**
	 * Text describing the last parsed reply: the success_state string for Code 1, or a failure
	 * string chosen by Code. A Code not listed in a parser, or a JSONException before the Code
	 * check, leaves the previous value in place. The call methods copy it into msg.obj right after
	 * parsing.
	 */
	static String datacode=null;
	/**
	 * The parsers each declare a local named code, which hides this field inside them. idcode
	 * holds the integer Id from the last DetailData reply. It is reset to 0 on every parse, and
	 * callWebService treats 0 as no Id.
	 */
	static int code=0,idcode=0;
	/**
	 * Password string from the last DetailData reply, reset to null on every parse. For
	 * RestorePasswordSms, a non-empty value selects what 20 in callWebService.
	 */
	static String passwordcode=null;
	/**
	 * Question string from the last DetailData reply, reset to null on every parse. For
	 * GetPasswordSafetyQuestion, a non-empty value selects what 17.
	 */
	static String question=null;
	/**
	 * Reply text for callWebService2 and callWebService4. It is set to null on the calling thread
	 * before the worker starts, then to the "return" property on the worker thread.
	 */
	private static String response;	
	/**
	 * JSON text of the Tracks array from the last LoadSimpleTracks reply. If that parse fails, the
	 * previous value is kept and is still passed to CarSet.set.
	 */
	private static String tracks;
	private static String method;
	
	/**
	 * Used as the fixed thread count of executorService.
	 */
	private static final int MAX_LIMITED_THREAD_NUMBER=100;
	//固定大小的线程池
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(MAX_LIMITED_THREAD_NUMBER);

	/**
	 * Calls the OtherToken service on a new thread that prepares its own Looper and quits it when
	 * done. Results are parsed into the static fields and sent to handler.
	 */
	public static void callWebService0(final String url,
									   final String methodName, final JSONObject data,
									   final Handler handler, final Context context) {
		// The request carries a single property, AData, holding data's JSON text. The envelope is
		// SOAP 1.1 with dotNet set, so ksoap2 writes the body in the form .NET services expect.
		// debug keeps the raw request and response dumps on the transport.
		final HttpTransportSE httpTransportSE = new HttpTransportSE(url);
		final SoapObject request = new SoapObject(
				"urn:OtherTokenIntf-IOtherToken", methodName);
		request.addProperty("AData", data.toString());
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(request);
		soapEnvelope.dotNet = true;
		httpTransportSE.debug = true;

		Thread t =  new Thread() {
			@Override
			public void run() {
				// Gives this worker thread its own message queue, quit on every path so that the
				// thread ends.
				Looper.prepare();
				try {
					// The SOAP action is the namespace, "#" and the method name, for example
					// "urn:OtherTokenIntf-IOtherToken#Login". This call blocks the worker thread
					// until the reply arrives or an exception is thrown.
					httpTransportSE.call("urn:OtherTokenIntf-IOtherToken" + "#"
							+ methodName, soapEnvelope);
					// getResponse is used only to test for a body. The whole bodyIn object is then
					// kept, because the JSON text sits in its "return" property.
					SoapObject result = soapEnvelope.getResponse() != null ? (SoapObject) soapEnvelope
							.bodyIn : null;
					if (result == null) {
						Looper.myLooper().quit();
						return;

					}
					// The "return" property must be a String; the cast fails for any other type.
					String resultstr = (String) result.getProperty("return");
					LogUtils.d("WebServiceUtils.callWebService0()|methodName-"+methodName+"|return"+resultstr);
					int methodType = -1;
					// methodType is 0 for Login and Login2, 2 for SetEngineStart and 1 for every
					// other method. It is passed to DetailData as its method argument.
					if (methodName.equals("Login") || methodName.equals("Login2")) {
						methodType = 0;
					} else if (methodName.equals("SetEngineStart")) {
						methodType = 2;
					} else {
						methodType = 1;
					}
					// A null return string sends nothing to the handler.
					if (resultstr != null) {
						// DetailData runs first because it sets datacode, which becomes msg.obj on
						// the next lines.
						DetailData(resultstr, methodType, handler, context);
						Message msg = new Message();
						msg.obj = datacode;
						// For GetCx580Token, the Token field (an empty string when missing) goes
						// both to CarSet under "token" and into the message bundle under "token".
						// If the reply is not valid JSON, the message is still sent without the
						// bundle.
						if(methodName.equals("GetCx580Token")){
							try {//解析出token
								JSONObject json = new JSONObject(resultstr);
								Bundle bundle = new Bundle();
								String token = json.optString("Token", "");
								bundle.putString("token", token);
								CarSet.set(context,"token", token);
								msg.setData(bundle);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// what is never set in this method, so the handler always receives what 0
						// with datacode as obj.
						handler.sendMessage(msg);
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally{
				}
				Looper.myLooper().quit();
			}
		};
		t.start();

	}

	/**
	 * Calls methodName in the urn:MyYayaIntf-IMyYaya namespace on a new thread and picks the
	 * message by name. For example, GetVerificationCodeSms with the reply {"Code":1,"Id":57} makes
	 * DetailData set idcode to 57, giving obj "57" and what 17. A reply with Code -2 leaves idcode
	 * at 0, giving obj set to the frequent_operation text and what 19.
	 */
	public static void callWebService(final String url,
			final String methodName, final JSONObject data,
			final Handler handler, final Context context) {
		final HttpTransportSE ht = new HttpTransportSE(url);
		final SoapObject soapObject = new SoapObject(
				"urn:MyYayaIntf-IMyYaya", methodName);
		soapObject.addProperty("AData", data.toString());
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = true;
		ht.debug = true;
		Thread t =  new Thread() {

			@Override
			public void run() {

				try {
					// Logs the URL and the full SOAP action before the blocking call.
					LogUtils.d("callWebService()"+".call之前|url-"+url+"methodName-"+"urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName);
					ht.call("urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName, envelope);
					SoapObject result = envelope.getResponse() != null ? (SoapObject) envelope
							.bodyIn : null;
					// With no response body the thread ends without sending any message.
					if (result == null) {
						return;

					}
					String resultstr = (String) result.getProperty("return");
					// 找回密码的返回中含有密码，不写入日志
					LogUtils.d("WebServiceUtils.callWebService()|methodName-"+methodName+"|return"
							+ (methodName.equals("RestorePasswordSms") ? "***" : resultstr));
					int methodType = -1;
					if (methodName.equals("Login") || methodName.equals("Login2")) {
						methodType = 0;
					} else if (methodName.equals("SetEngineStart")) {
						methodType = 2;
					} else {
						methodType = 1;
					}
					if (resultstr != null) {
						DetailData(resultstr, methodType, handler, context);
						Message msg = new Message();
						// datacode is the default obj. The branches below override it, some with
						// the raw reply and some with values DetailData extracted.
						msg.obj = datacode;
						// LoadSimpleTracks always gets what 18. When the Tracks array is empty, so
						// that its text is "[]", obj becomes a fixed notice instead of datacode.
						if (methodName.equals("LoadSimpleTracks")) {
							msg.what = 18;
							try {
								JSONObject mjsonObject= new JSONObject(resultstr);
								JSONArray jsonArray=mjsonObject.getJSONArray("Tracks");
								tracks = jsonArray
										.toString();
								if(tracks.equals("[]")){
									msg.obj="3小时内没有轨迹";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs even after a JSONException, in which case tracks still holds
							// the previous call's value, or null on the first call.
							CarSet.set(context,"Tracks", tracks);
						} else if (methodName.equals("SetEngineStart")) {
							msg.what = 10;
						} else if (methodName.equals("SetSecurityOff")
								|| methodName.equals("SeekVehicle")
								|| methodName.equals("SetSecurityOn")) {
							// The three security and seek commands share what 17 with datacode as
							// obj. The caller tells them apart only by which request it made.
							msg.what = 17;
						} else if (methodName
								.equals("GetPasswordSafetyQuestion")) {
							// DetailData resets question before parsing, so a failure reply always
							// lands on what 19 with the failure text.
							if (question != null && !question.equals("")) {
								msg.obj = question;
								msg.what = 17;
							} else {
								msg.obj = datacode;
								msg.what = 19;
							}

						} else if (methodName.equals("GetBalanceOfSIM")) {
							// Several methods, this one included, send the raw reply string as obj
							// rather than datacode. The handler must parse it itself.
							msg.what = 43;
							msg.obj = resultstr;
						} else if (methodName.equals("SetBrandOfVhl")) {
							msg.what = 41;								
						} else if (methodName.equals("SetHeadPortrait")) {
							msg.what = 42;
						} else if (methodName.equals("GetVerificationCodeSms")) {
							// An Id of 0 in the reply cannot be told apart from a missing Id, and
							// both give what 19.
							if (idcode != 0) {
								msg.obj = idcode + "";
								msg.what = 17;
							} else {
								msg.obj = datacode;
								msg.what = 19;
							}
						} else if (methodName.equals("RestorePasswordSms")) {
							// A non-empty password gives what 20 with the password. Otherwise what
							// 21 carries datacode.
							if (passwordcode != null
									&& !passwordcode.equals("")) {
								msg.obj = passwordcode;
								msg.what = 20;
							} else {
								msg.obj = datacode;
								msg.what = 21;
							}
						} else if(methodName.equals("LoadBrands")){
							// LoadBrands and the four remote-control methods below each have their
							// own what code and pass the raw reply.
							msg.what = 30;
							msg.obj = resultstr;
						}else if(methodName.equals("LoadComRemoteCtrls")){
							msg.what = 144;
							msg.obj = resultstr;
						}else if(methodName.equals("AddComRemoteCtrl")){
							msg.what = 142;
							msg.obj = resultstr;
						}else if(methodName.equals("ComRemoteCtrl")){
							msg.what = 145;
							msg.obj = resultstr;
						}else if(methodName.equals("DeleteComRemoteCtrl")){
							msg.what = 146;
							msg.obj = resultstr;
						}else if(methodName.equals("GetTelNoOfOwners")){
							// The phone number goes to CarSet under "TelNoOfOwners" and into the
							// bundle under "TelNo". what is set to 18 only inside the try, so
							// invalid JSON sends what 0.
							try {//解析出车主电话
								JSONObject json = new JSONObject(resultstr);
								Bundle bundle = new Bundle();
								String TelNo = json.optString("TelNo", "");
								bundle.putString("TelNo", TelNo);
								CarSet.set(context,"TelNoOfOwners", TelNo);
								msg.setData(bundle);
								msg.what = 18;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							// Every method not named above gets what 18 with datacode.
							msg.what = 18;
						}
						// A null handler is accepted here: parsing and CarSet writes still happen,
						// and only the message is dropped.
						if(handler!=null){
							handler.sendMessage(msg);
						}
					} else {
						// A reply whose "return" is null is reported as what 16.
						Message msg = new Message();
						msg.what = 16;
						if(handler!=null){
							handler.sendMessage(msg);
						}
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally{
				}

			}
		};
		t.start();

	}

	

	

	/**
	 * Works like callWebService for LoadSimpleTracks, SetEngineStart and the security commands,
	 * and sends what 18 for anything else. For LoadSimpleTracks it also fills list_track with one
	 * map per track point through jsonToList3. handler must not be null, since it is used without
	 * a check.
	 */
	public static void callWebService3(final String url,
			final String methodName, final JSONObject data,
			final Handler handler, final Context context,final List<Map<String,Object>> list_track) {
		final HttpTransportSE ht = new HttpTransportSE(url);
		final SoapObject soapObject = new SoapObject(
				"urn:MyYayaIntf-IMyYaya", methodName);
		soapObject.addProperty("AData", data.toString());
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = true;
		ht.debug = true;
		Thread t=
		new Thread() {

			@Override
			public void run() {

				try {
					LogUtils.d("callWebService3()"+".call之前|methodName-"+"urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName);
					ht.call("urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName, envelope);
					SoapObject result = envelope.getResponse() != null ? (SoapObject) envelope
							.bodyIn : null;
					if (result == null) {
						return;

					}
					String resultstr = (String) result.getProperty("return");
					LogUtils.d("callWebService3()|methodName-"+methodName+"|return"+resultstr);
					int methodType = -1;
					if (methodName.equals("Login") || methodName.equals("Login2")) {
						methodType = 0;
					} else if (methodName.equals("SetEngineStart")) {
						methodType = 2;
					} else {
						methodType = 1;
					}
					if (resultstr != null) {
						DetailData(resultstr, methodType, handler, context);
						Message msg = new Message();
						msg.obj = datacode;
						if (methodName.equals("LoadSimpleTracks")) {
							msg.what = 18;
							try {
								JSONObject object = new JSONObject(resultstr);
								JSONArray jsonArray = object
										.getJSONArray("Tracks");
								tracks = jsonArray.toString();
								if(tracks.equals("[]")){
									// The empty-track notice comes from the no_track_data resource
									// here rather than fixed text.
									msg.obj=context.getString(R.string.no_track_data);
								}
								// jsonToList3 clears list_track and refills it on this worker
								// thread, before the handler message is sent.
								jsonToList3(list_track, jsonArray);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							CarSet.set(context,"Tracks", tracks);
						} else if (methodName.equals("SetEngineStart")) {
							msg.what = 10;
						} else if (methodName.equals("SetSecurityOff")
								|| methodName.equals("SeekVehicle")
								|| methodName.equals("SetSecurityOn")) {
							msg.what = 17;
						}else {
							msg.what = 18;
						}
						// Sent after list_track is filled, so the handler sees the new rows once
						// it receives what 18.
						handler.sendMessage(msg);
					} else {
						// A null "return" string gives what 16, as in callWebService.
						Message msg = new Message();
						msg.what = 16;
						handler.sendMessage(msg);
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}

			}
		};
		t.start();
	}

	/**
	 * Uses a different parser per method and reports outcomes through several messages. A missing
	 * body or any transport or XML failure sends what 40. On success the order is: parse, then
	 * what 7 and 8 if datacode is the success text, then one final message. For example, a
	 * successful Heartbeat sends 7, 8 and then 15 with the success text. Both handler and context
	 * must be non-null.
	 */
	public static void callWebService2(final String url,
			final String methodName, final JSONObject data,
			final Handler handler, final List<Map<String, Object>> dataList,
			final Context context) {
		// Cleared on the calling thread before the worker starts, so a failed call leaves response
		// null rather than an older reply.
		response = null;
		final HttpTransportSE ht = new HttpTransportSE(url);
		final SoapObject soapObject = new SoapObject(
				"urn:MyYayaIntf-IMyYaya", methodName);
		soapObject.addProperty("AData", data.toString());
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = true;
		ht.debug = true;
		Thread t=
		new Thread() {

			@Override
			public void run() {
				try {
					LogUtils.d("callWebService2()"+".call之前|methodName-"+"urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName);
					ht.call("urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName, envelope);
					SoapObject result = envelope.getResponse() != null ? (SoapObject) envelope.bodyIn : null;
					if (result == null) {
						// A missing body is reported as what 40, the same code used for the
						// exceptions below.
						handler.sendEmptyMessage(40);
						return;

					}
					response = (String) result.getProperty("return");
					LogUtils.d("WebServiceUtils.callWebService2()|methodName-"+methodName+"|return"+response);
					if (response != null) {
						// Login and Login2 both go to jsonToList, which fills dataList with one
						// row from the Location block. Every other method except the version check
						// goes to jsonToList2.
						if (methodName.equals("Login")) {//登录的时候在回调中刷新表
							jsonToList(handler,response, dataList, context,
									methodName);
						} else if (methodName.equals("Login2")) {
							jsonToList(handler,response, dataList, context,
									methodName);
						} else if(methodName.equals("CheckVerCodeForAndroid")){
							// jsonToList4 sends its own message, what 1 or 0, and only when Code
							// is 1.
							jsonToList4(handler,response, dataList, context,
									methodName);
							// Returning here skips messages 7 and 8 and the final message, so for
							// a failed version check the handler hears nothing.
							return;
						}else {
							jsonToList2(handler,response, dataList, context,
									methodName);

						}
						// datacode may still hold an earlier reply's text when this reply's Code
						// matched none of the parser's cases. In that case 7 and 8 follow that
						// older outcome.
						if(context.getString(R.string.success_state).equals(datacode)){
							handler.sendEmptyMessage(7);
							handler.sendEmptyMessage(8);
						}
						// Methods other than Login, Login2 and Heartbeat leave what at 0.
						Message msg = new Message();
						 if (methodName.equals("Login")) {
							msg.what = 24;
						} else if (methodName.equals("Login2")) {
							msg.what = 24;
						} else if(methodName.equals("Heartbeat")){
							msg.what = 15;
						}
						msg.obj = datacode;
						handler.sendMessage(msg);
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
					// Each failure type prints the trace and reports what 40, so the handler
					// always hears of a failed request.
					handler.sendEmptyMessage(40);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(40);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(40);
				}
			}
		};
		t.start();
	}

	/**
	 * Same flow as callWebService2 with three differences. There is no version-check branch,
	 * Heartbeat gets what 26 instead of 15, and failures are only printed: no message is sent for
	 * a missing body or an exception.
	 */
	public static void callWebService4(final String url,
			final String methodName, final JSONObject data,
			final Handler handler, final List<Map<String, Object>> dataList,
			final Context context) {
		response = null;
		final HttpTransportSE ht = new HttpTransportSE(url);
		final SoapObject soapObject = new SoapObject(
				"urn:MyYayaIntf-IMyYaya", methodName);
		soapObject.addProperty("AData", data.toString());
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = true;
		ht.debug = true;
		Thread t=
		new Thread() {

			@Override
			public void run() {
				try {
					LogUtils.d("callWebService4()"+".call之前|methodName-"+"urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName);
					ht.call("urn:MyYayaIntf-IMyYaya" + "#"
							+ methodName, envelope);
					SoapObject result = envelope.getResponse() != null ? (SoapObject) envelope.bodyIn : null;
					if (result == null) {
						return;

					}
					response = (String) result.getProperty("return");
					LogUtils.d("WebServiceUtils.callWebService4()|methodName-"+methodName+"|return"+response);
					if (response != null) {
						// Login and Login2 fill dataList through jsonToList. Every other method
						// uses jsonToList2, which fills it only for Heartbeat.
						if (methodName.equals("Login") || methodName.equals("Login2")) {
							jsonToList(handler,response, dataList, context,
									methodName);
						} else {
							jsonToList2(handler,response, dataList, context,
									methodName);
						}
						// Messages 7 and 8 are sent before the final message, and only when the
						// parse produced the success text.
						if(context.getString(R.string.success_state).equals(datacode)){
							handler.sendEmptyMessage(7);
							handler.sendEmptyMessage(8);
						}
						Message msg = new Message();
						// Methods other than Login, Login2 and Heartbeat send what 0 with
						// datacode.
						if (methodName.equals("Login") || methodName.equals("Login2")) {
							msg.what = 24;
						} else if(methodName.equals("Heartbeat")){
							msg.what = 26;
						}
						msg.obj = datacode;
						handler.sendMessage(msg);
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * 解析登录接口返回的json，缓存车辆信息并填充列表
	 * @param handler
	 * @param response
	 * @param id_list
	 * @param context
	 * @param methodName
	 * @return methodName
	 */
	public static String jsonToList(Handler handler,String response,
			List<Map<String, Object>> id_list, Context context,
			String methodName) {
		// The list is cleared first, so a failure Code, a missing block or invalid JSON leaves it
		// empty. handler is not used, and the method returns methodName unchanged.
		id_list.clear();
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Code must be a JSON integer. A value of another type fails the Integer cast with a
			// ClassCastException, which the JSONException catch below does not handle.
			int code = (Integer) jsonObject.get("Code");
			if (code == 1) {
				datacode = context.getString(R.string.success_state);
				// Only Login and Login2 are unpacked. For any other name, a Code of 1 sets
				// datacode and leaves the list empty.
				if (methodName.equals("Login")||methodName.equals("Login2")) {
					// Class must be an array of integers. Each of the 19 ids checked below gets a
					// boolean under its decimal text, true when it is present. For example, Class
					// [1011,1200] sets "1011" and "1200" true and the other 17 false.
					JSONArray jsonArray = jsonObject.getJSONArray("Class");
					List<Integer> LstClass= new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						LstClass.add(jsonArray.getInt(i));
					}
					
					if (LstClass.contains(1011)) {
						CarSet.set(context, "1011", true);
					}else {
						CarSet.set(context, "1011", false);
					}
					if (LstClass.contains(1012)) {
						CarSet.set(context, "1012", true);
					}else {
						CarSet.set(context, "1012", false);
					}
					if (LstClass.contains(1100)) {
						CarSet.set(context, "1100", true);
					}else {
						CarSet.set(context, "1100", false);
					}
					if (LstClass.contains(1101)) {
						CarSet.set(context, "1101", true);
					}else {
						CarSet.set(context, "1101", false);
					}
					if (LstClass.contains(1102)) {
						CarSet.set(context, "1102", true);
					}else {
						CarSet.set(context, "1102", false);
					}
					if (LstClass.contains(1103)) {
						CarSet.set(context, "1103", true);
					}else {
						CarSet.set(context, "1103", false);
					}
					if (LstClass.contains(1104)) {
						CarSet.set(context, "1104", true);
					}else {
						CarSet.set(context, "1104", false);
					}
					if (LstClass.contains(1105)) {
						CarSet.set(context, "1105", true);
					}else {
						CarSet.set(context, "1105", false);
					}
					if (LstClass.contains(1106)) {
						CarSet.set(context, "1106", true);
					}else {
						CarSet.set(context, "1106", false);
					}
					if (LstClass.contains(1111)) {
						CarSet.set(context, "1111", true);
					}else {
						CarSet.set(context, "1111", false);
					}
					if (LstClass.contains(1112)) {
						CarSet.set(context, "1112", true);
					}else {
						CarSet.set(context, "1112", false);
					}
					if (LstClass.contains(1113)) {
						CarSet.set(context, "1113", true);
					}else {
						CarSet.set(context, "1113", false);
					}
					if (LstClass.contains(1114)) {
						CarSet.set(context, "1114", true);
					}else {
						CarSet.set(context, "1114", false);
					}
					if (LstClass.contains(1115)) {
						CarSet.set(context, "1115", true);
					}else {
						CarSet.set(context, "1115", false);
					}
					if (LstClass.contains(1116)) {
						CarSet.set(context, "1116", true);
					}else {
						CarSet.set(context, "1116", false);
					}
					if (LstClass.contains(1117)) {
						CarSet.set(context, "1117", true);
					}else {
						CarSet.set(context, "1117", false);
					}
					if (LstClass.contains(1200)) {
						CarSet.set(context, "1200", true);
					}else {
						CarSet.set(context, "1200", false);
					}
					if (LstClass.contains(1201)) {
						CarSet.set(context, "1201", true);
					}else {
						CarSet.set(context, "1201", false);
					}
					if (LstClass.contains(1202)) {
						CarSet.set(context, "1202", true);
					}else {
						CarSet.set(context, "1202", false);
					}
					System.out.println(jsonArray);

					// The single row added to id_list. A key appears only when its field is
					// present in the reply.
					Map<String, Object> map = new HashMap<String, Object>();
					// Params, UserInfo, HostParams and Location must all exist. getJSONObject
					// throws on a missing one, which ends the parse with the Class flags already
					// written and the list still empty.
					JSONObject object = jsonObject.getJSONObject("Params");
					// telofd goes to CarSet under "zd_sim" but into the map under "telofd".
					if (object.has("telofd")) {
						CarSet.set(context, "zd_sim", object.getString("telofd"));
						map.put("telofd", object.getString("telofd"));
					}
					if (object.has("telofo")) {
						CarSet.set(context, "telofo", object.getString("telofo"));
						map.put("telofo", object.getString("telofo"));
					}
					if (object.has("telofh")) {
						CarSet.set(context, "telofh", object.getString("telofh"));
						map.put("telofh", object.getString("telofh"));
					}
					if (object.has("nickname")) {
						CarSet.set(context, "nickname", object.getString("nickname"));
						map.put("nickname", object.getString("nickname"));
					}
					// tracked, vibvalue and starttimeout go only into the map, not to CarSet.
					if (object.has("tracked")) {
						map.put("tracked", object.getInt("tracked"));
					}
					if (object.has("vibvalue")) {
						map.put("vibvalue", object.getInt("vibvalue"));
					}
					if (object.has("starttimeout")) {
						map.put("starttimeout", object.getInt("starttimeout"));
					}
					object = jsonObject.getJSONObject("UserInfo");
					if (object.has("headpic")) {
                        CarSet.set(context, "headpic",
                                object.getString("headpic"));
                    }
					object = jsonObject.getJSONObject("HostParams");
					// The addrofsub string is written both to CarSet and to C.ADDROFSUB_URL.
					if (object.has("addrofsub")) {
						CarSet.set(context, "addrofsub",object.getString("addrofsub"));
                        C.ADDROFSUB_URL = object.getString("addrofsub");
                    }
					//存放Location部分
					object = jsonObject.getJSONObject("Location");
					// The whole Location object is stored as JSON text before its fields are read
					// one by one.
					String location = object.toString();
					CarSet.set(context, "location", location);
					System.out.println(location);
					if (object.has("id")) {
						CarSet.set(context, "id", object.getInt("id"));
						map.put("id", object.getInt("id"));
					}
					// The text, in yyyy-MM-dd HH:mm:ss form, is turned into a long by
					// TimeHelp.FormatToLong and adjusted by
					// DateUtil.getCurrentTimeZoneUnixTimeFormBJTime. The long goes to CarSet, and
					// the same long, formatted back to text, goes into the map.
					if (object.has("lasthbdt")) {
						// Unix时间以long保存
						long hbtime2 = DateUtil.getCurrentTimeZoneUnixTimeFormBJTime(TimeHelp.FormatToLong(object.getString("lasthbdt"),
								"yyyy-MM-dd HH:mm:ss"));
						String hbtime1 = DateUtil.formatUnixTime(hbtime2,"yyyy-MM-dd HH:mm:ss");
						CarSet.set(context, "lasthbdt", hbtime2);
						map.put("lasthbdt", hbtime1);
					}
					// Three values are stored: the raw reply text under "gpsdtUnix", the converted
					// time as text under "gpsdt", and as a long under "gpsdtlong". Only the text
					// goes into the map.
					if (object.has("gpsdt")) {
						// Unix时间以long保存
						String locTime1 = object.getString("gpsdt");						
						CarSet.set(context,"gpsdtUnix", locTime1);
						long locTime2 = DateUtil.getCurrentTimeZoneUnixTimeFormBJTime(TimeHelp.FormatToLong(locTime1,
								"yyyy-MM-dd HH:mm:ss"));
						String locTime = DateUtil.formatUnixTime(locTime2,"yyyy-MM-dd HH:mm:ss");							
						CarSet.set(context,"gpsdt", locTime);
						CarSet.set(context, "gpsdtlong", locTime2);
						map.put("gpsdt", locTime);
					}

					if (object.has("valid")) {
						CarSet.set(context, "valid", object.getString("valid"));
						map.put("valid", object.getString("valid"));
					}
					if (object.has("address")) {
						CarSet.set(context, "address", object.getString("address"));
						map.put("address", object.getString("address"));
					}
					if (object.has("astate")) {
						CarSet.set(context, "astate", object.getInt("astate"));
						map.put("astate", object.getInt("astate"));
					}
					if (object.has("bv")) {
						// Negative readings are stored as 0 in CarSet, while the map keeps the raw
						// value. For example, -1.5 gives 0 in CarSet and -1.5 in the map.
						double bv = object.optDouble("bv", 0);
						CarSet.set(context, "bv", bv<0 ? 0 : bv);
						map.put("bv", object.getDouble("bv"));
					}
					if (object.has("spd")) {
						CarSet.set(context, "spd", object.getInt("spd"));
						map.put("spd", object.getInt("spd"));
					}
					if (object.has("ist")) {
						CarSet.set(context, "ist", object.getDouble("ist"));
						map.put("ist", object.getDouble("ist"));
					}
					if (object.has("dire")) {
						CarSet.set(context, "dire", object.getInt("dire"));
						map.put("dire", object.getInt("dire"));
					}
					if (object.has("lng")) {
						CarSet.set(context, "lng", object.getDouble("lng"));
						map.put("lng", object.getDouble("lng"));
					}
					if (object.has("lat")) {
						CarSet.set(context, "lat", object.getDouble("lat"));
						map.put("lat", object.getDouble("lat"));
					}
					// These flags are read with getBoolean, which accepts a JSON boolean or the
					// strings "true" and "false". Any other value throws and ends the parse before
					// the row is added.
					if (object.has("acc")) {
						CarSet.set(context, "acc", object.getBoolean("acc"));
						map.put("acc", object.getBoolean("acc"));
					}
					if (object.has("hr")) {
						CarSet.set(context, "hr", object.getBoolean("hr"));
						map.put("hr", object.getBoolean("hr"));
					}
					if (object.has("copsa")) {
						CarSet.set(context, "copsa", object.getBoolean("copsa"));
						map.put("copsa", object.getBoolean("copsa"));
					}
					if (object.has("ata")) {
						CarSet.set(context, "ata", object.getBoolean("ata"));
						map.put("ata", object.getBoolean("ata"));
					}
					if (object.has("osa")) {
						CarSet.set(context, "osa", object.getBoolean("osa"));
						map.put("osa", object.getBoolean("osa"));
					}
					if (object.has("cla")) {
						CarSet.set(context, "cla", object.getBoolean("cla"));
						map.put("cla", object.getBoolean("cla"));
					}
					if (object.has("toosa")) {
						CarSet.set(context, "toosa", object.getBoolean("toosa"));
						map.put("toosa",object.getBoolean("toosa"));
					}
					if (object.has("vba")) {
						CarSet.set(context, "vba", object.getBoolean("vba"));
						map.put("vba", object.getBoolean("vba"));
					}
					if (object.has("dpa")) {
						CarSet.set(context, "dpa", object.getBoolean("dpa"));
						map.put("dpa", object.getBoolean("dpa"));
					}
					// 尝试获取汽车 实时状态
					try {
                        // Optional block, inside its own try so that a bad value cannot stop the
                        // row from being added. The map returned by VhlBaseState.cache_map is
                        // merged into the row, and the raw text is stored as well.
                        if (jsonObject.has("VhlBaseState")) {
                            String vhlBaseState = jsonObject.optString("VhlBaseState", "{}");
                            map.putAll(VhlBaseState.cache_map(context, vhlBaseState));
                            CarSet.set(context, "vhlBaseState", vhlBaseState);
                            System.out.println(vhlBaseState);
                        }
                    } catch (Exception e) {
                    }
					// 尝试获取权限
					try {
                        if (jsonObject.has("MenuSet")) {
                            // Square brackets and spaces are removed from the text. For example,
                            // an array that prints as "[3, 5, 8]" is stored as "3,5,8".
                            String menuSet = jsonObject.optString("MenuSet", "[]")
                                    .replace("[", "").replace("]", "").trim().replace(" ", "");
                            CarSet.set(context, "MenuSet", menuSet);
                            System.out.println(menuSet);
                        }
                    } catch (Exception e) {
                    }
					// Reached only when every required block parsed, so the list holds either
					// exactly one row or none.
					id_list.add(map);
				}
			} else {
				// Each failure Code maps to a resource string. A Code not listed leaves datacode
				// as it was.
				if (code == -1003) {
					datacode = context.getString(R.string.authentication_failed);
				} else if(code==-1005){
					datacode=context.getString(R.string.password_protect_failed);
				} else if (code == 0) {
					datacode = context.getString(R.string.timeout);
				} else if (code == -10) {
					datacode = context.getString(R.string.device_sleep);
				} else if (code == -2) {
					datacode = context.getString(R.string.frequent_operation);
				} else if (code == -1001) {
					datacode = context.getString(R.string.fail_state_1001);
				}else if(code==-10){
				datacode="失败(-10)，设备已休眠。请用拨号控制。";
				}else if(code==-1002){
					datacode=context.getString(R.string.password_verification);
				}else if(code==-1004){
					datacode=context.getString(R.string.id_not_exist);
				}else if(code==-1){
					datacode=context.getString(R.string.fail_state_1);
				}else if(code==-11){
					datacode=context.getString(R.string.fail_state_11);
				}
			}

		} catch (JSONException e) {
			// Values already handed to CarSet before the failure stay written.
			e.printStackTrace();
		}
		return methodName;
	}

	public static String jsonToList2(Handler handler,String response,
			List<Map<String, Object>> id_list, Context context,
			String methodName) {
		// The list is cleared first and filled only for Heartbeat. Other methods with Code 1 only
		// set datacode. The method returns methodName unchanged.
		id_list.clear();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = (Integer) jsonObject.get("Code");
			if (code == 1) {
				datacode = context.getString(R.string.success_state);
				if(methodName.equals("Heartbeat")){//接口周期发送

					Map<String, Object> map = new HashMap<String, Object>();

					// Location must exist. Without it, getJSONObject throws and no row is added.
					JSONObject object = jsonObject.getJSONObject("Location");
					if (object.has("id")) {
						CarSet.set(context, "id", object.getInt("id"));
						map.put("id", object.getInt("id"));
					}
					if (object.has("lasthbdt")) {
						// Unix时间以long保存
						long hbtime2 = DateUtil.getCurrentTimeZoneUnixTimeFormBJTime(TimeHelp.FormatToLong(object.getString("lasthbdt"),
								"yyyy-MM-dd HH:mm:ss"));
						String hbtime1 = DateUtil.formatUnixTime(hbtime2,"yyyy-MM-dd HH:mm:ss");
						CarSet.set(context, "lasthbdt", hbtime2);
						map.put("lasthbdt", hbtime1);
					}
					if (object.has("gpsdt")) {
						//Unix时间以long保存
						CarSet.set(context, "location", object.toString());
						String locTime1 = object.getString("gpsdt");	
						CarSet.set(context,"gpsdtUnix", locTime1);
						long locTime2 = DateUtil.getCurrentTimeZoneUnixTimeFormBJTime(TimeHelp.FormatToLong(locTime1,
								"yyyy-MM-dd HH:mm:ss"));
						String locTime = DateUtil.formatUnixTime(locTime2,"yyyy-MM-dd HH:mm:ss");	
						CarSet.set(context,"gpsdt", locTime);
						CarSet.set(context, "gpsdtlong", locTime2);
						map.put("gpsdt", locTime);
					}
					if (object.has("valid")) {
						CarSet.set(context, "valid", object.getString("valid"));
						map.put("valid", object.getString("valid"));
					}
					if (object.has("address")) {
						CarSet.set(context, "address", object.getString("address"));
						map.put("address", object.getString("address"));
					}
					if (object.has("astate")) {
						CarSet.set(context, "astate", object.getInt("astate"));
						map.put("astate", object.getInt("astate"));
					}
					if (object.has("bv")) {
						// bv is stored as received here, without the clamp to 0 that jsonToList
						// applies.
						CarSet.set(context, "bv", object.getDouble("bv"));
						map.put("bv", object.getDouble("bv"));
					}
					if (object.has("ist")) {
						CarSet.set(context, "ist", object.getDouble("ist"));
						map.put("ist", object.getDouble("ist"));
					}
					if (object.has("spd")) {
						CarSet.set(context, "spd", object.getInt("spd"));
						map.put("spd", object.getInt("spd"));
					}
					if (object.has("dire")) {
						CarSet.set(context, "dire", object.getInt("dire"));
						map.put("dire", object.getInt("dire"));
					}
					if (object.has("lng")) {
						CarSet.set(context, "lng", object.getDouble("lng"));
						map.put("lng", object.getDouble("lng"));
					}
					if (object.has("lat")) {
						CarSet.set(context, "lat", object.getDouble("lat"));
						map.put("lat", object.getDouble("lat"));
					}
					if (object.has("acc")) {
						CarSet.set(context, "acc", object.getBoolean("acc"));
						map.put("acc", object.getBoolean("acc"));
						// Sends the acc flag as a Boolean obj with what 10086 at once, before the
						// caller's 7, 8 and final messages.
						handler.obtainMessage(10086,object.getBoolean("acc")).sendToTarget();
					}
					if (object.has("hr")) {
						CarSet.set(context, "hr", object.getBoolean("hr"));
						map.put("hr", object.getBoolean("hr"));
					}
					if (object.has("copsa")) {
						CarSet.set(context, "copsa", object.getBoolean("copsa"));
						map.put("copsa", object.getBoolean("copsa"));
					}
					if (object.has("ata")) {
						CarSet.set(context, "ata", object.getBoolean("ata"));
						map.put("ata", object.getBoolean("ata"));
					}
					if (object.has("osa")) {
						CarSet.set(context, "osa", object.getBoolean("osa"));
						map.put("osa", object.getBoolean("osa"));
					}
					if (object.has("cla")) {
						CarSet.set(context, "cla", object.getBoolean("cla"));
						map.put("cla", object.getBoolean("cla"));
					}
					if (object.has("toosa")) {
						CarSet.set(context, "toosa", object.getBoolean("toosa"));
						map.put("toosa",object.getBoolean("toosa"));
					}
					if (object.has("vba")) {
						CarSet.set(context, "vba", object.getBoolean("vba"));
						map.put("vba", object.getBoolean("vba"));
					}
					if (object.has("dpa")) {
						CarSet.set(context, "dpa", object.getBoolean("dpa"));
						map.put("dpa", object.getBoolean("dpa"));
					}
					// 尝试获取汽车 实时状态
					try {
                        // Optional block in its own try, handled as in jsonToList, so that a bad
                        // value still lets the row be added.
                        if (jsonObject.has("VhlBaseState")) {
                            String vhlBaseState = jsonObject.optString("VhlBaseState",
                                    "{}");
                            map.putAll(VhlBaseState.cache_map(context, vhlBaseState));
                            CarSet.set(context, "vhlBaseState", vhlBaseState);
                            System.out.println(vhlBaseState);
                        }
                    } catch (Exception e) {
                    }
					// 尝试获取权限
					try {
                        // Brackets and spaces are removed, as in jsonToList.
                        if (jsonObject.has("MenuSet")) {
                            String menuSet = jsonObject.optString("MenuSet", "[]")
                                    .replace("[", "").replace("]", "").trim().replace(" ", "");
                            CarSet.set(context, "MenuSet", menuSet);
                            System.out.println(menuSet);
                        }
                    } catch (Exception e) {
                    }
					// Reached only for Heartbeat when Location and all typed reads succeed.
					id_list.add(map);
				}

			} else {
				// The same failure mapping as DetailData. An unlisted Code leaves datacode
				// unchanged.
				if (code == -1003) {
					datacode = context.getString(R.string.authentication_failed);
				} else if (code == 0) {
					datacode = context.getString(R.string.timeout);
				} else if (code == -10) {
					datacode = context.getString(R.string.device_sleep);
				} else if (code == -2) {
					datacode = context.getString(R.string.frequent_operation);
				} else if (code == -1001) {
					datacode = context.getString(R.string.fail_state_1001);
				} else if(code==-1002){
					datacode=context.getString(R.string.password_verification);
				}else if(code==-1004){
					datacode=context.getString(R.string.id_not_exist);
				}else if(code==-1005){
					datacode=context.getString(R.string.password_protect_failed);
				}else if(code==-1){
					datacode=context.getString(R.string.fail_state_1);
				}else if(code==-11){
					datacode=context.getString(R.string.fail_state_11);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return methodName;
	}
	/**
	 * 解析版本更新信息
	 * @param handler
	 * @param response
	 * @param id_list
	 * @param context
	 * @param methodName
	 * @return methodName
	 */
	public static String jsonToList4(Handler handler,String response,
			List<Map<String, Object>> id_list, Context context,
			String methodName) {
		// The list is cleared but never filled here; the version fields go only to CarSet.
		id_list.clear();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int code = (Integer) jsonObject.get("Code");
			if (code == 1) {
				// The static msg becomes the what of the empty message sent below: 1 when MyUrl is
				// present and 0 when it is absent. For example,
				// {"Code":1,"VerCode":12,"MyUrl":"..."} stores update=true and sends what 1.
				msg=1;
				datacode = context.getString(R.string.success_state);
				if(jsonObject.has("VerCode")){
					// VerCode must be a JSON integer, and VerName, Content and MyUrl must be
					// strings. Another type fails its cast with a ClassCastException.
					CarSet.set(context, "VerCode", ((Integer) jsonObject.get("VerCode")).intValue());
				}
				if(jsonObject.has("VerName")){
					CarSet.set(context, "VerName", (String) jsonObject.get("VerName"));
				}
				if(jsonObject.has("Content")){
					CarSet.set(context, "updateContent", (String) jsonObject.get("Content"));
				}
				if(jsonObject.has("MyUrl")){
					CarSet.set(context, "MyUrl", (String) jsonObject.get("MyUrl"));
					CarSet.set(context, "update", true);
				}else {
					CarSet.set(context, "update", false);
					msg=0;
				}
				// Sent only for Code 1. On failure only datacode changes, and callWebService2
				// returns right after, so no message is sent.
				handler.sendEmptyMessage(msg);
			} else {
				if (code == -1003) {
					datacode = context.getString(R.string.authentication_failed);
				} else if (code == 0) {
					datacode = context.getString(R.string.timeout);
				} else if (code == -10) {
					datacode = context.getString(R.string.device_sleep);
				} else if (code == -2) {
					datacode = context.getString(R.string.frequent_operation);
				} else if (code == -1001) {
					datacode = context.getString(R.string.fail_state_1001);
				}else if(code==-1002){
					datacode=context.getString(R.string.password_verification);
				}else if(code==-1004){
					datacode=context.getString(R.string.id_not_exist);
				}else if(code==-1005){
					datacode=context.getString(R.string.password_protect_failed);
				}else if(code==-1){
					datacode=context.getString(R.string.fail_state_1);
				}else if(code==-11){
					datacode=context.getString(R.string.fail_state_11);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return methodName;
	}

	/**
	 * Builds one map per array element, holding only the fields that element has. The list is
	 * cleared first.
	 */
	public static void jsonToList3(List<Map<String, Object>> id_list,
			JSONArray jsonArray) {
		id_list.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element has its own try, so one bad element is skipped and the rest are still
			// added.
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("lng")) {
					map.put("lng", jsonObject.getDouble("lng"));
				}
				if (jsonObject.has("lat")) {
					map.put("lat", jsonObject.getDouble("lat"));
				}
				// Converted the same way as gpsdt in jsonToList: text to long, then the time-zone
				// adjustment, then back to yyyy-MM-dd HH:mm:ss text.
				if (jsonObject.has("gpsdt")) {
					// Unix时间以long保存
					long gpsdtUnix = TimeHelp.FormatToLong(
							jsonObject.getString("gpsdt"), "yyyy-MM-dd HH:mm:ss");
					//为了显示3小时轨迹对时间做时区转换
					long bjGPSUnix=DateUtil.getCurrentTimeZoneUnixTimeFormBJTime(gpsdtUnix);
					String trackTime = DateUtil.formatUnixTime(bjGPSUnix,"yyyy-MM-dd HH:mm:ss");	//将时间戳转化为字符串
					map.put("gpsdt", trackTime);
				}
				if (jsonObject.has("bv")) {
					map.put("bv", jsonObject.getDouble("bv"));
				}
				if (jsonObject.has("ist")) {
					map.put("ist", jsonObject.getDouble("ist"));
				}
				if (jsonObject.has("spd")) {
					map.put("spd", jsonObject.getInt("spd"));
				}
				if (jsonObject.has("dire")) {
					map.put("dire", jsonObject.getInt("dire"));
				}
					// Added last, so an element that throws partway through is left out entirely
					// rather than added half-filled.
					id_list.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	

	}

	/**
	 * 处理返回的json数据
	 * 
	 * @param response
	 */
	public static void DetailData(String response, int method, Handler handler,
			Context context) {
		// A null response leaves all static result fields untouched.
		if (response != null) {
			JSONObject json;
			try {
				json = new JSONObject(response);
				// Code must be a JSON integer; another type fails the Integer cast.
				int code = (Integer) json.get("Code");
				// A reply without them (a failure) must not leave an earlier reply's values.
				question = null;
				idcode = 0;
				passwordcode = null;
				if (code == 1) {
					datacode = context.getString(R.string.success_state);
					// Only the first of Question, Id and Password found is read, in that order.
					if (json.has("Question")) { // 给出密保提问
							question = (String) json.get("Question");
					} else if(json.has("Id")){
						idcode = (Integer) json.get("Id");
					}else if(json.has("Password")){
						passwordcode = (String) json.get("Password");
					}
				} else {
					// Failure codes map to resource strings. An unlisted Code leaves datacode
					// unchanged.
					if (code == -1003) {
						datacode = context.getString(R.string.authentication_failed);
					} else if (code == 0) {
						datacode = context.getString(R.string.timeout);
					} else if (code == -10) {
						datacode = context.getString(R.string.device_sleep);
					} else if (code == -2) {
						datacode = context.getString(R.string.frequent_operation);
					} else if (code == -1001) {
						datacode = context.getString(R.string.fail_state_1001);
					} else if(code==-1002){
						datacode=context.getString(R.string.password_verification);
					}else if(code==-1004){
						datacode=context.getString(R.string.id_not_exist);
					}else if(code==-1005){
						datacode=context.getString(R.string.password_protect_failed);
					}else if(code==-1){
						datacode=context.getString(R.string.fail_state_1);
					}else if(code==-11){
						datacode=context.getString(R.string.fail_state_11);
					}
				}
			} catch (JSONException e) {
				// On invalid JSON the static fields keep the values of the previous reply, because
				// the reset above is never reached.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows content as a short toast. Toast.makeText needs a thread with a Looper, such as the
	 * main thread.
	 */
	public static void ToastTheContent(String content, Context context) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Callback type with one method that receives a raw ksoap2 reply object.
	 */
	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}
}
