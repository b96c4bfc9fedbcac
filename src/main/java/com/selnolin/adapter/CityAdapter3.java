/*
 * Shows Data.sai items as city rows by their getName(), highlighting the one whose name equals the
 * string given at construction. That row gets a white background and a visible textViewq; all
 * others get the hui background with textViewq gone.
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

public class CityAdapter3<T> extends CommonAdapter<T> {
	ArrayList<Data.sai> data;
	String t;
	Context context;

	/**
	 * mDatas must be an ArrayList of Data.sai, because the constructor casts it. A null tt leaves
	 * every row unhighlighted.
	 */
	public CityAdapter3(Context context, List<T> mDatas, int itemLayoutId,String tt) {
		super(context, mDatas, itemLayoutId);
		this.data = (ArrayList<Data.sai>) mDatas;
		this.context=context;
		this.t=tt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.selcityitem, position);
		TextView name = viewHolder.getView(R.id.textView1);
		TextView name2 = viewHolder.getView(R.id.textViewq);
		name.setText(data.get(position).getName());
		
		// getName() must not return null for any item, because equals is called on its result.
		if(data.get(position).getName().equals(t)){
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
	 * Empty; getView binds rows directly and never calls this.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {
	}


}
