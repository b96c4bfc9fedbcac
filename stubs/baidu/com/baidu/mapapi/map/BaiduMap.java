package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK: the map of a MapView. It keeps the markers, the status (centre
 * and zoom), the location data and the listeners that the app gives it. Each status change is told
 * to the status listener on the main looper, as a map does once it has moved. getMarkers and
 * performMarkerClick let a test see the markers and tap one.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private MyLocationData locationData;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		change(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		change(update);
	}

	// What the update leaves unset stays as it was; an update that changes nothing is not told.
	private void change(MapStatusUpdate update) {
		final MapStatus s = new MapStatus(update.target != null ? update.target : status.target,
				Float.isNaN(update.zoom) ? status.zoom : update.zoom);
		if (s.zoom == status.zoom && s.target.latitude == status.target.latitude
				&& s.target.longitude == status.target.longitude) {
			return;
		}
		status = s;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(s);
					statusListener.onMapStatusChange(s);
					statusListener.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/** Taps a marker: the marker click listener gets it, as when the user touches it on the map. */
	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}
}
