/*
 * Gson model for the gold deposit order history. parser maps the JSON through the inherited
 * fromGson. Each GoldDepositRecord under data.list holds the order number, product name, count,
 * time, state, address id, early-return fee, due date and grams, all as strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 存金戴记录：data.list
 */
public class GoldDepositRecordBean extends MsgBean {

	private GoldDepositRecordData data;

	public GoldDepositRecordData getData() {
		return data;
	}

	public void setData(GoldDepositRecordData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldDepositRecordBean parser(String json) {
		// The TypeToken passes this class's Type into fromGson, and the returned object is cast
		// back.
		return (GoldDepositRecordBean) fromGson(json, new TypeToken<GoldDepositRecordBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldDepositRecordData {
		private List<GoldDepositRecord> list;

		public List<GoldDepositRecord> getList() {
			return list;
		}

		public void setList(List<GoldDepositRecord> list) {
			this.list = list;
		}
	}

	/**
	 * 一条存金戴记录，经 Intent 传递，所以可序列化
	 */
	public class GoldDepositRecord implements Serializable {
		/** 订单号 */
		private String id;
		/** 品名 */
		private String proName;
		/** 数量 */
		private String tradeCount;
		/** 交易时间 yyyy-MM-dd HH:mm:ss */
		private String tradeTime;
		/** 状态 */
		private String state;
		/** 收货地址 id */
		private String addressId;
		/** 提前归还手续费 */
		private String compMoney;
		/** 到期时间 */
		private String dueDate;
		/** 克数 */
		private String tradeGold;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProName() {
			return proName;
		}

		public void setProName(String proName) {
			this.proName = proName;
		}

		public String getTradeCount() {
			return tradeCount;
		}

		public void setTradeCount(String tradeCount) {
			this.tradeCount = tradeCount;
		}

		public String getTradeTime() {
			return tradeTime;
		}

		public void setTradeTime(String tradeTime) {
			this.tradeTime = tradeTime;
		}

		/**
		 * The state is a raw string code; this class does not map it to display text.
		 */
		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		/**
		 * Only the address id is kept here, not the address fields themselves.
		 */
		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
		}

		/**
		 * The fee, due date and grams are stored as text, so any arithmetic or date handling needs
		 * parsing first, and a missing key gives null.
		 */
		public String getCompMoney() {
			return compMoney;
		}

		public void setCompMoney(String compMoney) {
			this.compMoney = compMoney;
		}

		public String getDueDate() {
			return dueDate;
		}

		public void setDueDate(String dueDate) {
			this.dueDate = dueDate;
		}

		public String getTradeGold() {
			return tradeGold;
		}

		public void setTradeGold(String tradeGold) {
			this.tradeGold = tradeGold;
		}
	}
}
