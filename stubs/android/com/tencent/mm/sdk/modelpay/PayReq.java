/*
 * Stand-in for the WeChat pay request: the order fields the app fills from its server's pay
 * data and signs; getType() is the pay command type 5.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** 支付请求 */
public class PayReq extends BaseReq {

	/** 支付命令类型 */
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}
}
