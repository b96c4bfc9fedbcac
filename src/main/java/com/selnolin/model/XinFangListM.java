/*
 * Holds a list reply: msgcode plus data, whose list holds XinFangList rows with id, image, title,
 * sell, address, price, an int tuijian and a tese list.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of NewHouse.NewList and Index.GuangHouse. */
public class XinFangListM {
	private String msgcode;
	private XinFangData data;
	public String getMsgcode() {
		return msgcode;
	}
	public XinFangData getData() {
		return data;
	}
	/**
	 * Rows are reached as getData().getList(); either step can be null.
	 */
	public class XinFangData {
		private ArrayList<XinFangList> list;
		public ArrayList<XinFangList> getList() {
			return list;
		}
	}
	public class XinFangList {
		private String id;
		private String image;
		private String title;
		private String sell;
		private String address;
		private String price;
		/**
		 * tuijian is the only int in the row, so it reads 0 when never filled, while the String
		 * fields read null.
		 */
		private int tuijian;
		/**
		 * Labels reuse ZuFangListM.Test.
		 */
		private ArrayList<ZuFangListM.Test> tese;
		public String getId() {
			return id;
		}
		public String getImage() {
			return image;
		}
		public String getTitle() {
			return title;
		}
		public String getSell() {
			return sell;
		}
		public String getAddress() {
			return address;
		}
		public String getPrice() {
			return price;
		}
		public int getTuijian() {
			return tuijian;
		}
		public ArrayList<ZuFangListM.Test> getTese() {
			return tese;
		}
	}
}
