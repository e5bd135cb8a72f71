/*
 * Maps a response whose data.list holds pairs of id and url strings. parser reads it through
 * MsgBean's fromGson with this class's TypeToken and casts the result to
 * GoldDepositDetailUrlsBean.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoldDepositDetailUrlsBean extends MsgBean{

    private GoldDepositDetailUrlsData data;
    
	public class GoldDepositDetailUrls {
		private String id;
		private String url;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
	public class GoldDepositDetailUrlsData{
		/**
		 * Null when "list" is absent; entries keep the order of the JSON array.
		 */
		private List<GoldDepositDetailUrls> list;

		public List<GoldDepositDetailUrls> getList() {
			return list;
		}

		public void setList(List<GoldDepositDetailUrls> list) {
			this.list = list;
		}
	}

	public GoldDepositDetailUrlsData getData() {
		return data;
	}

	public void setData(GoldDepositDetailUrlsData data) {
		this.data = data;
	}
	
	public static  GoldDepositDetailUrlsBean parser(String json) {
		return (GoldDepositDetailUrlsBean) fromGson(json, new TypeToken<GoldDepositDetailUrlsBean>() {
		}.getType());
	}
	
}
