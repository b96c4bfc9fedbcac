/*
 * Holds a reply whose data is one MaiFang record of text fields, two lists and a fitment string.
 * Its img list uses XiaoQuXaingQingM.Img. Its tese list uses this file's own Tese instead of the
 * ZuFangListM.Test type.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of UserdHouse.UserdEditInfo. */
public class MaiFangInfoM {
	private String msgcode;
	private MaiFang data;
	public String getMsgcode() {
		return msgcode;
	}
	public MaiFang getData() {
		return data;
	}
	public class MaiFang {
		private String f_id;
		private String floor_name;
		private String house_address;
		/**
		 * s, t and w are kept as three separate Strings, each with its own getter.
		 */
		private String s;
		private String t;
		private String w;
		private String area;
		private String count_price;
		private String title;
		private String content;
		private String chanquan;
		private String house_age;
		private String user_mobile;
		private String mobile_time;
		private String user_name;
		private String user_sex;
		/**
		 * Every other tese field in these files uses ZuFangListM.Test, which holds a name. This
		 * one holds Tese elements, which carry only t_id, so code that reads names cannot take
		 * this list.
		 */
		private ArrayList<Tese> tese;
		/**
		 * Shares the picture element XiaoQuXaingQingM.Img with ErShouFangInfoM.
		 */
		private ArrayList<XiaoQuXaingQingM.Img> img;
		private String fitment;
		public String getF_id() {
			return f_id;
		}
		public String getFloor_name() {
			return floor_name;
		}
		public String getHouse_address() {
			return house_address;
		}
		public String getS() {
			return s;
		}
		public String getT() {
			return t;
		}
		public String getW() {
			return w;
		}
		public String getArea() {
			return area;
		}
		public String getCount_price() {
			return count_price;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getChanquan() {
			return chanquan;
		}
		public String getHouse_age() {
			return house_age;
		}
		public String getUser_mobile() {
			return user_mobile;
		}
		public String getMobile_time() {
			return mobile_time;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getUser_sex() {
			return user_sex;
		}
		public ArrayList<Tese> getTese() {
			return tese;
		}
		public ArrayList<XiaoQuXaingQingM.Img> getImg() {
			return img;
		}
		public String getFitment() {
			return fitment;
		}
	}
	/**
	 * A non-static inner class, so each Tese needs an enclosing MaiFangInfoM.
	 */
	public class Tese {
		private String t_id;
		public String getT_id() {
			return t_id;
		}
	}
}
