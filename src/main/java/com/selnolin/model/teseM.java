/*
 * Holds a reply whose data list is typed by Data.sai from com.selnolin.share rather than by a
 * class in this package.
 */
package com.selnolin.model;

import java.util.ArrayList;
import com.selnolin.share.Data;

/** Reply of Classify.TeseList. */
public class teseM {
	private String msgcode;
	private ArrayList<Data.sai> data;
	public String getMsgcode() {
		return msgcode;
	}
	public ArrayList<Data.sai> getData() {
		return data;
	}
}
