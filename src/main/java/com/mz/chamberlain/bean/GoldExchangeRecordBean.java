/*
 * Gson model for the gold exchange order history. parser maps the JSON through the inherited
 * fromGson. Each GoldExchangeRecord under data.list holds the order number, product name, count,
 * time, state code and delivery address id, all as strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 黄金兑换记录：data.list
 */
public class GoldExchangeRecordBean extends MsgBean {

	private GoldExchangeRecordData data;

	public GoldExchangeRecordData getData() {
		return data;
	}

	public void setData(GoldExchangeRecordData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldExchangeRecordBean parser(String json) {
		// The TypeToken provides this class's Type, and fromGson's result is cast back.
		return (GoldExchangeRecordBean) fromGson(json, new TypeToken<GoldExchangeRecordBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldExchangeRecordData {
		private List<GoldExchangeRecord> list;

		public List<GoldExchangeRecord> getList() {
			return list;
		}

		public void setList(List<GoldExchangeRecord> list) {
			this.list = list;
		}
	}

	/**
	 * 一条兑换记录，经 Intent 传递，所以可序列化
	 */
	public class GoldExchangeRecord implements Serializable {
		/** 订单号 */
		private String id;
		/** 品名 */
		private String productName;
		/** 数量 */
		private String tradeCount;
		/** 交易时间 */
		private String tradeTime;
		/** 状态 1-5 */
		private String state;
		/** 收货地址 id */
		private String addressId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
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
		 * The state is a string code, so it is compared as text, for example "3".equals(state),
		 * which also avoids a parse failure on null.
		 */
		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getAddressId() {
			return addressId;
		}

		public void setAddressId(String addressId) {
			this.addressId = addressId;
		}
	}
}
