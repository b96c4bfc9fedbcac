/*
 * Holds a reply whose data is one XinFangInfo record. It has text fields, a tese list typed by
 * ZuFangListM.Test, a ceping list of this file's title-only CePing and an eva list of Eva.
 * PingJiaM reuses Eva as its element type, so Eva's fields serve both replies.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of NewHouse.NewInfo; Eva is also the element of the NewHouse.NewEva reply (PingJiaM). */
public class XinFangInfoM {
	private String msgcode;
	private String msg;
	private XinFangInfo data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public XinFangInfo getData() {
		return data;
	}
	public class XinFangInfo {
		private String title;
		private String image;
		private String price;
		private String address;
		private String sell;
		private String type;
		private String zx;
		private String kaipan;
		/**
		 * eva_count is a String held apart from the eva list; nothing here ties it to that list's
		 * size.
		 */
		private String eva_count;
		private ArrayList<ZuFangListM.Test> tese;
		/**
		 * This list holds XinFangInfoM.CePing, with only a title, not XinFangCePingM.CePing.
		 */
		private ArrayList<CePing> ceping;
		private ArrayList<Eva> eva;
		public String getTitle() {
			return title;
		}
		public String getImage() {
			return image;
		}
		public String getPrice() {
			return price;
		}
		public String getAddress() {
			return address;
		}
		public String getSell() {
			return sell;
		}
		public String getType() {
			return type;
		}
		public String getZx() {
			return zx;
		}
		public String getKaipan() {
			return kaipan;
		}
		public String getEva_count() {
			return eva_count;
		}
		public ArrayList<ZuFangListM.Test> getTese() {
			return tese;
		}
		public ArrayList<CePing> getCeping() {
			return ceping;
		}
		public ArrayList<Eva> getEva() {
			return eva;
		}
	}
	public class CePing {
		private String title;
		public String getTitle() {
			return title;
		}
	}
	/**
	 * A non-static inner class holding up to three pictures as fixed fields image1 to image3, not
	 * as a list, with the user's avatar and name, a time, the idcontent text and a star rating.
	 */
	public class Eva {
		private String image1;
		private String image2;
		private String image3;
		private String u_avatar;
		private String u_name;
		private String create_time;
		private String idcontent;
		/**
		 * star is a String, so it must be parsed before any numeric use.
		 */
		private String star;
		public String getImage1() {
			return image1;
		}
		public String getImage2() {
			return image2;
		}
		public String getImage3() {
			return image3;
		}
		public String getU_avatar() {
			return u_avatar;
		}
		public String getU_name() {
			return u_name;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getIdcontent() {
			return idcontent;
		}
		public String getStar() {
			return star;
		}
	}
}
