package com.taltato.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUitl {
	/**
	 * Renaming this file name or any key constant leaves values saved under the old name
	 * unreachable.
	 */
	public static final String  TALTATO_BASE_PRE  = "taltato_base_pre";
	public static final String  SAVE_ISFIRST  = "isFirst";
	public static final String  SAVE_SERVERIP  = "serverip";
	public static final String  SAVE_HTTPSERVER  = "http";
	public static final String  SAVE_VERCODE  = "verCode";
	public static final String  SAVE_VERNAME  = "verName";
	public static final String  SAVE_UPDATEAPP  = "newApp";
	//登陆用户
	public static final String  SAVE_LOGINED_USER  = "logined_user";
	//最近登录用户
	public static final String  SAVE_LOGINED_USER_LAST  = "last_logined_user";
	//默认登录用户
	public static final String  SAVE_LOGIN_USER_DEFAULT  = "save_login_user_default";
	//用户或者员工登陆
	public static final String  SAVE_LOGINED_TYPE  = "logined_type";
	//是否为测试
	public static final String  SAVE_LOGINED_ISTEST  = "user_or_test";
	public static final String  SAVE_LOGINED_LKEY  = "save_logined_lkey";
	public static final String  SAVE_COMMUNITY_PAYACCOUNT  = "community_payaccount";
	public static final String  SAVE_COMMUNITY_CARD  = "community_card";
	
	/**
	 * Every key lives in the one private file TALTATO_BASE_PRE. commit() writes synchronously on the
	 * calling thread, and its boolean result is dropped, so a failed write is not reported.
	 */
	public static void saveSharedPreference(Context context, String pre, String value) {
		SharedPreferences sp = context.getSharedPreferences(TALTATO_BASE_PRE, Context.MODE_PRIVATE);
		sp.edit().putString(pre, value).commit();
	}
	
	/**
	 * A missing key returns an empty string, not null, so callers cannot tell an absent key from a
	 * stored empty value.
	 */
	public static String getSharedPreference(Context context, String pre) {
		SharedPreferences sp = context.getSharedPreferences(TALTATO_BASE_PRE, Context.MODE_PRIVATE);
		return sp.getString(pre, "");
	}

}
