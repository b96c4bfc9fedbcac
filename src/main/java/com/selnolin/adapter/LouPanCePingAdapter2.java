/*
 * Shows XinFangCePingM.CePing titles in item_loupanceping rows styled by each item's check flag.
 * An item whose getCheck() is 1 gets white text on the dp_btn background; any other value gets
 * hui3 text on the huikuang background. Because the flag lives on each item, several rows can be
 * marked at once.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.XinFangCePingM;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LouPanCePingAdapter2<T> extends CommonAdapter<T> {
	ArrayList<XinFangCePingM.CePing> data;
	Context context;

	public LouPanCePingAdapter2(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// mDatas must be an ArrayList of XinFangCePingM.CePing, because the constructor casts it.
		this.data = (ArrayList<XinFangCePingM.CePing>) mDatas;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_loupanceping, position);
		TextView name = viewHolder.getView(R.id.tv_loupanceping_item);
		
		name.setText(data.get(position).getTitle());
		
		// Both text colour and background are set in each branch, so a reused row shows only the
		// current item's state.
		if(data.get(position).getCheck()==1){
			name.setTextColor(context.getResources().getColor(R.color.white));
			name.setBackgroundResource(R.drawable.dp_btn);
		}else {
			name.setTextColor(context.getResources().getColor(R.color.hui3));
			name.setBackgroundResource(R.drawable.huikuang);
		}
		
		return viewHolder.getConvertView();
	}

	/**
	 * Empty; getView here does not call it.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {

	}


}
