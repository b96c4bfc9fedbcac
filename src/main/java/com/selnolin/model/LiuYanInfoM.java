/*
 * Holds a reply with msgcode, msg and a data object. That object pairs one house record, typed as
 * ZuFangListM.ZuFangList, with a list of LiuYanM.LiuYan entries.
 */
package com.selnolin.model;

import java.util.ArrayList;

public class LiuYanInfoM {
	
	private String msgcode;
	private String msg;
	private LiuYanInfo data;
	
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
	public LiuYanInfo getData() {
		return data;
	}
	public void setData(LiuYanInfo data) {
		this.data = data;
	}
	public class LiuYanInfo{
		private ZuFangListM.ZuFangList house;
		/**
		 * Unlike the outer msg string, this msg is a list of entries.
		 */
		private  ArrayList<LiuYanM.LiuYan> msg;
		public ZuFangListM.ZuFangList getHouse() {
			return house;
		}
		public void setHouse(ZuFangListM.ZuFangList house) {
			this.house = house;
		}
		public ArrayList<LiuYanM.LiuYan> getMsg() {
			return msg;
		}
		public void setMsg(ArrayList<LiuYanM.LiuYan> msg) {
			this.msg = msg;
		}
	}
}
