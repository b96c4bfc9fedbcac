/*
 * Lists Data.sai items in item_danlist rows and colours each name by that item's own check flag
 * rather than by one chosen name, so several rows can be marked at once.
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

public class DanList2Adapter<T> extends CommonAdapter<T> {
	ArrayList<Data.sai> list;
	Context context;

	public DanList2Adapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);

		// The cast requires mDatas to be an ArrayList of Data.sai.
		list = (ArrayList<Data.sai>) mDatas;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_danlist, position);

		TextView name = viewHolder.getView(R.id.textView2);

		name.setText(list.get(position).getName());

		// Only a check value of exactly 1 gives the ChengSe colour; 0 or any other value falls to
		// hui3.
		if(list.get(position).getCheck()==1){
			name.setTextColor(context.getResources().getColor(R.color.ChengSe));
		}
		else{
			name.setTextColor(context.getResources().getColor(R.color.hui3));
		}

		return viewHolder.getConvertView();
	}

	/**
	 * No body; getView does the binding itself.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {

	}

}
