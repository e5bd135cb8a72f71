/*
 * Application subclass whose only member is a shared static Umeng push registration callback. The
 * callback logs the registration id it receives and keeps nothing else.
 */
package com.mz.chamberlain.application;

import android.app.Application;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

/**
 * 应用程序入口
 */
public class MApplication extends Application {

	/**
	 * 友盟推送注册回调：MainActivity 启用推送时传入，注册成功后记录设备标识
	 */
	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			Log.i("MApplication", "友盟推送注册成功 registrationId=" + registrationId);
		}
	};
}
