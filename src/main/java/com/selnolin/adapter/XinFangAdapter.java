/*
 * Binds new-home listing rows: each row gets a cover image from the server prefix plus path, the
 * title, a count and a price each followed by a unit suffix, the address, a badge shown only when
 * getTuijian() is 1, and at most three feature tags. The constructor aliases the passed list as
 * data, and getView reads data.get(position) directly instead of going through convert.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.XinFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class XinFangAdapter<T> extends CommonAdapter<T>{
	ArrayList<XinFangListM.XinFangList> data = new ArrayList<XinFangListM.XinFangList>();
	Context context;
	ImageLoader imageLoader;
	public XinFangAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// The cast throws ClassCastException unless the caller's list is an ArrayList; data is
		// that same object, not a copy.
		this.data = (ArrayList<XinFangListM.XinFangList>) mDatas;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public void convert(ViewHolder helper, T item) {}
	
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.item_mailoubao_xinfang, position);
		ImageView img=viewHolder.getView(R.id.iv_xinfang_img);
		TextView tuijian=viewHolder.getView(R.id.tv_mailoubao_xinfangjian);
		TextView fenlei=viewHolder.getView(R.id.tv_ershoufang_fenlei);
		TextView name=viewHolder.getView(R.id.tv_mailoubao_xinfangname);
		TextView tao=viewHolder.getView(R.id.tv_mailoubao_xinfang_tao);
		TextView add=viewHolder.getView(R.id.tv_mailoubao_xinfangadd);
		TextView money=viewHolder.getView(R.id.tv_mailoubao_xinfagmoney);
		TextView b1=viewHolder.getView(R.id.xinfangb1);
		TextView b2=viewHolder.getView(R.id.xinfangb2);
		TextView b3=viewHolder.getView(R.id.xinfangb3);
    	// Each widget is written on every call because ViewHolder.get may hand back a recycled
    	// row.
    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage(), img, false);
    	name.setText(data.get(position).getTitle());
    	tao.setText(data.get(position).getSell()+"套");
    	add.setText(data.get(position).getAddress());
    	money.setText(data.get(position).getPrice()+"元/平");
    	// Any value other than 1, including 0, hides the badge with GONE.
    	if(data.get(position).getTuijian()==1){
    		tuijian.setVisibility(View.VISIBLE);
    	}else{
    		tuijian.setVisibility(View.GONE);
    	}
    	// Tag slots b1 to b3 follow the tag list size: 2 tags show b1 and b2 with names 0 and 1
    	// and hide b3, 0 tags hide all three, and a longer list, say 5, shows only the first three
    	// names.
    	if(data.get(position).getTese().size()<=3){
    		switch (data.get(position).getTese().size()) {
			case 0:
				b1.setVisibility(View.GONE);
				b2.setVisibility(View.GONE);
				b3.setVisibility(View.GONE);
				break;
			case 1:
				b1.setVisibility(View.VISIBLE);
				b3.setVisibility(View.GONE);
				b2.setVisibility(View.GONE);
				b1.setText(data.get(position).getTese().get(0).getName());
				break;
			case 2:
				b1.setVisibility(View.VISIBLE);
				b2.setVisibility(View.VISIBLE);
				b2.setText(data.get(position).getTese().get(1).getName());
				b3.setVisibility(View.GONE);
				b1.setText(data.get(position).getTese().get(0).getName());
				break;
			case 3:
				b1.setVisibility(View.VISIBLE);
				b2.setVisibility(View.VISIBLE);
				b3.setVisibility(View.VISIBLE);
				b2.setText(data.get(position).getTese().get(1).getName());
				b3.setText(data.get(position).getTese().get(2).getName());
				b1.setText(data.get(position).getTese().get(0).getName());
				break;
			}
    	}else{
    		b1.setVisibility(View.VISIBLE);
			b2.setVisibility(View.VISIBLE);
			b3.setVisibility(View.VISIBLE);
			b2.setText(data.get(position).getTese().get(1).getName());
			b3.setText(data.get(position).getTese().get(2).getName());
			b1.setText(data.get(position).getTese().get(0).getName());
    	}
		return viewHolder.getConvertView();
	}
}
