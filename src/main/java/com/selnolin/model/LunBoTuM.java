/*
 * Holds a reply whose data lists LunBoTu entries, each an image path plus the strings
 * redirect_type, type and redirect_id.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Index.Guanggao1. */
public class LunBoTuM {
	private String msgcode;
	private ArrayList<LunBoTu> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<LunBoTu> getData() {
		return data;
	}
	public class LunBoTu {
		private String img_path;
		/**
		 * Nothing here interprets the redirect fields; readers decide what each value leads to.
		 */
		private String redirect_type;
		private String type;
		private String redirect_id;
		public String getImg_path() {
			return img_path;
		}
		public String getRedirect_type() {
			return redirect_type;
		}
		public String getType() {
			return type;
		}
		public String getRedirect_id() {
			return redirect_id;
		}
	}
}
