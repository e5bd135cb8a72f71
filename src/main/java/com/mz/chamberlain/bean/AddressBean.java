/*
 * Gson model for the delivery address list response. The class extends MsgBean, and parser hands
 * the JSON and this class's Type to the inherited fromGson. The entries sit under data.list as
 * AddressList objects, each with an id, a recipient, a phone number and an address, all as
 * strings.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表：data.list
 */
public class AddressBean extends MsgBean {

	private AddressData data;

	public AddressData getData() {
		return data;
	}

	public void setData(AddressData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static AddressBean parser(String json) {
		// The anonymous TypeToken supplies this class's Type to fromGson, and the result is cast
		// back to this class.
		return (AddressBean) fromGson(json, new TypeToken<AddressBean>() {
		}.getType());
	}

	/**
	 * 返回里没有 list 键时为 null，不是空列表
	 */
	public class AddressData {
		private List<AddressList> list;

		public List<AddressList> getList() {
			return list;
		}

		public void setList(List<AddressList> list) {
			this.list = list;
		}
	}

	/**
	 * 收货地址，经 Intent/Bundle 传递，所以可序列化
	 */
	public class AddressList implements Serializable {
		/** 地址 id */
		private String id;
		/** 收货人 */
		private String name;
		/** 联系电话 */
		private String teleNo;
		/** 详细地址 */
		private String address;

		/**
		 * Every field is a plain string that Gson fills by field name; a key missing from the JSON
		 * leaves its field null.
		 */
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

		public String getTeleNo() {
			return teleNo;
		}

		public void setTeleNo(String teleNo) {
			this.teleNo = teleNo;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
