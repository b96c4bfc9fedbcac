/*
 * Holds a reply with msgcode, msg and a data object that carries one image string plus a list of
 * LongDong records. Every field is a plain String or list with getters and setters and no logic,
 * so any field stays null until it is set.
 */
package com.selnolin.model;

import java.util.ArrayList;

public class LongDongM {

	private String msgcode;

	private String msg;

	private LoDong data;

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public LoDong getData() {
		return data;
	}

	public void setData(LoDong data) {
		this.data = data;
	}

	public class LoDong {
		private String image;

		/**
		 * This ld is the list of records, while LongDong.ld is a single String; the shared name
		 * refers to different types.
		 */
		private ArrayList<LongDong> ld;

		public ArrayList<LongDong> getLd() {
			return ld;
		}

		public void setLd(ArrayList<LongDong> ld) {
			this.ld = ld;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

	/**
	 * All values, including floor_num and create_time, are kept as raw strings, so callers must
	 * parse any number or date themselves.
	 */
	public class LongDong {
		private String id;

		private String h_id;

		private String ld;

		private String dy;

		private String thb;

		private String floor_num;

		private String house;

		private String create_time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getH_id() {
			return h_id;
		}

		public void setH_id(String h_id) {
			this.h_id = h_id;
		}

		public String getLd() {
			return ld;
		}

		public void setLd(String ld) {
			this.ld = ld;
		}

		public String getDy() {
			return dy;
		}

		public void setDy(String dy) {
			this.dy = dy;
		}

		public String getThb() {
			return thb;
		}

		public void setThb(String thb) {
			this.thb = thb;
		}

		public String getFloor_num() {
			return floor_num;
		}

		public void setFloor_num(String floor_num) {
			this.floor_num = floor_num;
		}

		public String getHouse() {
			return house;
		}

		public void setHouse(String house) {
			this.house = house;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
