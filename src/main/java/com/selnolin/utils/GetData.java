/*
 * Loads lookup lists from the server and keeps them in shared static lists for other screens to
 * read. Each loader posts form parameters through NetUtils.sendByClientPost, parses the JSON reply
 * with Gson, and treats a msgcode of "0" as success. getse, getqu and getqu2 block the calling
 * thread on the network and only append on success, so a caller that wants a fresh list clears it
 * first. getpeizhi instead starts its own thread and fills Data.peidata later, with no completion
 * signal.
 */
package com.selnolin.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolin.model.CityM;
import com.selnolin.model.PeiZhiM;
import com.selnolin.model.ShangQuanM;
import com.selnolin.model.teseM;
import com.selnolin.share.Data;
import com.selnolin.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;

public class GetData {
	public static ArrayList<Data.sai> tesedata = new ArrayList<Data.sai>();// 特色

	/**
	 * Filled by getqu, with a leading 不限 entry.
	 */
	public static ArrayList<CityM.City> qudata = new ArrayList<CityM.City>();// 区域

	/**
	 * Filled by getqu2, with a leading 附近 entry; otherwise it gets the same server data as qudata.
	 */
	public static ArrayList<CityM.City> qudata2 = new ArrayList<CityM.City>();// 区域

	public static void getse(int flag) {
		try {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("status", flag);
			String string = NetUtils.sendByClientPost(HttpIp.TeseList,
					mHashMap);
			// An empty reply or a msgcode other than "0" leaves tesedata empty, so the next call
			// loads it again. After an empty reply the parse below also throws, and that
			// exception is only printed.
			if (TextUtils.isEmpty(string)) {
				tesedata.clear();
			}
			Gson gson = new Gson();
			teseM teseM = gson.fromJson(string, teseM.class);
			if (teseM.getMsgcode().equals("0")) {
				tesedata.addAll(teseM.getData());
			} else {
				tesedata.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得区
	 */
	public static void getqu(String cityid) {
		try {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("level_type", 3);
			mHashMap.put("id", cityid);
			String string = NetUtils.sendByClientPost(HttpIp.AreaList,
					mHashMap);
			// As in getse, an empty reply clears the list, and the parse that follows throws
			// inside the try, so nothing is added.
			if (TextUtils.isEmpty(string)) {
				qudata.clear();
			}
			Gson gson = new Gson();
			CityM cityM = gson.fromJson(string, CityM.class);
			// Placeholder with an empty id and level "3" that goes in first. With 5 districts
			// returned, the list grows by 6 entries.
			CityM.City city = new CityM.City("", "不限","3");
			if (cityM.getMsgcode().equals("0")) {
				qudata.add(city);
				qudata.addAll(cityM.getData());
			} else {
				qudata.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得区
	 */
	public static void getqu2(String cityid) {
		try {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("level_type", 3);
			mHashMap.put("id", cityid);
			String string = NetUtils.sendByClientPost(HttpIp.AreaList,
					mHashMap);
			if (TextUtils.isEmpty(string)) {
				qudata2.clear();
			}
			Gson gson = new Gson();
			CityM cityM = gson.fromJson(string, CityM.class);
			CityM.City city = new CityM.City("", "附近","3");
			if (cityM.getMsgcode().equals("0")) {
				qudata2.add(city);
				qudata2.addAll(cityM.getData());
			} else {
				qudata2.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得商圈
	 */
	public static ArrayList<ShangQuanM.ShangQuan> getshangquan(String area_id,
			String status) {
		ArrayList<ShangQuanM.ShangQuan> data = new ArrayList<ShangQuanM.ShangQuan>();
		try {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("area_id", area_id);
			mHashMap.put("status", status);
			String string = NetUtils.sendByClientPost(HttpIp.BusinessList,
					mHashMap);
			// There are three outcomes: null for an empty reply, an empty list when msgcode is not
			// "0", and the 不限 entry plus the server items on success. Callers must check for null
			// before iterating.
			if (TextUtils.isEmpty(string)) {
				data = null;
			} else {
				Gson gson = new Gson();
				ShangQuanM shangquan = gson.fromJson(string, ShangQuanM.class);
				ShangQuanM.ShangQuan city = new ShangQuanM.ShangQuan("", "不限");
				if (shangquan.getMsgcode().equals("0")) {
					data.add(city);
					data.addAll(shangquan.getData());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 租房各种配置
	 */
	public static void getpeizhi() {
		// Runs on a new thread, so it may be called from the UI thread. It returns at once, before
		// Data.peidata is filled.
		new Thread() {
			@Override
			public void run() {
				try {
					// Passing null parameters sends a POST with an empty form body.
					String string = NetUtils.sendByClientPost(
							HttpIp.RentConfig, null);
					if (!TextUtils.isEmpty(string)) {
						Gson gson = new Gson();
						PeiZhiM shangquan = gson
								.fromJson(string, PeiZhiM.class);
						if (shangquan.getMsgcode().equals("0")) {
							Data.peidata.addAll(shangquan.getData());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
