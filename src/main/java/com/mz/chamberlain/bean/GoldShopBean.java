/*
 * Maps the gold-shop list response onto Java objects. parser passes the JSON and a GoldShopBean
 * type token to MsgBean.fromGson, and Gson fills msg from the base class and data with a
 * GoldShopData that holds the item list. getData() is null when the response carries no data key.
 * Every item field, prices and weight included, stays a string exactly as sent, so any arithmetic
 * needs the caller to parse it first.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 金店商品列表：data.list
 */
public class GoldShopBean extends MsgBean {

	private GoldShopData data;

	public GoldShopData getData() {
		return data;
	}

	public void setData(GoldShopData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldShopBean parser(String json) {
		// The anonymous TypeToken subclass captures GoldShopBean as the target type, so Gson
		// builds exactly that class and the cast holds; a null from fromGson passes through the
		// cast unchanged.
		return (GoldShopBean) fromGson(json, new TypeToken<GoldShopBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldShopData {
		private List<GoldShop> list;

		public List<GoldShop> getList() {
			return list;
		}

		public void setList(List<GoldShop> list) {
			this.list = list;
		}
	}

	/**
	 * 金店商品，经 Intent 传递，所以可序列化
	 */
	public class GoldShop implements Serializable {
		/** 商品 id */
		private String id;
		/** 品名 */
		private String name;
		/** 图片路径 */
		private String logo;
		/** 总克重 */
		private String totalCount;
		/** 产地 */
		private String address;
		/** 详情页完整地址 */
		private String link;
		/** 原价 */
		private String oldPrice;
		/** 现价 */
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

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(String oldPrice) {
			this.oldPrice = oldPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
