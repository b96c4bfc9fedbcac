package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.CityM;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.List;

/**
 * Lists CityM.City names and highlights the one whose name equals the name given ("22" matches none).
 * The list is taken as List<?> because callers pass a list of CityM.City whatever T is.
 */
public class CityListAdapter<T> extends CommonAdapter<T> {
	List<CityM.City> list;
	String selectedName;
	Context context;

	@SuppressWarnings("unchecked")
	public CityListAdapter(Context context, List<?> mDatas, int itemLayoutId, String tname) {
		super(context, (List<T>) mDatas, itemLayoutId);
		list = (List<CityM.City>) mDatas;
		selectedName = tname;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent, mItemLayoutId, position);

		TextView name = viewHolder.getView(R.id.textView2);

		name.setText(list.get(position).getName());

		if (selectedName.equals(list.get(position).getName())) {
			name.setTextColor(context.getResources().getColor(R.color.ChengSe));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.hui3));
		}

		return viewHolder.getConvertView();
	}

	@Override
	public void convert(ViewHolder helper, T item) {

	}

}
