/*
 * Shows each Data.sai item as a selectable text chip with its name: a highlighted background and
 * white text when getCheck() is 1, otherwise the normal button background and the hui3 colour.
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

public class ZuFangGengDuoAdapter<T> extends CommonAdapter<T>{
	ArrayList<Data.sai> data;
	Context context;
	public ZuFangGengDuoAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.data = (ArrayList<Data.sai>) mDatas;
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, T item) {}
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.gengduoitem, position);
		TextView text=viewHolder.getView(R.id.tv_shouyebiaoqian);
		text.setText(data.get(position).getName());
		// Both branches set background and text colour, so a recycled chip never keeps the other
		// state; 0xffffffff is opaque white in ARGB.
		if(data.get(position).getCheck()==1){
			text.setBackgroundResource(R.drawable.nn);
    		text.setTextColor(0xffffffff);
    	}else{
    		text.setBackgroundResource(R.drawable.index_btn);
    		text.setTextColor(context.getResources().getColor(R.color.hui3));
    	}
		return viewHolder.getConvertView();
	}

}
