/*
 * Holds a reply whose data lists ShangQuan entries, each an id and an address_name.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.BusinessList. */
public class ShangQuanM {
	private String msgcode;
	private ArrayList<ShangQuan> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<ShangQuan> getData() {
		return data;
	}
	public static class ShangQuan {
		private String id;
		private String address_name;
		/**
		 * Declaring this constructor removes Java's implicit no-arg constructor. Because the class
		 * is static, callers can build entries directly as new ShangQuanM.ShangQuan(id, name).
		 */
		public ShangQuan(String id, String address_name) {
			this.id = id;
			this.address_name = address_name;
		}
		public String getId() {
			return id;
		}
		public String getAddress_name() {
			return address_name;
		}
	}
}
