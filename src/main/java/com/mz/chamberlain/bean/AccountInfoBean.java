/*
 * Maps the account-summary JSON response onto AccountInfoBean, whose payload sits in a nested
 * AccountData object under data. parser hands the JSON and a TypeToken for this class to fromGson,
 * inherited from MsgBean, and casts the result. The getters and setters then expose each field
 * unchanged.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

public class AccountInfoBean extends MsgBean{

	/**
	 * Filled from the JSON "data" object; it stays null when the response has none, so callers
	 * must check it before reading fields.
	 */
	private AccountData data;

	/**
	 * Every balance, income and rate field is a String, so callers convert values to numbers
	 * themselves, and a JSON key that is absent leaves its field null.
	 */
	public class AccountData {
		private String currentGoldAccount;
		private String moneyAccount;
		private String totalGoldAccount;
		private String regularGoldAccount;
		private String hundredIncome;
		private String totalIncome;
		private String weekIncome;
		private String monthIncome;
		private String yesterdayIncome;
		private String currentRate;
		private String regularRate;

		public String getCurrentGoldAccount() {
			return currentGoldAccount;
		}

		public void setCurrentGoldAccount(String currentGoldAccount) {
			this.currentGoldAccount = currentGoldAccount;
		}

		public String getMoneyAccount() {
			return moneyAccount;
		}

		public void setMoneyAccount(String moneyAccount) {
			this.moneyAccount = moneyAccount;
		}

		public String getTotalGoldAccount() {
			return totalGoldAccount;
		}

		public void setTotalGoldAccount(String totalGoldAccount) {
			this.totalGoldAccount = totalGoldAccount;
		}

		public String getRegularGoldAccount() {
			return regularGoldAccount;
		}

		public void setRegularGoldAccount(String regularGoldAccount) {
			this.regularGoldAccount = regularGoldAccount;
		}

		public String getHundredIncome() {
			return hundredIncome;
		}

		public void setHundredIncome(String hundredIncome) {
			this.hundredIncome = hundredIncome;
		}

		public String getTotalIncome() {
			return totalIncome;
		}

		public void setTotalIncome(String totalIncome) {
			this.totalIncome = totalIncome;
		}

		public String getWeekIncome() {
			return weekIncome;
		}

		public void setWeekIncome(String weekIncome) {
			this.weekIncome = weekIncome;
		}

		public String getMonthIncome() {
			return monthIncome;
		}

		public void setMonthIncome(String monthIncome) {
			this.monthIncome = monthIncome;
		}

		public String getYesterdayIncome() {
			return yesterdayIncome;
		}

		public void setYesterdayIncome(String yesterdayIncome) {
			this.yesterdayIncome = yesterdayIncome;
		}

		public String getCurrentRate() {
			return currentRate;
		}

		public void setCurrentRate(String currentRate) {
			this.currentRate = currentRate;
		}

		public String getRegularRate() {
			return regularRate;
		}

		public void setRegularRate(String regularRate) {
			this.regularRate = regularRate;
		}
	}

	public AccountData getData() {
		return data;
	}

	public void setData(AccountData data) {
		this.data = data;
	}
	
	/**
	 * The empty braces create an anonymous subclass, which lets TypeToken capture AccountInfoBean
	 * as a runtime Type for fromGson. The cast throws ClassCastException if fromGson returns any
	 * other class.
	 */
	public static  AccountInfoBean parser(String json) {
		return (AccountInfoBean) fromGson(json, new TypeToken<AccountInfoBean>() {
		}.getType());
	}
	
	
}
