/*
 * Stand-in for the Umeng push registration callback: told the device's registration id once
 * PushAgent.enable has "registered" (see PushAgent).
 */
package com.umeng.message;

/** 推送注册回调 */
public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
