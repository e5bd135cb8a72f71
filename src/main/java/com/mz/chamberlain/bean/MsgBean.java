/*
 * Base of every response bean: it holds the msg block shared by all responses, and fromGson is the
 * single parse path that each subclass's parser calls with its own type token.
 */
package com.mz.chamberlain.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 所有返回数据的基类：{"msg":{"code":"0","text":"…"},"data":…}，code 为 "0" 表示成功
 */
public class MsgBean {

	private Msg msg;

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	/** 只含 msg 的返回 */
	public static MsgBean parser(String json) {
		return fromGson(json, new TypeToken<MsgBean>() {
		}.getType());
	}

	/**
	 * 按类型解析，json 为空或格式错误时返回 null
	 */
	protected static MsgBean fromGson(String json, Type type) {
		if (json == null) {
			return null;
		}
		// Any Gson failure, such as a syntax error on malformed input, is logged and turned into
		// null, so callers see only a bean or null.
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public class Msg {
		private String code;
		private String text;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
