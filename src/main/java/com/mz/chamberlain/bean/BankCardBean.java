/*
 * Gson model for the bound bank card list. parser feeds the JSON to the inherited fromGson with
 * this class's Type. The cards arrive under data.bankList as BankList items, each carrying an id,
 * a bank name and a card number as strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 已绑定银行卡列表：data.bankList
 */
public class BankCardBean extends MsgBean {

	private BankCardData data;

	public BankCardData getData() {
		return data;
	}

	public void setData(BankCardData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static BankCardBean parser(String json) {
		// The TypeToken gives fromGson the target Type, and the result is cast back to this class.
		return (BankCardBean) fromGson(json, new TypeToken<BankCardBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 bankList 键时为 null，不是空列表
	 */
	public class BankCardData {
		private List<BankList> bankList;

		public List<BankList> getBankList() {
			return bankList;
		}

		public void setBankList(List<BankList> bankList) {
			this.bankList = bankList;
		}
	}

	/**
	 * 银行卡，经 Bundle 传递，所以可序列化；bankNo 不能为空（界面取尾号）
	 */
	public class BankList implements Serializable {
		/** 银行卡 id */
		private String id;
		/** 银行名称 */
		private String bankName;
		/** 卡号 */
		private String bankNo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		/**
		 * The card number is kept as a string, so leading zeros and long numbers come through
		 * unchanged.
		 */
		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}
	}
}
