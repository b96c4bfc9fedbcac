/*
 * Caches a list row's inflated view and the child views found in it, so an adapter's getView can
 * call get with the recycled convertView and then getView(id) for each child. The holder rides on
 * the row as its tag, and a row is reused only when that tag is a holder built for the same layout
 * id.
 */
package com.selnolin.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the views of one list row, so that a recycled row is not looked up again.
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private final int layoutId;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.layoutId = layoutId;
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what get reads back to recognise a row as reusable.
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A missing row, a row without a holder tag, or a row inflated from another layout is not
		// reused, and a fresh row is inflated instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)
				|| ((ViewHolder) convertView.getTag()).layoutId != layoutId) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}
}
