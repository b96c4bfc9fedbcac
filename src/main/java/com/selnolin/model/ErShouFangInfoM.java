/*
 * Holds one parsed reply: a status code, a message and one listing's details in data.
 * ErShouFangInfo keeps text fields for the listing and its contact, plus two lists whose element
 * types come from other classes: ZuFangListM.Test for tese and XiaoQuXaingQingM.Img for img. A
 * change to either of those classes therefore changes what this reply can hold. No code here sets
 * a field, so a field never filled stays null and its getter returns null.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of UserdHouse.UserdInfo; also read for the msgcode and msg of UserdHouse.UserdCollect. */
public class ErShouFangInfoM {
	private String msgcode;
	private String msg;
	private ErShouFangInfo data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public ErShouFangInfo getData() {
		return data;
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to an enclosing ErShouFangInfoM
	 * and cannot be created without one.
	 */
	public class ErShouFangInfo {
		private String title;
		private String count_price;
		private String price;
		private String st;
		private String area;
		private String floor;
		private String direction;
		private String fitment;
		private String house_age;
		private String type;
		private String content;
		private String f_id;
		private String floor_name;
		private String house_address;
		private String user_id_admin;
		private String user_nicename;
		private String mobile;
		private String avatar;
		/**
		 * Each feature label is a ZuFangListM.Test, which holds only a name.
		 */
		private ArrayList<ZuFangListM.Test> tese;
		private ArrayList<XiaoQuXaingQingM.Img> img;
		public String getTitle() {
			return title;
		}
		public String getCount_price() {
			return count_price;
		}
		public String getPrice() {
			return price;
		}
		public String getSt() {
			return st;
		}
		public String getArea() {
			return area;
		}
		public String getFloor() {
			return floor;
		}
		public String getDirection() {
			return direction;
		}
		public String getFitment() {
			return fitment;
		}
		public String getHouse_age() {
			return house_age;
		}
		public String getType() {
			return type;
		}
		public String getContent() {
			return content;
		}
		public String getF_id() {
			return f_id;
		}
		public String getFloor_name() {
			return floor_name;
		}
		public String getHouse_address() {
			return house_address;
		}
		public String getUser_id_admin() {
			return user_id_admin;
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
		public ArrayList<ZuFangListM.Test> getTese() {
			return tese;
		}
		public ArrayList<XiaoQuXaingQingM.Img> getImg() {
			return img;
		}
	}
}
