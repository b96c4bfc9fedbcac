/*
 * Holds a list reply: msgcode plus data, whose list holds ErshouFangList rows. Each row has
 * display and id strings and a tese list typed by ZuFangListM.Test. JJrM and XiaoQuXaingQingM
 * reuse this row type for their house lists.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of UserdHouse.UserdList, Index.Dujia and Index.GuangHouse. */
public class ErshouFangListM {
	private String msgcode;
	private ErshouFangData data;
	public String getMsgcode() {
		return msgcode;
	}
	public ErshouFangData getData() {
		return data;
	}
	/**
	 * Rows sit one level down and are reached as getData().getList(); either step returns null if
	 * it was never filled.
	 */
	public class ErshouFangData {
		private ArrayList<ErshouFangList> list;
		public ArrayList<ErshouFangList> getList() {
			return list;
		}
	}
	public class ErshouFangList {
		private String id;
		private String img1;
		private String title;
		private String area_business_name;
		private String direction;
		private String st;
		private String area;
		private String count_price;
		private ArrayList<ZuFangListM.Test> tese;
		private String img;
		private String status;
		private String price;
		private String order_id;
		private String user_id_admin;
		public String getId() {
			return id;
		}
		public String getImg1() {
			return img1;
		}
		public String getTitle() {
			return title;
		}
		public String getArea_business_name() {
			return area_business_name;
		}
		public String getDirection() {
			return direction;
		}
		public String getSt() {
			return st;
		}
		public String getArea() {
			return area;
		}
		public String getCount_price() {
			return count_price;
		}
		public ArrayList<ZuFangListM.Test> getTese() {
			return tese;
		}
		public String getImg() {
			return img;
		}
		public String getStatus() {
			return status;
		}
		/**
		 * status is the only field in the row with a setter, so callers can change a row's status
		 * in place after it is read; every other field is read-only here.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public String getPrice() {
			return price;
		}
		public String getOrder_id() {
			return order_id;
		}
		public String getUser_id_admin() {
			return user_id_admin;
		}
	}
}
