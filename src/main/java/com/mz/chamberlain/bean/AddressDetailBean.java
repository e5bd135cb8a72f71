/*
 * Maps the address-detail JSON response, in which the name, phone number and address sit two
 * levels down under data.address. parser builds its own Gson instead of going through fromGson.
 */
package com.mz.chamberlain.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AddressDetailBean extends MsgBean{

	/**
	 * Callers reach a field by getData().getAddress(); each step is null when its JSON key is
	 * absent.
	 */
	private AddressDetailData data;
	
    public class AddressDetail{
	   private String name;
	   private String teleNo;
	   private String address;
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
	public class AddressDetailData {
		private AddressDetail address;

		public AddressDetail getAddress() {
			return address;
		}

		public void setAddress(AddressDetail address) {
			this.address = address;
		}
	}

	public AddressDetailData getData() {
		return data;
	}

	public void setData(AddressDetailData data) {
		this.data = data;
	}
	
	/**
	 * Gson.fromJson returns null for null or empty input and throws JsonSyntaxException for
	 * malformed JSON, so callers must handle both cases.
	 */
	public static  AddressDetailBean parser(String json) {
		 Gson gson = new Gson();
	     Type type = new TypeToken<AddressDetailBean>(){}.getType();
	     return gson.fromJson(json, type);
	}
	
}
