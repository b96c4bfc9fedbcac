/*
 * Holds a reply whose data is one ZuFangXiu record. It has coordinates, names and sizes, rent,
 * contact fields, a config list of plain Strings and an image list typed by XinFangImgM.Image.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of RentHouse.RentEditInfo. */
public class ZuFangXiuM {
	private String msgcode;
	private ZuFangXiu data;
	public String getMsgcode() {
		return msgcode;
	}
	public ZuFangXiu getData() {
		return data;
	}
	public class ZuFangXiu {
		private String lng;
		private String lat;
		private String q_id;
		private String x_name;
		private String x_site;
		/**
		 * s, t and w are three separate Strings, each with its own getter.
		 */
		private String s;
		private String t;
		private String w;
		private String area;
		private String rent;
		private String title;
		private String desc;
		private String mobile;
		private String name;
		private String type;
		private String sex;
		private String type_mobile;
		/**
		 * config holds raw Strings rather than PeiZhiM.PeiZhi objects, so it carries no names or
		 * check flags.
		 */
		private ArrayList<String> config;
		/**
		 * The element type comes from XinFangImgM, not from XiaoQuXaingQingM.Img as in the other
		 * detail replies.
		 */
		private ArrayList<XinFangImgM.Image> image;
		public String getLng() {
			return lng;
		}
		public String getLat() {
			return lat;
		}
		public String getQ_id() {
			return q_id;
		}
		public String getX_name() {
			return x_name;
		}
		public String getX_site() {
			return x_site;
		}
		public String getS() {
			return s;
		}
		public String getT() {
			return t;
		}
		public String getW() {
			return w;
		}
		public String getArea() {
			return area;
		}
		public String getRent() {
			return rent;
		}
		public String getTitle() {
			return title;
		}
		public String getDesc() {
			return desc;
		}
		public String getMobile() {
			return mobile;
		}
		public String getName() {
			return name;
		}
		public String getType() {
			return type;
		}
		public String getSex() {
			return sex;
		}
		public String getType_mobile() {
			return type_mobile;
		}
		public ArrayList<String> getConfig() {
			return config;
		}
		public ArrayList<XinFangImgM.Image> getImage() {
			return image;
		}
	}
}
