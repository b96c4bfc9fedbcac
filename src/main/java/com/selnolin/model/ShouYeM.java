/*
 * Holds a reply whose data lists ShouYe entries that combine fields from several row kinds. rent,
 * juli, cx and avatar match ZuFangListM rows. img1, area_business_name, direction and price match
 * ErshouFangListM rows. image, sell and address match XinFangListM rows. type sits beside them.
 * Nothing here decides which of these fields an entry fills, so any of them may be null for a
 * given entry.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Index.Tuijian. */
public class ShouYeM {
	private String msgcode;
	private ArrayList<ShouYe> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<ShouYe> getData() {
		return data;
	}
	public class ShouYe {
		private String id;
		private String type;
		private String avatar;
		private String title;
		private String juli;
		private String rent;
		private String st;
		private String area;
		private String cx;
		/**
		 * Uses ZuFangListM.Test, so each label holds only a name.
		 */
		private ArrayList<ZuFangListM.Test> tese;
		private String img1;
		private String area_business_name;
		private String direction;
		private String price;
		private String image;
		private String sell;
		private String address;
		public String getId() {
			return id;
		}
		public String getType() {
			return type;
		}
		public String getAvatar() {
			return avatar;
		}
		public String getTitle() {
			return title;
		}
		public String getJuli() {
			return juli;
		}
		public String getRent() {
			return rent;
		}
		public String getSt() {
			return st;
		}
		public String getArea() {
			return area;
		}
		public String getCx() {
			return cx;
		}
		public ArrayList<ZuFangListM.Test> getTese() {
			return tese;
		}
		public String getImg1() {
			return img1;
		}
		public String getArea_business_name() {
			return area_business_name;
		}
		public String getDirection() {
			return direction;
		}
		public String getPrice() {
			return price;
		}
		public String getImage() {
			return image;
		}
		public String getSell() {
			return sell;
		}
		public String getAddress() {
			return address;
		}
	}
}
