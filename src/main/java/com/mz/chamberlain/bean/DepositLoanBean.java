/*
 * Maps a response holding a list of deposit-loan products, each with an id, a name, invest and
 * return counts, and an introduction. parser goes through MsgBean's fromGson with a TypeToken for
 * this class and casts the result; data.list carries the items.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class DepositLoanBean extends MsgBean {

	private DepositLoanData data;
    
	/**
	 * Serializable, so an instance can pass through Java serialization; every field is a String,
	 * including the counts.
	 */
	public class DepositLoan implements Serializable{
	   private  String id;
	   private String name;
	   private  String investCount;
	   private String returnCount;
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
		public String getInvestCount() {
			return investCount;
		}
		public void setInvestCount(String investCount) {
			this.investCount = investCount;
		}
		public String getReturnCount() {
			return returnCount;
		}
		public void setReturnCount(String returnCount) {
			this.returnCount = returnCount;
		}
		public String getIntroduction() {
			return introduction;
		}
		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}
	   
	}
	
	
	
	public DepositLoanData getData() {
		return data;
	}




	public void setData(DepositLoanData data) {
		this.data = data;
	}




	public class DepositLoanData{
		/**
		 * Null, not empty, when the JSON omits "list".
		 */
		private List<DepositLoan> list;




		public List<DepositLoan> getList() {
			return list;
		}




		public void setList(List<DepositLoan> list) {
			this.list = list;
		}
		
	}
	
	/**
	 * The cast relies on fromGson returning a DepositLoanBean for this TypeToken.
	 */
	public static  DepositLoanBean parser(String json) {
		return (DepositLoanBean) fromGson(json, new TypeToken<DepositLoanBean>() {
		}.getType());
	}
 }
