/*
 * Gson model for an order paid through WeChat. parser maps the JSON via the inherited fromGson.
 * Here data.payData is a nested object rather than a string as in BuyGoldBean, and its six string
 * fields carry the payment parameters.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

/**
 * 需要微信支付的下单返回：data.payData
 */
public class BuyGoldWxPayBean extends MsgBean {

	private BuyGoldWxPayData data;

	public BuyGoldWxPayData getData() {
		return data;
	}

	public void setData(BuyGoldWxPayData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static BuyGoldWxPayBean parser(String json) {
		// The TypeToken provides this class's Type for fromGson, and the result is cast back.
		return (BuyGoldWxPayBean) fromGson(json, new TypeToken<BuyGoldWxPayBean>() {
		}.getType());
	}

	/**
	 * 下单结果
	 */
	public class BuyGoldWxPayData {
		/** 微信支付参数 */
		private PayData payData;

		public PayData getPayData() {
			return payData;
		}

		public void setPayData(PayData payData) {
			this.payData = payData;
		}
	}

	/**
	 * 微信支付参数，用来拼 PayReq
	 */
	public class PayData {
		/**
		 * Gson matches JSON keys to these field names exactly, so the response must use appId,
		 * partnerId, prepayId, packageValue, nonceStr and timeStamp with this casing. Any key that
		 * is missing leaves its field null.
		 */
		private String appId;
		private String partnerId;
		private String prepayId;
		private String packageValue;
		private String nonceStr;
		private String timeStamp;

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(String partnerId) {
			this.partnerId = partnerId;
		}

		public String getPrepayId() {
			return prepayId;
		}

		public void setPrepayId(String prepayId) {
			this.prepayId = prepayId;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public void setPackageValue(String packageValue) {
			this.packageValue = packageValue;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public void setNonceStr(String nonceStr) {
			this.nonceStr = nonceStr;
		}

		/**
		 * The timestamp stays a string as received, with no numeric conversion here.
		 */
		public String getTimeStamp() {
			return timeStamp;
		}

		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}
	}
}
