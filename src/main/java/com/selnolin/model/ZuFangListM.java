/*
 * Holds a list reply: msgcode plus data, whose list holds ZuFangList rows. Each row has display
 * strings, a tese list of this file's Test, and a rent_status that callers may change. Test is the
 * label type that most other replies in these files reuse for their tese lists.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of RentHouse.RentList and Index.GuangHouse. */
public class ZuFangListM {
	private String msgcode;
	private ZuFangData data;
	public String getMsgcode() {
		return msgcode;
	}
	public ZuFangData getData() {
		return data;
	}
	public class ZuFangData {
		private ArrayList<ZuFangList> list;
		public ArrayList<ZuFangList> getList() {
			return list;
		}
	}
	public class ZuFangList {
		private String id;
		private String avatar;
		private String title;
		private String juli;
		private String cx;
		private String st;
		private String area;
		private String rent;
		/**
		 * The Test type here is the shared label element for other files.
		 */
		private ArrayList<Test> tese;
		private String rent_status;
		public String getId() {
			return id;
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
		public String getCx() {
			return cx;
		}
		public String getSt() {
			return st;
		}
		public String getArea() {
			return area;
		}
		public String getRent() {
			return rent;
		}
		public ArrayList<Test> getTese() {
			return tese;
		}
		public String getRent_status() {
			return rent_status;
		}
		/**
		 * rent_status is the only writable row field, so a row can be updated in place.
		 */
		public void setRent_status(String rent_status) {
			this.rent_status = rent_status;
		}
	}
	/**
	 * A non-static inner class, so a Test cannot be built without an enclosing ZuFangListM. A
	 * change to its single name field affects every reply that reuses it.
	 */
	public class Test {
		private String name;
		public String getName() {
			return name;
		}
	}
}
