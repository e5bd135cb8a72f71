/*
 * Gson model for the gold deposit product list. parser maps the JSON via the inherited fromGson.
 * Each GoldDeposit under data.list carries an id, a name, an image path, a weight, a purity,
 * frozen grams, stock and a detail path, all as strings. The image and detail values are paths
 * that are appended to a host before use.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 存金戴商品列表：data.list
 */
public class GoldDepositBean extends MsgBean {

	private GoldDepositData data;

	public GoldDepositData getData() {
		return data;
	}

	public void setData(GoldDepositData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldDepositBean parser(String json) {
		// The TypeToken supplies this class's Type to fromGson, and the result is cast back.
		return (GoldDepositBean) fromGson(json, new TypeToken<GoldDepositBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldDepositData {
		private List<GoldDeposit> list;

		public List<GoldDeposit> getList() {
			return list;
		}

		public void setList(List<GoldDeposit> list) {
			this.list = list;
		}
	}

	/**
	 * 存金戴商品，经 Intent 传递，所以可序列化
	 */
	public class GoldDeposit implements Serializable {
		/** 商品 id */
		private String id;
		/** 品名 */
		private String name;
		/** 图片，拼在 HttpUrls.picUrlHost 后 */
		private String logo;
		/** 克重 */
		private String weight;
		/** 成色 */
		private String purity;
		/** 冻结克数 */
		private String frozenWeight;
		/** 库存（整数） */
		private String remainCount;
		/** 详情页路径，拼在 ipHost 后 */
		private String introduction;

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

		/**
		 * The weight, purity and frozen weight are kept as the server's text, with no unit or
		 * rounding applied here.
		 */
		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getPurity() {
			return purity;
		}

		public void setPurity(String purity) {
			this.purity = purity;
		}

		public String getFrozenWeight() {
			return frozenWeight;
		}

		public void setFrozenWeight(String frozenWeight) {
			this.frozenWeight = frozenWeight;
		}

		/**
		 * Stock arrives as text, so reading it as a number needs a parse that copes with null or
		 * non-numeric values.
		 */
		public String getRemainCount() {
			return remainCount;
		}

		public void setRemainCount(String remainCount) {
			this.remainCount = remainCount;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}
	}
}
