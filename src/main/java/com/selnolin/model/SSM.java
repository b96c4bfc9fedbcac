/*
 * Holds a reply whose data is a list of SS entries, each with id, name, status, desc, type and
 * count as Strings.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Index.SearchAll and Classify.CheckAlert. */
public class SSM {
	private String msgcode;
	private ArrayList<SS> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<SS> getData() {
		return data;
	}
	/**
	 * A static nested class with an implicit no-arg constructor, so an SS can be built with new
	 * SSM.SS() and no outer SSM. Its setters then fill every field except count.
	 */
	public static class SS {
		private String id;
		private String name;
		private String status;
		private String desc;
		private String type;
		private String count;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		/**
		 * count has a getter but no setter, so only code that fills fields directly can give it a
		 * value.
		 */
		public String getCount() {
			return count;
		}
	}
}
