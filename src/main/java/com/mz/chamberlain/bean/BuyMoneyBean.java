/*
 * Maps the response of the buy-money call; its data object carries three strings, two of them
 * dates and one a profit amount. parser deserializes with a fresh Gson instance and this class's
 * TypeToken.
 */
package com.mz.chamberlain.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 购买人民币接口
 * 
 */
public class BuyMoneyBean extends MsgBean {
	/**
	 * Public, and also exposed through getData, so code can read or replace it either way.
	 */
	public BuyMoneyData data;

	public class BuyMoneyData {

		/**
		 * 预计支付日期
		 */
		private String profitDate;
		/**
		 * 到期利润
		 */
		private String expireProfit;
		/**
		 * 到期日期
		 */
		private String daoqiDate;

		public String getProfitDate() {
			return profitDate;
		}

		public void setProfitDate(String profitDate) {
			this.profitDate = profitDate;
		}

		public String getExpireProfit() {
			return expireProfit;
		}

		public void setExpireProfit(String expireProfit) {
			this.expireProfit = expireProfit;
		}

		public String getDaoqiDate() {
			return daoqiDate;
		}

		public void setDaoqiDate(String daoqiDate) {
			this.daoqiDate = daoqiDate;
		}
	}

	public BuyMoneyData getData() {
		return data;
	}

	public void setData(BuyMoneyData data) {
		this.data = data;
	}

	/**
	 * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
	 */
	public static BuyMoneyBean parser(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BuyMoneyBean>() {
		}.getType();
		return gson.fromJson(json, type);
	}

}
