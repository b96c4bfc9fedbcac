/*
 * Holds a reply whose data lists CePing entries, each with a title, content and an int check.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of NewHouse.NewCeping: the project's evaluation topics. */
public class XinFangCePingM {
	private String msgcode;
	private ArrayList<CePing> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<CePing> getData() {
		return data;
	}
	/**
	 * This CePing is distinct from XinFangInfoM.CePing, which has only a title, so the two types
	 * are not interchangeable.
	 */
	public class CePing {
		private String title;
		private String content;
		/**
		 * check defaults to 0 and is the only field with a setter.
		 */
		private int check;
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public int getCheck() {
			return check;
		}
		public void setCheck(int check) {
			this.check = check;
		}
	}
}
