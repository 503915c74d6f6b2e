/*
 * Builds a JSON request body for each named server action and hands it, with the action name, a
 * Handler and a Context, to WebServiceUtils. Each action method puts its arguments into a new
 * JSONObject under fixed keys and passes it to one of five senders. The senders differ in target
 * URL and in which WebServiceUtils call they use. sendWebServiceData2 alone rewrites the static
 * C.WEB_SERVER_URL before sending, and sendWebServiceData, sendWebServiceData3 and
 * sendWebServiceData4 read that same field, so the server they reach depends on the last call made
 * through sendWebServiceData2. No method returns a value; the caller's Handler is passed on
 * instead.
 */
package com.solrirel.myyaya.util;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YaYaWebService {

	private static String detail = null;

	/**
	 * GetCx580Token is the only caller; it posts to C.OtherToken_URL rather than C.WEB_SERVER_URL
	 * and forwards no list.
	 */
	public static void sendWebServiceData0(JSONObject POstStr, String SoapAction, Context context, Handler handler) {
		// 用于发送请求
		WebServiceUtils.callWebService0(C.OtherToken_URL, SoapAction, POstStr, handler, context);
	}
	
	/**
	 * Default sender for most actions below. It reads C.WEB_SERVER_URL at call time, so it goes to
	 * whatever address the field holds, which may have been set by the most recent
	 * sendWebServiceData2 call.
	 */
	public static void sendWebServiceData(JSONObject POstStr, String SoapAction, Context context, Handler handler) {
		// 用于发送请求
		WebServiceUtils.callWebService(C.WEB_SERVER_URL, SoapAction, POstStr, handler, context);
	}

	/**
	 * Same URL rule as sendWebServiceData, plus listData. callWebService3 takes the Context before
	 * the list, while callWebService2 and callWebService4 take the list before the Context, so
	 * keep the argument order when switching between them.
	 */
	public static void sendWebServiceData3(JSONObject POstStr, String SoapAction, Context context, Handler handler,
			List<Map<String, Object>> listData) {
		// 用于发送请求
		WebServiceUtils.callWebService3(C.WEB_SERVER_URL, SoapAction, POstStr, handler, context, listData);
	}

	/**
	 * Chooses the server before sending and writes the choice into the shared C.WEB_SERVER_URL, so
	 * later calls through the other senders reuse it. A null SoapAction throws
	 * NullPointerException at the first equals check.
	 */
	public static void sendWebServiceData2(JSONObject POstStr, String SoapAction, Context context, Handler handler,
			List<Map<String, Object>> listData) {
		// Login requests go to the main server; other requests use the saved sub-server address if one is set
		if (SoapAction.equals("Login") || SoapAction.equals("Login2")) {
			// Only the exact action names Login and Login2 take this branch. Login and Login2
			// called with isTimer true send LoginisTimer, which matches neither, so those requests
			// fall to the sub-server branch.
			C.WEB_SERVER_URL = "http://service.example:8080/soap/IMyYaya/";
		} else{
			// An empty saved value, which is also the default passed to CarSet.get, leaves both
			// URL fields unchanged, so the previously set address stays in use.
			if(!CarSet.get(context, "addrofsub", "").equals("")){
				C.ADDROFSUB_URL = CarSet.get(context, "addrofsub", "");
				C.WEB_SERVER_URL = "http://"+ C.ADDROFSUB_URL +"/soap/IMyYaya/";
			}
		}
		// 用于发送请求
		WebServiceUtils.callWebService2(C.WEB_SERVER_URL, SoapAction, POstStr, handler, listData, context);
	}

	/**
	 * Sends to the current C.WEB_SERVER_URL without the server selection done in
	 * sendWebServiceData2; Heartbeat2 is its only caller here.
	 */
	public static void sendWebServiceData4(JSONObject POstStr, String SoapAction, Context context, Handler handler,
			List<Map<String, Object>> listData) {
		// 用于发送请求
		WebServiceUtils.callWebService4(C.WEB_SERVER_URL, SoapAction, POstStr, handler, listData, context);
	}

	/**
	 * 登录验证
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void Login(int Id, String Password, Context context, Handler handler, List<Map<String, Object>> listData, boolean isTimer) {
		// Sends Id and Password through sendWebServiceData2. With isTimer true, the action becomes
		// LoginisTimer instead of Login, which changes both the name the server receives and the
		// URL branch taken.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			// A failed put is only printed. The request below is still sent, carrying the keys
			// added before the failure; the same holds in every method of this class.
			e.printStackTrace();
		}
		sendWebServiceData2(object, isTimer? "LoginisTimer" : "Login", context, handler, listData);
	}

	/**
	 * 登录验证
	 * 
	 * @param TelNo
	 * @param Password
	 */
	public static void Login2(String TelNo, String Password, Context context, Handler handler, List<Map<String, Object>> listData, boolean isTimer) {
		// Same flow as Login, but identified by TelNo instead of Id. With isTimer true, both
		// methods send the same action name LoginisTimer, so only the body key, TelNo or Id, tells
		// the two requests apart.
		JSONObject object = new JSONObject();
		try {
			object.put("TelNo", TelNo);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData2(object, isTimer? "LoginisTimer" : "Login2", context, handler, listData);
	}

	/**
	 * 获取平台最新版本号
	 * 
	 * @param VerCode
	 */
	public static void CheckVerCodeForAndroid(int VerCode, Context context, List<Map<String, Object>> listData, Handler handler) {
		// Goes through sendWebServiceData2, so when a sub-server address is saved the version
		// check is sent there rather than to the login address.
		JSONObject object = new JSONObject();
		try {
			object.put("VerCode", VerCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData2(object, "CheckVerCodeForAndroid", context, handler, listData);
	}

	/**
	 * 修改密码
	 * 
	 * @param Id
	 *            车机ID
	 * @param Password
	 * @param NewPassword
	 */
	public static void ModifyPassword(int Id, String Password, String NewPassword, Context context, Handler handler) {
		// Sends the current and new password together in one body; the server receives both under
		// separate keys.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("NewPassword", NewPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "ModifyPassword", context, handler);
	}

	/**
	 * 
	 * @param Id
	 * @param Password
	 * @param LastGpsDt
	 */
	public static void Heartbeat(int Id, String Password, String LastGpsDt, Context context, Handler handler, List<Map<String, Object>> listData) {
		// Re-runs the server selection in sendWebServiceData2 on every call, so a sub-server
		// address saved since the previous heartbeat takes effect here.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("LastGpsDt", LastGpsDt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData2(object, "Heartbeat", context, handler, listData);
	}

	public static void Heartbeat2(int Id, String Password, String LastGpsDt, Context context, Handler handler, List<Map<String, Object>> listData) {
		// Same body and the same action name Heartbeat as Heartbeat, but sent through
		// sendWebServiceData4. That skips the server selection and uses callWebService4 instead of
		// callWebService2.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("LastGpsDt", LastGpsDt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData4(object, "Heartbeat", context, handler, listData);
	}

	/**
	 * 设置车主电话
	 * 
	 * @param Id
	 * @param Password
	 * @param TelNo
	 */
	public static void SetTelNoOfOwners(int Id, String Password, String TelNo, Context context, Handler handler) {
		// Same keys as SetTelNoOfHelp; only the action name decides which number is set.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("TelNo", TelNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetTelNoOfOwners", context, handler);
	}

	/**
	 * 设置援助电话
	 * 
	 * @param Id
	 * @param Password
	 * @param TelNo
	 */
	public static void SetTelNoOfHelp(int Id, String Password, String TelNo, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("TelNo", TelNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetTelNoOfHelp", context, handler);
	}
	
	/**
	 * 获取580Token
	 * @param Id
	 * @param Password
	 * @param Source
	 */
	public static void GetCx580Token(int Id, String Password, String Source, Context context, Handler handler) {
		// The only action sent to C.OtherToken_URL; Source is passed through as given, alongside
		// Id and Password.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Source", Source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData0(object, "GetCx580Token", context, handler);
	}
	

	/**
	 * 读取车辆信息.车主/援助电话
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void GetTelNoOfOwners(int Id, String Password, Context context, Handler handler) {
		// Sends only Id and Password, like GetTelNoOfHelp; the two requests differ in action name
		// alone.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "GetTelNoOfOwners", context, handler);
	}

	/**
	 * 查询设备SIM余额
	 * 
	 * @param Id
	 * @param Password
	 * @param TelNoOfDev
	 */
	public static void GetBalanceOfSIM(int Id, String Password, String TelNoOfDev, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			// The device number goes out under the key TelNo, not under its parameter name
			// TelNoOfDev.
			object.put("TelNo", TelNoOfDev);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "GetBalanceOfSIM", context, handler);
	}

	/**
	 * 查询全部车品牌
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void LoadBrands(int Id, String Password, Context context, Handler handler) {
		// A body with credentials only; the list of brands is requested by the action name.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "LoadBrands", context, handler);
	}

	/**
	 * 设置车品牌
	 * 
	 * @param Id
	 * @param Password
	 * @param BrandId
	 */
	public static void SetBrandOfVhl(int Id, String Password, int BrandId, Context context, Handler handler) {
		// BrandId is sent as an int, so callers pass an id, not a brand name.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("BrandId", BrandId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetBrandOfVhl", context, handler);
	}

	/**
	 * 设置车主头像
	 * 
	 * @param Id
	 * @param Password
	 * @param HeadPic
	 */
	public static void SetHeadPortrait(int Id, String Password, String HeadPic, Context context, Handler handler) {
		// HeadPic is sent as a string value under the key HeadPic, whatever its format.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("HeadPic", HeadPic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetHeadPortrait", context, handler);
	}

	/**
	 * 加载车机/远程指令集
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void LoadComRemoteCtrls(int Id, String Password, Context context, Handler handler) {
		// Loads the command set using credentials only; ComRemoteCtrl and DeleteComRemoteCtrl then
		// address single entries by ComId.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "LoadComRemoteCtrls", context, handler);
	}

	/**
	 * 获取车机/远程指令内容
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void ComRemoteCtrl(int Id, String Password, int ComId, Context context, Handler handler) {
		// Same body as DeleteComRemoteCtrl; only the action name separates reading a command from
		// deleting it.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("ComId", ComId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "ComRemoteCtrl", context, handler);
	}
	
	/**
	 * 增加新的车机/远程指令
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void AddComRemoteCtrl(int Id, String Password, JSONObject item, Context context, Handler handler) {
		// item is nested whole as a JSON object under the key Item, not merged into the top-level
		// keys.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Item", item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "AddComRemoteCtrl", context, handler);
	}
	
	/**
	 * 删除车机/远程指令
	 * 
	 * @param Id
	 * @param Password
	 */
	public static void DeleteComRemoteCtrl(int Id, String Password, int ComId, Context context, Handler handler) {
		// The ComId sent here identifies the entry to remove, the same key used by ComRemoteCtrl.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("ComId", ComId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "DeleteComRemoteCtrl", context, handler);
	}

	public static void GetTelNoOfHelp(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "GetTelNoOfHelp", context, handler);
	}

	public static void LoadSimpleTracks(int Id, String Password, String EndTime, int Hour, Context context, Handler handler,
			List<Map<String, Object>> listData) {
		// The only caller of sendWebServiceData3, which forwards listData. Hour and EndTime both
		// go into the body; for example, Hour 2 with an EndTime requests the track window ending
		// at that time.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Hour", Hour);
			object.put("EndTime", EndTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData3(object, "LoadSimpleTracks", context, handler, listData);
	}

	public static void LoadFullTracks(int Id, String Password, String EndTime, int Hour, Context context, Handler handler) {
		// Same body as LoadSimpleTracks, but sent through sendWebServiceData with no list.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Hour", Hour);
			object.put("EndTime", EndTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "LoadFullTracks", context, handler);
	}

	public static void SetNickname(int Id, String Password, String Nickname, Context context, Handler handler) {
		// Nickname is passed as given under the key Nickname.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Nickname", Nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetNickname", context, handler);
	}

	public static void SetPasswordSafetyQA(int Id, String Password, String Question, String Answer, Context context,
			Handler handler) {
		// Stores the question and answer under Question and Answer, the same keys RestorePassword
		// later sends in place of the password.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Question", Question);
			object.put("Answer", Answer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetPasswordSafetyQA", context, handler);
	}

	public static void SetVibValue(int Id, String Password, int VibValue, Context context, Handler handler) {
		// VibValue is sent as an int under its own key.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("VibValue", VibValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetVibValue", context, handler);
	}

	public static void SetEngineStart(int Id, String Password, int StartTimeout, int Duration, Context context, Handler handler) {
		// StartTimeout is sent under the generic key Param and Duration under Param1. Swapping the
		// two puts swaps which value each key carries.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Param", StartTimeout);
			object.put("Param1", Duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetEngineStart", context, handler);
	}

	public static void SetEngineStall(int Id, String Password, Context context, Handler handler) {
		// Like SetSecurityOn, SetSecurityOff, SeekVehicle, OpenTailbox and LiftupWindow below,
		// this sends only Id and Password, so the action name alone selects the command.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetEngineStall", context, handler);
	}

	public static void SetSecurityOn(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetSecurityOn", context, handler);
	}

	public static void SetSecurityOff(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetSecurityOff", context, handler);
	}

	public static void SeekVehicle(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SeekVehicle", context, handler);
	}

	public static void OpenTailbox(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "OpenTailbox", context, handler);
	}

	public static void LiftupWindow(int Id, String Password, Context context, Handler handler) {
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "LiftupWindow", context, handler);
	}

	public static void SetStartTimeout(int Id, String Password, int Timeout, Context context, Handler handler) {
		// Same body key Timeout as SetTryStartTimeout; the two differ only in action name.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Timeout", Timeout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetStartTimeout", context, handler);
	}

	public static void SetTryStartTimeout(int Id, String Password, int Timeout, Context context, Handler handler) {
		// Shares the Timeout key with SetStartTimeout, so the value's meaning comes from the
		// action name.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("Timeout", Timeout);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SetTryStartTimeout", context, handler);
	}

	public static void SaveTelOfDevice(int Id, String Password, String TelOfDevice, Context context, Handler handler) {
		// TelOfDevice goes out under the key TelNo, the same key used by GetBalanceOfSIM and
		// GetVerificationCodeSms.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Password", Password);
			object.put("TelNo", TelOfDevice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "SaveTelOfDevice", context, handler);
	}

	public static void RestorePassword(int Id, String safetyQ, String safetyA, Context context, Handler handler) {
		// Sends no password; Id together with the question and answer stands in for it.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
			object.put("Question", safetyQ);
			object.put("Answer", safetyA);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "RestorePassword", context, handler);
	}

	public static void GetPasswordSafetyQuestion(int Id, Context context, Handler handler) {
		// Sends only Id, so the question can be fetched before any password is known.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "GetPasswordSafetyQuestion", context, handler);
	}

	public static void GetVerificationCodeSms(String TelOfDevice, Context context, Handler handler) {
		// Besides Login2, this is the only action here with no Id in the body; only TelNo is sent.
		JSONObject object = new JSONObject();
		try {
			object.put("TelNo", TelOfDevice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "GetVerificationCodeSms", context, handler);
	}

	public static void RestorePasswordSms(int id, String VCode, Context context, Handler handler) {
		// Pairs Id with the SMS code VCode. The lowercase parameter id is still sent under the key
		// Id.
		JSONObject object = new JSONObject();
		try {
			object.put("Id", id);
			object.put("VCode", VCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendWebServiceData(object, "RestorePasswordSms", context, handler);
	}
}
