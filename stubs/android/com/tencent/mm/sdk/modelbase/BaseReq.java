/*
 * Stand-in for the WeChat SDK request base class: a request the app hands to
 * IWXAPI.sendReq; getType() tells its command type (5 = pay, see modelpay.PayReq).
 */
package com.tencent.mm.sdk.modelbase;

/** 请求基类 */
public abstract class BaseReq {

	/** 命令类型 */
	public abstract int getType();
}
