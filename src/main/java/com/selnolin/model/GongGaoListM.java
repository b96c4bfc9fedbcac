/*
 * Holds a reply whose data is a plain list of GongGaoList entries, each with an id, a title and a
 * creation time.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.GongGaoList. */
public class GongGaoListM {
	private String msgcode;
	private ArrayList<GongGaoList> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<GongGaoList> getData() {
		return data;
	}
	public class GongGaoList {
		private String id;
		private String title;
		/**
		 * The creation time stays a String; nothing here parses it into a date.
		 */
		private String create_time;
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getCreate_time() {
			return create_time;
		}
	}
}
