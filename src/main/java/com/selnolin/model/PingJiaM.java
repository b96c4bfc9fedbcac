/*
 * Holds a reply whose data list reuses XinFangInfoM.Eva, so its entries have the same fields as
 * that class's eva list.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of NewHouse.NewEva. */
public class PingJiaM {
	private String msgcode;
	private ArrayList<XinFangInfoM.Eva> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<XinFangInfoM.Eva> getData() {
		return data;
	}
}
