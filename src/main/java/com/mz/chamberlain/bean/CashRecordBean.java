/*
 * Gson model for the cash transaction history. parser maps the JSON through the inherited
 * fromGson. Each CashRecordList under data.list holds the time, type code, amount and state code
 * as strings, exactly as the server sent them.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 现金交易记录：data.list
 */
public class CashRecordBean extends MsgBean {

	private CashRecordData data;

	public CashRecordData getData() {
		return data;
	}

	public void setData(CashRecordData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static CashRecordBean parser(String json) {
		// The TypeToken hands fromGson this class's Type, and the result is cast back.
		return (CashRecordBean) fromGson(json, new TypeToken<CashRecordBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class CashRecordData {
		private List<CashRecordList> list;

		public List<CashRecordList> getList() {
			return list;
		}

		public void setList(List<CashRecordList> list) {
			this.list = list;
		}
	}

	/**
	 * 一条现金交易记录
	 */
	public class CashRecordList {
		/** 交易时间 yyyy-MM-dd HH:mm:ss */
		private String tradeTime;
		/** 交易类型 1-4 */
		private String tradeType;
		/** 金额 */
		private String tradeMoney;
		/** 状态 1-3 */
		private String state;

		public String getTradeTime() {
			return tradeTime;
		}

		public void setTradeTime(String tradeTime) {
			this.tradeTime = tradeTime;
		}

		/**
		 * The type and state are string codes, so they are compared as text, for example
		 * "2".equals(tradeType), rather than as numbers.
		 */
		public String getTradeType() {
			return tradeType;
		}

		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}

		/**
		 * The amount is the server's text; nothing in this class parses or rounds it.
		 */
		public String getTradeMoney() {
			return tradeMoney;
		}

		public void setTradeMoney(String tradeMoney) {
			this.tradeMoney = tradeMoney;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}
}
