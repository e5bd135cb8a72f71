/*
 * Maps the login and user-detail response. parser goes through MsgBean.fromGson with the LoginBean
 * type, which gives msg from the base class and data wrapping one User. Every User field is a
 * string as sent, and a missing key leaves its field null, so a chain such as
 * getData().getUser().getId() needs a null check at each step.
 */
package com.mz.chamberlain.bean;

import com.google.gson.reflect.TypeToken;

/**
 * 登录 / 用户详情返回：data.user
 */
public class LoginBean extends MsgBean {

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public void setData(LoginData data) {
		this.data = data;
	}

	/** json 为空或格式错误时返回 null */
	public static LoginBean parser(String json) {
		// The TypeToken makes Gson build a LoginBean, so the cast holds, and a null result passes
		// through it.
		return (LoginBean) fromGson(json, new TypeToken<LoginBean>() {
		}.getType());
	}

	/**
	 * 登录数据
	 */
	public class LoginData {
		/** 用户信息 */
		private User user;

		/**
		 * Null when the response's data object has no user key.
		 */
		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}

	/**
	 * 用户信息，RegisterBean 的 data 也是这个类型；写入本地数据库时 id 不能为空
	 */
	public class User {
		/** 用户 id */
		private String id;
		/** 用户名 */
		private String userName;
		/** 开户状态，存入本地数据库 */
		private String openState;
		/** 头像文件名，拼在 HttpUrls.headUrlHost 后 */
		private String headPic;
		/** buyId，原样存入本地数据库 */
		private String buyId;
		/** 认证状态，存入本地数据库 */
		private String authState;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getOpenState() {
			return openState;
		}

		public void setOpenState(String openState) {
			this.openState = openState;
		}

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getBuyId() {
			return buyId;
		}

		public void setBuyId(String buyId) {
			this.buyId = buyId;
		}

		public String getAuthState() {
			return authState;
		}

		public void setAuthState(String authState) {
			this.authState = authState;
		}
	}
}
