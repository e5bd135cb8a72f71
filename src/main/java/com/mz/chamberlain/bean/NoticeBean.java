/*
 * Maps the banner-list response: parser goes through MsgBean.fromGson, and data holds the
 * noticeList of pictures with their jump types.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 轮播图列表：data.noticeList
 */
public class NoticeBean extends MsgBean {

	private NoticeData data;

	public NoticeData getData() {
		return data;
	}

	public void setData(NoticeData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static NoticeBean parser(String json) {
		return (NoticeBean) fromGson(json, new TypeToken<NoticeBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 noticeList 键时为 null，不是空列表
	 */
	public class NoticeData {
		private List<NoticeList> noticeList;

		public List<NoticeList> getNoticeList() {
			return noticeList;
		}

		public void setNoticeList(List<NoticeList> noticeList) {
			this.noticeList = noticeList;
		}
	}

	/**
	 * 一张轮播图
	 */
	public class NoticeList {
		/** 图片地址 */
		private String picUrl;
		/** 点击后的跳转类型（整数） */
		private int type;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		/**
		 * type is a primitive int, so a response without a type key yields 0, and a value Gson
		 * cannot read as an integer makes the whole parse return null through fromGson.
		 */
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
