/*
 * msgcode and a data list of ZuFangListM.ZuFangList items, the rental list item shape.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Person.MRentHouse. */
public class ChuZuM {
	private String msgcode;
	private ArrayList<ZuFangListM.ZuFangList> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<ZuFangListM.ZuFangList> getData() {
		return data;
	}
}
