/*
 * Stand-in for the WeChat SDK event handler: IWXAPI.handleIntent calls onResp with the result
 * an intent carries (onReq is never called by this stand-in).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** 微信回调处理 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
