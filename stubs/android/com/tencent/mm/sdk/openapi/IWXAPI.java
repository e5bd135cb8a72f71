/*
 * Stand-in for the WeChat SDK API interface: the members the app calls. See WXAPIFactory for
 * how the stand-in answers (always "user cancelled", never paid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** 微信接口 */
public interface IWXAPI {

	/** 登记应用 id */
	boolean registerApp(String appId);

	/** 发出请求；已发出时返回 true */
	boolean sendReq(BaseReq req);

	/** 把 intent 带来的结果交给 handler；intent 不带结果时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
