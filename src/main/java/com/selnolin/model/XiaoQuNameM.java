/*
 * Holds a reply whose data lists XiaoQuName entries, each with an id, a name, lat and lng
 * coordinates and an address.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.FloorAlert and Classify.CheckAlert. */
public class XiaoQuNameM {
	private String msgcode;
	private ArrayList<XiaoQuName> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<XiaoQuName> getData() {
		return data;
	}
	public class XiaoQuName {
		private String id;
		private String name;
		/**
		 * lat and lng are Strings and must be parsed before use as numbers.
		 */
		private String lat;
		private String lng;
		private String address;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getLat() {
			return lat;
		}
		public String getLng() {
			return lng;
		}
		public String getAddress() {
			return address;
		}
	}
}
