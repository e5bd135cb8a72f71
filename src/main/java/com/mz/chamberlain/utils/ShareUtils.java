/*
 * Stores and reads a few small values (user name, remembered login user, a first-launch flag, a
 * "handPass" string and a head-picture string) in separate private SharedPreferences files. Each
 * static accessor opens its file on first use and caches it in a static field, so later calls for
 * that file reuse the cached object and only the first Context passed matters. Writes use commit,
 * which saves synchronously on the calling thread. Getters return an empty string or false when
 * nothing has been stored.
 */
package com.mz.chamberlain.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

	/**
	 * Each field stays null until the first accessor for its file runs; userShare is shared by
	 * setUserName, getUserName and clearUserName.
	 */
	private static SharedPreferences userShare, loadShare, handPassShare, rememberUserShare, headShare;
	
	
	

	public static void setUserName(Context context, String userName) {
		if (userShare == null) {
			userShare = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		userShare.edit().putString("userName", userName).commit();;
	}
	
	public static String getUserName(Context context) {
		if (userShare == null) {
			userShare = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		return userShare.getString("userName", "");
	}
	
	
	
	/**
	 * 记住登录用户
	 * @param context
	 * @param username
	 */
	public static void setLoginUser(Context context, String username) {
		// Kept in its own "loginUser" file, apart from "userInfo", so clearUserName leaves the
		// remembered login untouched.
		if (rememberUserShare == null) {
			rememberUserShare = context.getSharedPreferences("loginUser",
					Context.MODE_PRIVATE);
		}
		rememberUserShare.edit().putString("loginUser", username).commit();
		
	}
	
	public static String getLoginUser(Context context) {
		if (rememberUserShare == null) {
			rememberUserShare = context.getSharedPreferences("loginUser",
					Context.MODE_PRIVATE);
		}
		return rememberUserShare.getString("loginUser", "");
	}
	
	
	
	public static void clearUserName(Context context) {
		if (userShare == null) {
			userShare = context.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
		}
		// Clears by storing an empty string rather than removing the key, so getUserName
		// afterwards returns "" exactly as if nothing had been saved.
		userShare.edit().putString("userName", "").commit();;
	}
	
	/**
	 * 第一次启动
	 * @param context
	 * @return
	 */
	public static boolean getIsFirstLoad(Context context) {
		if (loadShare == null) {
			loadShare = context.getSharedPreferences("loadShare",
					Context.MODE_PRIVATE);
		}
		// Defaults to false when the key is absent, and setIsFirstLoad only ever writes true, so
		// this returns true only once setIsFirstLoad has run on this install.
		return loadShare.getBoolean("isFirst", false);
	}
	
	public static void setIsFirstLoad(Context context) {
		if (loadShare == null) {
			loadShare = context.getSharedPreferences("loadShare",
					Context.MODE_PRIVATE);
		}
		loadShare.edit().putBoolean("isFirst", true).commit();
	}
	
	
	
	
	public static String getHandPassShare(Context context) {
		if (handPassShare == null) {
			handPassShare = context.getSharedPreferences("handPassShare",
					Context.MODE_PRIVATE);
		}
		// Returns "" when no value has been saved yet.
		return handPassShare.getString("handPass", "");
	}
	
	public static void setHandPassShare(Context context, String handPass) {
		if (handPassShare == null) {
			handPassShare = context.getSharedPreferences("handPassShare",
					Context.MODE_PRIVATE);
		}
		handPassShare.edit().putString("handPass", handPass).commit();
	}
	/******************设置头像************************/
	public static String getHeadPicShare(Context context) {
		if (headShare == null) {
			headShare = context.getSharedPreferences("head",
					Context.MODE_PRIVATE);
		}
		return headShare.getString("headPic", "");
	}
	
	public static void setHeadPicShare(Context context, String headPic) {
		if (headShare == null) {
			headShare = context.getSharedPreferences("head",
					Context.MODE_PRIVATE);
		}
		headShare.edit().putString("headPic", headPic).commit();
	}
	
	
}
