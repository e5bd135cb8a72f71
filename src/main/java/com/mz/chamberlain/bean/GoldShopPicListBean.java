/*
 * Maps a response with a picture list and one head URL under data. picList holds pairs of id and
 * url strings, and headUrl holds a single string. parser deserializes through MsgBean's fromGson
 * using this class's TypeToken and casts the result.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoldShopPicListBean extends MsgBean {

    private GoldShopPicData data;
    
	public class GoldShopPicList {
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
	public class GoldShopPicData{
		/**
		 * The field name picList must match the JSON key, since no serialized-name annotation
		 * renames it; a missing key leaves it null.
		 */
		private List<GoldShopPicList> picList;
        private String headUrl;
		

		public List<GoldShopPicList> getPicList() {
			return picList;
		}

		public void setPicList(List<GoldShopPicList> picList) {
			this.picList = picList;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}
	}

	public GoldShopPicData getData() {
		return data;
	}

	public void setData(GoldShopPicData data) {
		this.data = data;
	}
	
	public static  GoldShopPicListBean parser(String json) {
		return (GoldShopPicListBean) fromGson(json, new TypeToken<GoldShopPicListBean>() {
		}.getType());
	}
	
}
