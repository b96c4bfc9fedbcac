/*
 * All three replies share one shape: msgcode and a data list of ErshouFangListM.ErshouFangList
 * items.
 */
package com.selnolin.model;

import java.util.ArrayList;

/** Reply of Person.MUserdHouse, Person.UserdHouseCollect and Person.UserdEvaList. */
public class ChuShouM {
	private String msgcode;
	private ArrayList<ErshouFangListM.ErshouFangList> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<ErshouFangListM.ErshouFangList> getData() {
		return data;
	}
}
