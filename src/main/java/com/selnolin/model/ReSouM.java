/*
 * Holds a reply whose data lists DataBean entries, each pairing a type with a keyword. Nothing
 * here filters or orders them.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Index.Hot. */
public class ReSouM {
	private String msgcode;
	private ArrayList<DataBean> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<DataBean> getData() {
		return data;
	}
	public class DataBean {
		private String type;
		private String keyword;
		public String getType() {
			return type;
		}
		public String getKeyword() {
			return keyword;
		}
	}
}
