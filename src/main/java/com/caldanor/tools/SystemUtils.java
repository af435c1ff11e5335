/*
 * Holds the market settings and login details in static maps that all screens share, and makes MD5
 * hex digests of strings.
 */
package com.caldanor.tools;

import java.security.MessageDigest;
import java.util.HashMap;

public class SystemUtils {
	/**
	 * 卷烟超市参数(systemval表内容)
	 */
	public static HashMap<String, String> marketInfo = new HashMap<String, String>();
	/**
	 * 登录用户信息
	 */
	public static HashMap<String, String> userInfo = new HashMap<String, String>();

	/**
	 * MD5加密,返回32位小写十六进制字符串
	 */
	public static String hashed(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(s.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xff makes the byte unsigned, so byte -1 prints as "ff". The 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
