/*
 * Holds a reply with a status code, a message and data for one user: id, name, avatar, mobile,
 * status and token, all as Strings.
 */
package com.selnolin.model;

/** Reply of Login.Login and Login.UserEdit. */
public class LoginM {
	private String msgcode;
	private String msg;
	private Login data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public Login getData() {
		return data;
	}
	public class Login {
		private String id;
		private String user_name;
		private String avatar;
		private String user_mobile;
		private String user_status;
		/**
		 * The token is only held here; this class neither stores it elsewhere nor checks it.
		 */
		private String token;
		public String getId() {
			return id;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getUser_mobile() {
			return user_mobile;
		}
		public String getUser_status() {
			return user_status;
		}
		public String getToken() {
			return token;
		}
	}
}
