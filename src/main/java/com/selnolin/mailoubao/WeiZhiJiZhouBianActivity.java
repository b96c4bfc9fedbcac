/*
 * Shows one place given by the name, add, lat and lng extras: the name as title, an address line,
 * and a Baidu map zoomed to 16 and centred on the point, with a text marker there. lat and lng
 * arrive as strings and go through Double.parseDouble, so a missing or non-numeric extra throws in
 * onCreate.
 */
package com.selnolin.mailoubao;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * The place of the lat, lng, add and name extras: a marker at it on the map, centred there, and its address.
 */
public class WeiZhiJiZhouBianActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wei_zhi_ji_zhou_bian);
		AddActivity(this);
		String name = getIntent().getStringExtra("name");
		changeTitle(name);
		((TextView) findViewById(R.id.tv_weizhi_add)).setText("地址：" + getIntent().getStringExtra("add"));
		LatLng ll = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
				Double.parseDouble(getIntent().getStringExtra("lng")));
		BaiduMap map = ((MapView) findViewById(R.id.bmap_weizhi)).getMap();
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		// The marker icon is a TextView holding the name, turned into a bitmap by fromView, so the
		// map shows the name at the point and not a pin image.
		TextView mark = new TextView(this);
		mark.setText(name);
		map.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(mark)).title(name).position(ll));
	}
}
