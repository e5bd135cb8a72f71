/*
 * Stand-in for the AndBase request parameters: an ordered list of form fields that
 * AbHttpUtil.post sends as an application/x-www-form-urlencoded UTF-8 body.
 */
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 请求参数：按放入顺序保存的表单字段 */
public class AbRequestParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public AbRequestParams() {
	}

	/** 放入一个字段；同名字段替换旧值（位置不变），null 值按空串发送 */
	public void put(String key, String value) {
		if (key != null) {
			params.put(key, value);
		}
	}

	/** 编码后的表单体：k1=v1&k2=v2 */
	String toFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				sb.append('=');
				String v = e.getValue();
				sb.append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toFormBody();
	}
}
