/*
 * Lists Data.Dan items in item_danlist rows. The one whose name equals the name passed in is
 * coloured ChengSe, and every other row is coloured hui3.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.share.Data;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DanListAdapter<T> extends CommonAdapter<T> {
	ArrayList<Data.Dan> list;
	String selectedName;
	Context context;


	/**
	 * mDatas is a raw List and must be an ArrayList of Data.Dan. tname must be non-null, since
	 * getView calls equals on it.
	 */
	public DanListAdapter(Context context, List mDatas, int itemLayoutId,String tname) {
		super(context, mDatas, itemLayoutId);

		list = (ArrayList<Data.Dan>) mDatas;
		selectedName=tname;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_danlist, position);

		TextView name = viewHolder.getView(R.id.textView2);

		name.setText(list.get(position).getName());

		// Calling equals on selectedName means an item with a null name simply does not match.
		if (selectedName.equals(list.get(position).getName())) {
			name.setTextColor(context.getResources().getColor(R.color.ChengSe));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.hui3));
		}

		return viewHolder.getConvertView();
	}

	/**
	 * Empty; getView does not call it.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {

	}

}
