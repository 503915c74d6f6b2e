/*
 * Holds the service host and port, the SOAP endpoint URLs built from it, the two namespaces, and
 * the operation names the app sends to the service.
 */
package com.solrirel.myyaya.util;

public class C {
	/**
	 * Not final, but the two URLs below are built once at class initialisation, so changing
	 * ADDROFSUB_URL later does not update WEB_SERVER_URL or OtherToken_URL.
	 */
	public static String ADDROFSUB_URL = "service.example:8080";
	public static String WEB_SERVER_URL = "http://"+ADDROFSUB_URL+"/soap/IMyYaya/";
	public static String OtherToken_URL = "http://"+ADDROFSUB_URL+"/soap/IOtherToken";
	/**
	 * Written out literally rather than built from ADDROFSUB_URL, so it must be edited separately
	 * when the host changes.
	 */
	public static final String INTERFACE_PRE = "http://service.example:8080/wsdl/IMyYaya/";
	/**
	 * Names the same IMyYaya interface as the WEB_SERVER_URL path; Token_NAMESPACE likewise
	 * matches the IOtherToken path.
	 */
	public static final String NAMESPACE = "urn:MyYayaIntf-IMyYaya";// 接口的应用空间
	public static final String Token_NAMESPACE = "urn:OtherTokenIntf-IOtherToken";// TOKEN接口的应用空间;
	/**
	 * These operation names go to the service exactly as written, so their spelling and case must
	 * match its operations.
	 */
	public static final String SEEKVEHICLE = "SeekVehicle";// 查车
	public static final String LOADFULLTRACKS = "LoadFullTracks";// 历史轨迹查询
	public static final String LOADSIMPLETRACKS = "LoadSimpleTracks";// 历史轨迹查询
	public static final String SETSECURITYON = "SetSecurityOn";// 设防
	public static final String SETSECURITYOFF = "SetSecurityOff";// 解防
	public static final String SETENGINESTART = "SetEngineStart";// 启动车辆
	public static final String SETENGINESTALL = "SetEngineStall";// 熄火车辆
	public static final String GETTELNOOFHELP = "GetTelNoOfHelp";// 查询受助手机
	public static final String SETTELNOOFHELP = "SetTelNoOfHelp";// 设置受助手机
	public static final String GETTELNOOFOWNERS = "GetTelNoOfOwners";// 查询主人手机
	public static final String SETTELNOOFOWNERS = "SetTelNoOfOwners";// 设置主人手机
	public static final String SAVETELOFDEVICE = "SaveTelOfDevice";// 保存设备手机号码
	public static final String GETPASSWORDSAFETYQUESTION = "GetPasswordSafetyQuestion";// 查询密码保护问题
	public static final String SETPASSWORDSAFETYQA = "SetPasswordSafetyQA";// 设置密码保护问题
	public static final String RESTOREPASSWORD = "RestorePassword";// 找密码
	public static final String MODIFYPASSWORD = "ModifyPassword";// 改密码
	public static final String LOGIN = "Login";// 登录
	public static final String HEARTBEAT = "Heartbeat";// 心跳包
	public static final String SETNICKNAME = "SetNickname";// 设置爱车的昵称
	public static final String SETVIBVALUE = "SetVibValue";// 发送车震值
	public static final String SETSTARTTIMEOUT = "SetStartTimeout";// 设置启动时间

}
