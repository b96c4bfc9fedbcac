/*
 * Binds a list of plain strings into city rows that mark one chosen name. getView writes each
 * string into textView1. When the string equals the name given at construction, the row gets a
 * white background and shows textViewq; every other row gets the hui background with textViewq
 * hidden.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter2<T> extends CommonAdapter<T> {
	ArrayList<String> data;
	String selectedName;
	Context context;

	/**
	 * mDatas must be an ArrayList of String, because the constructor casts it to one. tname may be
	 * null, and then no row matches.
	 */
	public CityAdapter2(Context context, List<T> mDatas, int itemLayoutId,String tname) {
		super(context, mDatas, itemLayoutId);
		this.data = (ArrayList<String>) mDatas;
		this.context=context;
		selectedName=tname;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.selcityitem, position);
		TextView name = viewHolder.getView(R.id.textView1);
		TextView name2 = viewHolder.getView(R.id.textViewq);
		name.setText(data.get(position));
		
		// Each branch sets both the background and the visibility, so a reused row view never
		// keeps the marking of the row it showed before.
		if(data.get(position).equals(selectedName)){
			name.setBackgroundColor(context.getResources().getColor(R.color.white));
			name2.setVisibility(View.VISIBLE);
		}
		else{
			name.setBackgroundColor(context.getResources().getColor(R.color.hui));
			name2.setVisibility(View.GONE);
		}
		return viewHolder.getConvertView();
	}

	/**
	 * Has no body; getView above binds every row without calling it.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {
	}


}
