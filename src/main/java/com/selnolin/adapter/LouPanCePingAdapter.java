/*
 * Shows XinFangInfoM.CePing items as item_loupanceping rows that hold only each item's title, with
 * no selection or colour state.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.XinFangInfoM;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LouPanCePingAdapter<T> extends CommonAdapter<T> {
	ArrayList<XinFangInfoM.CePing> data;
	Context context;

	public LouPanCePingAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// mDatas must be an ArrayList of XinFangInfoM.CePing, as it is cast to one here.
		this.data = (ArrayList<XinFangInfoM.CePing>) mDatas;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_loupanceping, position);
		TextView name = viewHolder.getView(R.id.tv_loupanceping_item);
		
		name.setText(data.get(position).getTitle());
		
		return viewHolder.getConvertView();
	}

	/**
	 * Empty; getView binds rows itself and does not call this.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {

	}


}
