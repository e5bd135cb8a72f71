/*
 * Maps a response listing gold insurance records. data.list holds records whose trade and income
 * times, product name, safeMoney, trade id, price, goldPrice, state and tradeCount are all
 * strings. parser passes the JSON with this class's TypeToken to the inherited fromGson and casts
 * the result. Each GoldInsuranceRecord is Serializable.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class GoldInsuranceRecordBean extends MsgBean {

	private GoldInsuranceRecordData data;

	/**
	 * Nine String fields with no conversion. A key missing from the JSON leaves its field null,
	 * and callers must parse numeric-looking values such as price and tradeCount themselves.
	 */
	public class GoldInsuranceRecord implements Serializable{
		private String tradeTime;
		private String incomeTime;
		private String proName;
		private String safeMoney;
		private String tradeId;
		private String price;
		private String goldPrice;
		private String state;
		private String tradeCount;
		public String getTradeTime() {
			return tradeTime;
		}
		public void setTradeTime(String tradeTime) {
			this.tradeTime = tradeTime;
		}
		public String getIncomeTime() {
			return incomeTime;
		}
		public void setIncomeTime(String incomeTime) {
			this.incomeTime = incomeTime;
		}
		public String getProName() {
			return proName;
		}
		public void setProName(String proName) {
			this.proName = proName;
		}
		public String getSafeMoney() {
			return safeMoney;
		}
		public void setSafeMoney(String safeMoney) {
			this.safeMoney = safeMoney;
		}
		public String getTradeId() {
			return tradeId;
		}
		public void setTradeId(String tradeId) {
			this.tradeId = tradeId;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getGoldPrice() {
			return goldPrice;
		}
		public void setGoldPrice(String goldPrice) {
			this.goldPrice = goldPrice;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public String getTradeCount() {
			return tradeCount;
		}
		public void setTradeCount(String tradeCount) {
			this.tradeCount = tradeCount;
		}

	}

	public class GoldInsuranceRecordData {
		/**
		 * Null rather than empty when "list" is absent; entries keep the order of the JSON array.
		 */
		private List<GoldInsuranceRecord> list;

		public List<GoldInsuranceRecord> getList() {
			return list;
		}

		public void setList(List<GoldInsuranceRecord> list) {
			this.list = list;
		}
	}

	/**
	 * Returns the deserialized data object as is, or null when the response had none.
	 */
	public GoldInsuranceRecordData getData() {
		return data;
	}

	public void setData(GoldInsuranceRecordData data) {
		this.data = data;
	}

	/**
	 * The cast assumes fromGson builds a GoldInsuranceRecordBean for the given TypeToken type.
	 */
	public static GoldInsuranceRecordBean parser(String json) {
		return (GoldInsuranceRecordBean) fromGson(json,
				new TypeToken<GoldInsuranceRecordBean>() {
				}.getType());
	}

}
