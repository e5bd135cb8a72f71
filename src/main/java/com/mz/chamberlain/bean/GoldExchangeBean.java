/*
 * Gson model for the gold exchange product list. parser maps the JSON via the inherited fromGson.
 * Each GoldExchangeList under data.list holds an id, a name, an image path, a weight, a per-gram
 * fee, a purity, a size, stock and a detail link, all as strings, with the image and link being
 * paths to append to a host.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 黄金兑换商品列表：data.list
 */
public class GoldExchangeBean extends MsgBean {

	private GoldExchangeData data;

	public GoldExchangeData getData() {
		return data;
	}

	public void setData(GoldExchangeData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static GoldExchangeBean parser(String json) {
		// The TypeToken hands fromGson this class's Type, and the result is cast to this class.
		return (GoldExchangeBean) fromGson(json, new TypeToken<GoldExchangeBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class GoldExchangeData {
		private List<GoldExchangeList> list;

		public List<GoldExchangeList> getList() {
			return list;
		}

		public void setList(List<GoldExchangeList> list) {
			this.list = list;
		}
	}

	/**
	 * 兑换商品，经 Intent 传递，所以可序列化
	 */
	public class GoldExchangeList implements Serializable {
		/** 商品 id */
		private String id;
		/** 品名 */
		private String name;
		/** 图片，拼在 HttpUrls.picUrlHost 后 */
		private String logo;
		/** 克重 */
		private String weight;
		/** 每克费用（元） */
		private String price;
		/** 成色 */
		private String purity;
		/** 尺寸 */
		private String goldsize;
		/** 库存（整数） */
		private String remainCount;
		/** 详情页路径，拼在 ipHost 后 */
		private String link;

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

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		/**
		 * Because the fee is per gram, one item's fee is this value times weight once both are
		 * parsed; for example, 20 per gram × 5 g gives 100 yuan.
		 */
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPurity() {
			return purity;
		}

		public void setPurity(String purity) {
			this.purity = purity;
		}

		public String getGoldsize() {
			return goldsize;
		}

		public void setGoldsize(String goldsize) {
			this.goldsize = goldsize;
		}

		/**
		 * Stock is text and must be parsed before it is compared with a requested quantity.
		 */
		public String getRemainCount() {
			return remainCount;
		}

		public void setRemainCount(String remainCount) {
			this.remainCount = remainCount;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}
}
