/*
 * Holds a reply whose data describes one person, with name, contact and text fields, plus a house
 * list. That list reuses ErshouFangListM.ErshouFangList, so its rows have the same fields as that
 * reply's rows, including the settable status.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of UserdHouse.JjrInfo. */
public class JJrM {
	private String msgcode;
	private JJr data;
	public String getMsgcode() {
		return msgcode;
	}
	public JJr getData() {
		return data;
	}
	public class JJr {
		/**
		 * A null list here means the reply carried no house entries, or none were filled.
		 */
		private ArrayList<ErshouFangListM.ErshouFangList> house;
		private String user_nicename;
		private String mobile;
		private String avatar;
		private String wx;
		private String desc;
		private String eva;
		public ArrayList<ErshouFangListM.ErshouFangList> getHouse() {
			return house;
		}
		public String getUser_nicename() {
			return user_nicename;
		}
		public String getMobile() {
			return mobile;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getWx() {
			return wx;
		}
		public String getDesc() {
			return desc;
		}
		public String getEva() {
			return eva;
		}
	}
}
