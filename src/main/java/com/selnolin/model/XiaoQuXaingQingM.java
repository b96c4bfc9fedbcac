/*
 * Holds a reply whose data is one record of a place. It has a house list typed by
 * ErshouFangListM.ErshouFangList, descriptive and count fields kept as Strings, coordinates, and
 * an image list of this file's Img. Img is also the picture element of ErShouFangInfoM and
 * MaiFangInfoM, so a change to it reaches those replies too.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of UserdHouse.FloorInfo. */
public class XiaoQuXaingQingM {
	private String msgcode;
	/**
	 * The data type is named iaoQuXaingQing, and getData returns that type.
	 */
	private iaoQuXaingQing data;
	public String getMsgcode() {
		return msgcode;
	}
	public iaoQuXaingQing getData() {
		return data;
	}
	public class iaoQuXaingQing {
		/**
		 * Rows share the ErshouFangList type, including its settable status.
		 */
		private ArrayList<ErshouFangListM.ErshouFangList> house;
		private String floor_name;
		private String price_trend;
		private String floor_content;
		/**
		 * average_price, count_house, count_car and greenreta look numeric but are Strings, so
		 * readers must parse them and handle null.
		 */
		private String average_price;
		private String house_type;
		private String kfs;
		private String kfsmoney;
		private String wygs;
		private String count_house;
		private String count_car;
		private String greenreta;
		private String address;
		private String lng;
		private String lat;
		private ArrayList<Img> image;
		public ArrayList<ErshouFangListM.ErshouFangList> getHouse() {
			return house;
		}
		public String getFloor_name() {
			return floor_name;
		}
		public String getPrice_trend() {
			return price_trend;
		}
		public String getFloor_content() {
			return floor_content;
		}
		public String getAverage_price() {
			return average_price;
		}
		public String getHouse_type() {
			return house_type;
		}
		public String getKfs() {
			return kfs;
		}
		public String getKfsmoney() {
			return kfsmoney;
		}
		public String getWygs() {
			return wygs;
		}
		public String getCount_house() {
			return count_house;
		}
		public String getCount_car() {
			return count_car;
		}
		public String getGreenreta() {
			return greenreta;
		}
		public String getAddress() {
			return address;
		}
		public String getLng() {
			return lng;
		}
		public String getLat() {
			return lat;
		}
		public ArrayList<Img> getImage() {
			return image;
		}
	}
	/**
	 * A non-static inner class holding one img string. Outside code names it XiaoQuXaingQingM.Img,
	 * but each instance still needs an enclosing XiaoQuXaingQingM.
	 */
	public class Img {
		private String img;
		public String getImg() {
			return img;
		}
	}
}
