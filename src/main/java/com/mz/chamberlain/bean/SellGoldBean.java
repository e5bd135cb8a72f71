/*
 * Maps the sell-gold response: parser goes through MsgBean.fromGson, and data carries the amount,
 * price and grams as strings exactly as the server sent them. Callers must parse them before doing
 * arithmetic, and any missing key leaves its field null.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

/**
 * 卖出黄金返回：data{money, price, count}
 */
public class SellGoldBean extends MsgBean {

	private SellGoldData data;

	public SellGoldData getData() {
		return data;
	}

	public void setData(SellGoldData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static SellGoldBean parser(String json) {
		return (SellGoldBean) fromGson(json, new TypeToken<SellGoldBean>() {
		}.getType());
	}

	/**
	 * 卖金结果
	 */
	public class SellGoldData {
		/** 卖出金额 */
		private String money;
		/** 成交金价 */
		private String price;
		/** 卖出克数 */
		private String count;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}
}
