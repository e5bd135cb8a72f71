/*
 * Maps a response that carries one string, incomeDate, under data. parser deserializes it through
 * MsgBean's fromGson with this class's TypeToken and casts the result.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

public class GoldEarningsDateBean extends MsgBean {

	/**
	 * Null if the response has no "data".
	 */
	private GoldEarningsTimeData data;

	public GoldEarningsTimeData getData() {
		return data;
	}

	public void setData(GoldEarningsTimeData data) {
		this.data = data;
	}

	public static GoldEarningsDateBean parser(String json) {
		return (GoldEarningsDateBean) fromGson(json,
				new TypeToken<GoldEarningsDateBean>() {
				}.getType());
	}

	public class GoldEarningsTimeData {
		private String incomeDate;

		public String getIncomeDate() {
			return incomeDate;
		}

		public void setIncomeDate(String incomeDate) {
			this.incomeDate = incomeDate;
		}
	}
}
