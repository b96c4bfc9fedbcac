/*
 * Shows items in item_peizhi rows, drawing a center_18 icon to the left of the name when the
 * item's getCheck() is 1 and center_17 otherwise. The outer adapter takes PeiZhiM.PeiZhi items;
 * the nested static PeiZhiAdapter2 repeats the same binding for Data.sai items. Each row's icon
 * depends only on its own item's flag, so any number of rows can show center_18.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.PeiZhiM;
import com.selnolin.share.Data;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PeiZhiAdapter<T> extends CommonAdapter<T> {
	ArrayList<PeiZhiM.PeiZhi> data = new  ArrayList<PeiZhiM.PeiZhi>();
	Context context;
	
	public PeiZhiAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// mDatas must be an ArrayList of PeiZhiM.PeiZhi; the cast replaces the field's initial
		// empty list.
		this.data=(ArrayList<PeiZhiM.PeiZhi>) mDatas;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_peizhi, position);
		TextView name = viewHolder.getView(R.id.tv_chuzu_peizhi);
		name.setText(data.get(position).getName());
		if(data.get(position).getCheck()==1){
			// A drawable is fetched from resources on every bind, for the checked and unchecked
			// branch alike.
			Drawable topDrawable = context.getResources().getDrawable(R.drawable.center_18); 
			// setCompoundDrawables uses the drawable's bounds as given, so bounds of its minimum
			// width and height are set first. Without them the icon would draw at zero size.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			// The first argument is the left position, so the icon sits to the left of the text;
			// top, right and bottom are cleared.
			name.setCompoundDrawables(topDrawable,null,null,null);
		}
		else{
			Drawable topDrawable = context.getResources().getDrawable(R.drawable.center_17); 
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			name.setCompoundDrawables(topDrawable,null,null,null);
		}
		
		
		return viewHolder.getConvertView();
	}

	@Override
	public void convert(ViewHolder helper, T item) {

	}
	
	
	
	/**
	 * Same row binding as the outer class, but for Data.sai items. Being static, it holds no
	 * reference to an outer adapter instance.
	 */
	public static class PeiZhiAdapter2<T> extends CommonAdapter<T> {
		ArrayList<Data.sai> data = new  ArrayList<Data.sai>();
		Context context;
		
		public PeiZhiAdapter2(Context context, List<T> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			// mDatas must be an ArrayList of Data.sai, because the constructor casts it.
			this.data=(ArrayList<Data.sai>) mDatas;
			this.context=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_peizhi, position);
			TextView name = viewHolder.getView(R.id.tv_chuzu_peizhi);
			name.setText(data.get(position).getName());
			// A check value of exactly 1 picks center_18; any other value picks center_17.
			if(data.get(position).getCheck()==1){
				Drawable topDrawable = context.getResources().getDrawable(R.drawable.center_18); 
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
				name.setCompoundDrawables(topDrawable,null,null,null);
			}
			else{
				Drawable topDrawable = context.getResources().getDrawable(R.drawable.center_17); 
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
				name.setCompoundDrawables(topDrawable,null,null,null);
			}
			
			
			return viewHolder.getConvertView();
		}

		/**
		 * Empty; getView binds rows without calling it.
		 */
		@Override
		public void convert(ViewHolder helper, T item) {

		}
		
		
		
	}
	

}
