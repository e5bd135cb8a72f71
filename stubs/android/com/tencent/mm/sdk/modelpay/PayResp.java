/*
 * Stand-in for the WeChat pay response: what IWXAPI.handleIntent hands to
 * IWXAPIEventHandler.onResp after a pay request; getType() is the pay command type 5, prepayId
 * the order it answers.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** 支付结果 */
public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return PayReq.TYPE;
	}
}
