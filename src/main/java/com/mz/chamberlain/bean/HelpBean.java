/*
 * Maps the help-question response, where data is a JSON array rather than an object, so Gson fills
 * data directly as a List of HelpData title and content pairs through MsgBean.fromGson.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 理财问题列表：data 本身就是问题数组
 */
public class HelpBean extends MsgBean {

	private List<HelpData> data;

	public List<HelpData> getData() {
		return data;
	}

	public void setData(List<HelpData> data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static HelpBean parser(String json) {
		// A null from fromGson, for null or unparsable JSON, passes through the cast unchanged.
		return (HelpBean) fromGson(json, new TypeToken<HelpBean>() {
		}.getType());
	}

	/**
	 * 一条问题
	 */
	public class HelpData {
		/** 问题 */
		private String title;
		/** 解答 */
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
