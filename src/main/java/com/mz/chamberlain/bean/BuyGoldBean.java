/*
 * Gson model for the order response after buying gold or gold insurance. parser builds it through
 * the inherited fromGson. data holds the order number and the payment page content, both as
 * strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

/**
 * 买入黄金 / 金保险下单返回：data{orderNo, payData}
 */
public class BuyGoldBean extends MsgBean {

	private BuyGoldData data;

	public BuyGoldData getData() {
		return data;
	}

	public void setData(BuyGoldData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static BuyGoldBean parser(String json) {
		// The TypeToken supplies the target Type, and fromGson's result is cast to this class.
		return (BuyGoldBean) fromGson(json, new TypeToken<BuyGoldBean>() {
		}.getType());
	}

	/**
	 * 下单结果
	 */
	public class BuyGoldData {
		/** 订单号 */
		private String orderNo;
		/** 支付页面 HTML，交给 WebActivity 显示 */
		private String payData;

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getPayData() {
			return payData;
		}

		public void setPayData(String payData) {
			this.payData = payData;
		}
	}
}
