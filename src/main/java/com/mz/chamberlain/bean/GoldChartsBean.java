/*
 * Maps chart data. data.list holds points, each with a date, a rate, spPrice and sellPrice, and
 * data.max holds one Double alongside them. YieldsListAdapter reads getRate and getDate from each
 * point.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoldChartsBean extends MsgBean {

	private GoldChartsBeanData data;

	public GoldChartsBeanData getData() {
		return data;
	}

	public void setData(GoldChartsBeanData data) {
		this.data = data;
	}

	public static GoldChartsBean parser(String json) {
		return (GoldChartsBean) fromGson(json,
				new TypeToken<GoldChartsBean>() {
				}.getType());
	}

	/**
	 * Static nested, unlike the inner classes of the other beans, so instances need no enclosing
	 * GoldChartsBean.
	 */
	public static class GoldChartsBeanData {
		private List<GoldCharts> list;
		/**
		 * Boxed Double, so it stays null when the JSON omits "max"; unboxing it into a double then
		 * throws NullPointerException.
		 */
		private Double max;

		public Double getMax() {
			return max;
		}

		public void setMax(Double max) {
			this.max = max;
		}
		public List<GoldCharts> getList() {
			return list;
		}

		public void setList(List<GoldCharts> list) {
			this.list = list;
		}
	}
	
	public static class GoldCharts {
		/**
		 * Primitive doubles default to 0.0 when their key is missing, so a missing rate gives
		 * progress 0 in YieldsListAdapter when maxEarnings is non-zero.
		 */
		private double rate;
		private String date;
		private double spPrice;
		private double sellPrice;
		public double getRate() {
			return rate;
		}
		public void setRate(double rate) {
			this.rate = rate;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public double getSpPrice() {
			return spPrice;
		}
		public void setSpPrice(double spPrice) {
			this.spPrice = spPrice;
		}
		public double getSellPrice() {
			return sellPrice;
		}
		public void setSellPrice(double sellPrice) {
			this.sellPrice = sellPrice;
		}
		
	}
}
