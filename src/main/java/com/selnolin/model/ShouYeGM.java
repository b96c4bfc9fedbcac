/*
 * Holds a reply whose data lists GM entries with an id, a type, an f_title, a title and an image
 * path, all as Strings.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Index.Guanggao. */
public class ShouYeGM {
	private String msgcode;
	private ArrayList<GM> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<GM> getData() {
		return data;
	}
	public class GM {
		private String id;
		private String type;
		/**
		 * f_title and title are separate fields with separate getters.
		 */
		private String f_title;
		private String title;
		private String img_path;
		public String getId() {
			return id;
		}
		public String getType() {
			return type;
		}
		public String getF_title() {
			return f_title;
		}
		public String getTitle() {
			return title;
		}
		public String getImg_path() {
			return img_path;
		}
	}
}
