/*
 * Gson model for the gold insurance product list. parser maps the JSON through the inherited
 * fromGson. Each GoldInsurance under data.list holds an id, a name, the minimum grams to buy, a
 * term with its unit, and a premium, all as strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 金保险产品列表：data.list
 */
public class GoldInsuranceBean extends MsgBean {

	private GoldInsuranceData data;

	public GoldInsuranceData getData() {
		return data;
	}

	public void setData(GoldInsuranceData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldInsuranceBean parser(String json) {
		// The TypeToken gives fromGson this class's Type, and the result is cast back.
		return (GoldInsuranceBean) fromGson(json, new TypeToken<GoldInsuranceBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldInsuranceData {
		private List<GoldInsurance> list;

		public List<GoldInsurance> getList() {
			return list;
		}

		public void setList(List<GoldInsurance> list) {
			this.list = list;
		}
	}

	/**
	 * 金保险产品，经 Intent 传递，所以可序列化
	 */
	public class GoldInsurance implements Serializable {
		/** 产品 id */
		private String id;
		/** 产品名 */
		private String name;
		/** 起购克数 */
		private String startCount;
		/** 期限 */
		private String limitTime;
		/** 期限单位（如“月”） */
		private String limitUnit;
		/** 保险费（元） */
		private String price;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getStartCount() {
			return startCount;
		}

		public void setStartCount(String startCount) {
			this.startCount = startCount;
		}

		/**
		 * The term is split into a number and a unit, so the two are joined for display; for
		 * example, limitTime "6" and limitUnit "月" read 6月.
		 */
		public String getLimitTime() {
			return limitTime;
		}

		public void setLimitTime(String limitTime) {
			this.limitTime = limitTime;
		}

		public String getLimitUnit() {
			return limitUnit;
		}

		public void setLimitUnit(String limitUnit) {
			this.limitUnit = limitUnit;
		}

		/**
		 * The premium is the server's text and is not parsed or rounded in this class.
		 */
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
