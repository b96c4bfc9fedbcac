/*
 * Holds a reply whose data lists PeiZhi entries, each with an id, a name and an int check.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.RentConfig. */
public class PeiZhiM {
	private String msgcode;
	private ArrayList<PeiZhi> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<PeiZhi> getData() {
		return data;
	}
	public class PeiZhi {
		private String id;
		private String name;
		/**
		 * check is an int, so it is 0 when never filled, and its setter lets callers change it in
		 * place.
		 */
		private int check;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public int getCheck() {
			return check;
		}
		public void setCheck(int check) {
			this.check = check;
		}
	}
}
