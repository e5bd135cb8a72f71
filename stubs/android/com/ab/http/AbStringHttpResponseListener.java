/*
 * Stand-in for the AndBase string response listener: the callbacks AbHttpUtil.post delivers on
 * the main thread, in this order: onStart, then onSuccess or onFailure, then onFinish.
 * Only onSuccess must be implemented; the others default to doing nothing.
 */
package com.ab.http;

/** 字符串响应监听 */
public abstract class AbStringHttpResponseListener {

	/** 请求开始（主线程） */
	public void onStart(int code) {
	}

	/** 服务器返回 2xx：statusCode 为 HTTP 状态码，code 为调用者给的请求码，content 为响应体 */
	public abstract void onSuccess(int statusCode, int code, String content);

	/**
	 * 请求失败：HTTP 非 2xx 时 statusCode 为状态码、content 为响应体（空时为状态行）；
	 * 连接或读写出错时 statusCode 为 0、content 为异常信息
	 */
	public void onFailure(int statusCode, int code, String content, Throwable error) {
	}

	/** 请求结束，成功失败都会调用（主线程） */
	public void onFinish(int code) {
	}
}
