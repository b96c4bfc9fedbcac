/*
 * Gson target: msgcode, msg and the list of City items.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Classify.AreaList. */
public class CityM {
	private String msgcode;
	private String msg;
	private ArrayList<City> data;
	public String getMsgcode() {
		return msgcode;
	}
	public String getMsg() {
		return msg;
	}
	public ArrayList<City> getData() {
		return data;
	}
	/**
	 * City is static and has a public constructor, so items can also be built outside a reply.
	 * level_type is stored but has no getter here.
	 */
	public static class City {
		private String id;
		private String name;
		private String level_type;
		public City(String id, String name, String level_type) {
			this.id = id;
			this.name = name;
			this.level_type = level_type;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}
