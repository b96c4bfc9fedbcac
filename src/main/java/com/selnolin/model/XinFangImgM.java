/*
 * Holds a reply whose data sorts images into five groups, ght, hxt, wz, ptt and sjt, plus an
 * overall count. Each group has its own count string and its own list of Image entries. The class
 * only stores what it is given: no count is computed from a list size or checked against one.
 */
package com.selnolin.model;

import java.util.ArrayList;

public class XinFangImgM {
	private String msgcode;
	private String msg;
	private XinFangImg data;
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
	public XinFangImg getData() {
		return data;
	}
	public void setData(XinFangImg data) {
		this.data = data;
	}
	public class XinFangImg{
		/**
		 * The overall count is a separate field; nothing here sums the five group counts into it.
		 */
		private String count;
		/**
		 * Each *_count string goes with the list of the same prefix, for example ght_count with
		 * ght.
		 */
		private String ght_count;
		private String hxt_count;
		private String wz_count;
		private String ptt_count;
		private String sjt_count;
		/**
		 * The lists have no initializer and stay null until set, so check them before iterating.
		 */
		private ArrayList<Image> ght;
		private ArrayList<Image> hxt;
		private ArrayList<Image> wz;
		private ArrayList<Image> ptt;
		private ArrayList<Image> sjt;
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public String getGht_count() {
			return ght_count;
		}
		public void setGht_count(String ght_count) {
			this.ght_count = ght_count;
		}
		public String getHxt_count() {
			return hxt_count;
		}
		public void setHxt_count(String hxt_count) {
			this.hxt_count = hxt_count;
		}
		public String getWz_count() {
			return wz_count;
		}
		public void setWz_count(String wz_count) {
			this.wz_count = wz_count;
		}
		public String getPtt_count() {
			return ptt_count;
		}
		public void setPtt_count(String ptt_count) {
			this.ptt_count = ptt_count;
		}
		public String getSjt_count() {
			return sjt_count;
		}
		public void setSjt_count(String sjt_count) {
			this.sjt_count = sjt_count;
		}
		public ArrayList<Image> getGht() {
			return ght;
		}
		public void setGht(ArrayList<Image> ght) {
			this.ght = ght;
		}
		public ArrayList<Image> getHxt() {
			return hxt;
		}
		public void setHxt(ArrayList<Image> hxt) {
			this.hxt = hxt;
		}
		public ArrayList<Image> getWz() {
			return wz;
		}
		public void setWz(ArrayList<Image> wz) {
			this.wz = wz;
		}
		public ArrayList<Image> getPtt() {
			return ptt;
		}
		/**
		 * Stores the caller's list reference as is, so later changes to that list show through
		 * getPtt.
		 */
		public void setPtt(ArrayList<Image> ptt) {

			this.ptt = ptt;
		}
		public ArrayList<Image> getSjt() {
			return sjt;
		}
		public void setSjt(ArrayList<Image> sjt) {
			this.sjt = sjt;
		}
	}
	
	/**
	 * Shared element type of all five lists, wrapping one image string.
	 */
	public class Image{
		private String image;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
		
	}
}
