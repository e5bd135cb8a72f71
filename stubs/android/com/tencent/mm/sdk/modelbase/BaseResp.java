/*
 * Stand-in for the WeChat SDK response base class: errCode 0 means success, -2 means the user
 * cancelled; errStr may describe the error; getType() tells the command type (5 = pay).
 */
package com.tencent.mm.sdk.modelbase;

/** 响应基类 */
public abstract class BaseResp {

	/** 错误码：0 成功，-2 用户取消 */
	public int errCode;
	/** 错误说明 */
	public String errStr;

	/** 命令类型 */
	public abstract int getType();
}
