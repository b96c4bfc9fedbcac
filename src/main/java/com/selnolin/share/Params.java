/*
 * Holds process-wide mutable statics shared between classes: result codes, the local directory
 * NetUtils writes thumbnails into, and temporary map, address and selection values.
 */
package com.selnolin.share;

import com.selnolin.model.DiTieM;

public class Params {

	public static int NUM = 0;
	public static final int OK = 0;// ok
	public static final int FAIL = 1;// err
	public static final int EXCE = 2;
	public static final int DINGWEI = 3;
	public static final int QUEREN_DINGDAN = 4;
	public static String FILE = "/mnt/sdcard/WRM";

	public static String Temp_fangchanId = "";

	public static String Temp_DiZhi = "";

	public static DiTieM diTie;

	public static String mapcity = "";
	
	public static String lat = "";
	public static String lng = "";
	
	public static int SHOU = 0;

  
}
