/*
 * Gson model for the list of banks a card can be bound to. parser maps the JSON through the
 * inherited fromGson. Each BindBankList entry under data.bankList holds a name, a logo URL and a
 * bank code, all as strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 可绑定的银行列表：data.bankList
 */
public class BindBankNameBean extends MsgBean {

	private BindBankNameData data;

	public BindBankNameData getData() {
		return data;
	}

	public void setData(BindBankNameData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static BindBankNameBean parser(String json) {
		// The TypeToken carries this class's Type into fromGson, and the returned object is cast
		// back.
		return (BindBankNameBean) fromGson(json, new TypeToken<BindBankNameBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 bankList 键时为 null，不是空列表
	 */
	public class BindBankNameData {
		private List<BindBankList> bankList;

		public List<BindBankList> getBankList() {
			return bankList;
		}

		public void setBankList(List<BindBankList> bankList) {
			this.bankList = bankList;
		}
	}

	/**
	 * 可绑定的银行
	 */
	public class BindBankList {
		/** 银行名称 */
		private String name;
		/** 图标地址（完整 URL） */
		private String logo;
		/** 银行代码 */
		private String bankCode;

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
		 * The bank code is kept exactly as the server sends it; nothing here checks it or maps it.
		 */
		public String getBankCode() {
			return bankCode;
		}

		public void setBankCode(String bankCode) {
			this.bankCode = bankCode;
		}
	}
}
