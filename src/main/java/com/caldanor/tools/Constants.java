/*
 * Holds app-wide fixed values: title, version, a contact number in plain and display forms, the
 * database file name, a debug switch and an enum of HTTP connection outcomes.
 */
package com.caldanor.tools;

public class Constants {

	public static final String title="烟草e通";
	public static final String version = "1.1.2";

	public static final String MobileNum = "4001234567";
	public static final String ShowMobileNum = "4001-234567";
	public static final String DBNAME="xsm.db";
	
	public static final boolean debug=false;
	public enum HttpConnectionRes {
		/**
		 * Description:HTTP连接返回
		 */
		
		HTTPConnected,       //联网成功
		
		HTTPConnectError,    //联网失败
		
		HTTPTimeOut,         //联网超时
		
		HTTPProtocolException, //协议异常
		
		PwdErr               //密码错误
	}
	
}
