/*
 * Maps a response listing deposit-loan trade records. data.list holds records with an id, a
 * product name, a trade time, trade and income counts, and a state. parser passes the JSON and a
 * TypeToken for this class to the inherited fromGson and casts the result to
 * DepositLoanRecordBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class DepositLoanRecordBean extends MsgBean {

	private DepositLoanRecordData data;
    
	/**
	 * Serializable. Every field, including the state and the counts, is kept as the String the
	 * JSON supplies, and a key that is absent leaves its field null.
	 */
	public class DepositLoanRecord implements Serializable{
	   private  String id;
	   private String proName;
	   private String tradeTime;
	   private String tradeCount;
	   private String incomeCount;
	   private String state;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getProName() {
			return proName;
		}
		public void setProName(String proName) {
			this.proName = proName;
		}
		public String getTradeTime() {
			return tradeTime;
		}
		public void setTradeTime(String tradeTime) {
			this.tradeTime = tradeTime;
		}
		public String getTradeCount() {
			return tradeCount;
		}
		public void setTradeCount(String tradeCount) {
			this.tradeCount = tradeCount;
		}
		public String getIncomeCount() {
			return incomeCount;
		}
		public void setIncomeCount(String incomeCount) {
			this.incomeCount = incomeCount;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
	   
	}
	
	
	
	public DepositLoanRecordData getData() {
		return data;
	}




	public void setData(DepositLoanRecordData data) {
		this.data = data;
	}




	public class DepositLoanRecordData{
		/**
		 * Null rather than an empty list when "list" is missing, so check it before iterating.
		 */
		private List<DepositLoanRecord> list;




		public List<DepositLoanRecord> getList() {
			return list;
		}




		public void setList(List<DepositLoanRecord> list) {
			this.list = list;
		}
		
	}
	
	/**
	 * The empty braces make an anonymous TypeToken subclass, which is how the generic type
	 * survives to runtime.
	 */
	public static  DepositLoanRecordBean parser(String json) {
		return (DepositLoanRecordBean) fromGson(json, new TypeToken<DepositLoanRecordBean>() {
		}.getType());
	}
 }
