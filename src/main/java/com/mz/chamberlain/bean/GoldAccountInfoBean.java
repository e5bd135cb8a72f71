/*
 * Maps the gold-account JSON response into a nested GoldAccountData under data. It holds nowMoney,
 * the total, current and regular gold balances, avgPrice, gainMoney, mianxidaiRate and
 * mfdGoldAccount. parser deserializes through MsgBean's fromGson with this class's TypeToken and
 * casts the result. Values reach callers only through the getters and setters, unchanged.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

public class GoldAccountInfoBean extends MsgBean{

	/**
	 * Null when the response has no "data" object, and every field read goes through it.
	 */
	private GoldAccountData data;
	
    /**
     * All eight fields are Strings, so arithmetic on prices or balances needs parsing first. A key
     * missing from the JSON leaves its field null rather than zero.
     */
    public class GoldAccountData{
    	
    	private String nowMoney;
    	private String totalGoldAccount;
    	private String avgPrice;
    	private String gainMoney;
    	private String currentGoldAccount;
    	private String regularGoldAccount;
    	private String mianxidaiRate;
    	private String mfdGoldAccount;
		public String getTotalGoldAccount() {
			return totalGoldAccount;
		}
		public void setTotalGoldAccount(String totalGoldAccount) {
			this.totalGoldAccount = totalGoldAccount;
		}
		public String getNowMoney() {
			return nowMoney;
		}
		public void setNowMoney(String nowMoney) {
			this.nowMoney = nowMoney;
		}
		public String getCurrentGoldAccount() {
			return currentGoldAccount;
		}
		public void setCurrentGoldAccount(String currentGoldAccount) {
			this.currentGoldAccount = currentGoldAccount;
		}
		public String getRegularGoldAccount() {
			return regularGoldAccount;
		}
		public void setRegularGoldAccount(String regularGoldAccount) {
			this.regularGoldAccount = regularGoldAccount;
		}
		public String getAvgPrice() {
			return avgPrice;
		}
		public void setAvgPrice(String avgPrice) {
			this.avgPrice = avgPrice;
		}
		public String getGainMoney() {
			return gainMoney;
		}
		public void setGainMoney(String gainMoney) {
			this.gainMoney = gainMoney;
		}
		public String getMianxidaiRate() {
			return mianxidaiRate;
		}
		public void setMianxidaiRate(String mianxidaiRate) {
			this.mianxidaiRate = mianxidaiRate;
		}
		public String getMfdGoldAccount() {
			return mfdGoldAccount;
		}
		public void setMfdGoldAccount(String mfdGoldAccount) {
			this.mfdGoldAccount = mfdGoldAccount;
		}
    	
    }
	

	public GoldAccountData getData() {
		return data;
	}

	public void setData(GoldAccountData data) {
		this.data = data;
	}
	
	/**
	 * The cast assumes fromGson builds a GoldAccountInfoBean for the given TypeToken type.
	 */
	public static  GoldAccountInfoBean parser(String json) {
		return (GoldAccountInfoBean) fromGson(json, new TypeToken<GoldAccountInfoBean>() {
		}.getType());
	}
	
	
}
