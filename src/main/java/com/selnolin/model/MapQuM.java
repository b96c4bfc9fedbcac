/*
 * Holds a reply whose data lists MapQu entries, each with an id, a name, a count, and lat and lng,
 * all kept as Strings.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of the map services NewMapxin.*, UserdMap.* and RentMap.*. */
public class MapQuM {
	private String msgcode;
	private ArrayList<MapQu> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<MapQu> getData() {
		return data;
	}
	public class MapQu {
		private String id;
		private String name;
		private String count;
		/**
		 * Coordinates are Strings, so a reader must parse them before use; Double.parseDouble
		 * throws on null or non-numeric text.
		 */
		private String lat;
		private String lng;
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getCount() {
			return count;
		}
		public String getLat() {
			return lat;
		}
		public String getLng() {
			return lng;
		}
	}
}
