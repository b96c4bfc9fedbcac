/*
 * Gson target for the subway line list: msgcode and DiTie items, each with an id and a name.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.Subline. */
public class DiTieM {
	private String msgcode;
	private ArrayList<DiTie> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<DiTie> getData() {
		return data;
	}
	/**
	 * DiTie is static and has setters, so items can also be built and filled in code.
	 */
	public static class DiTie {
		private String id;
		private String name;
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
	}
}
