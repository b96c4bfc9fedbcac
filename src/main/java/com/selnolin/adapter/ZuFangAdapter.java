/*
 * Binds rental listing rows: a photo from the server prefix plus the avatar path, the title, a
 * distance, a line built from st, area and cx, a monthly rent with a unit suffix, and up to three
 * feature tags. Some views in the row layout, namely the chushou container, the chuzu_view view
 * and the status text, are hidden on every bind here. The constructor aliases the passed list as
 * data, and getView reads data.get(position) directly rather than through convert.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.ZuFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ZuFangAdapter<T> extends CommonAdapter<T>{
	ArrayList<ZuFangListM.ZuFangList> data = new ArrayList<ZuFangListM.ZuFangList>();
	ImageLoader imageLoader;
	Context context;
	public ZuFangAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// data is the same list object that was passed in; the cast throws ClassCastException if
		// it is not an ArrayList.
		this.data = (ArrayList<ZuFangListM.ZuFangList>) mDatas;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public void convert(ViewHolder helper, T item) {}
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.item_zufang, position);
		LinearLayout chushou=viewHolder.getView(R.id.ll_zudang);
		ImageView img=viewHolder.getView(R.id.iv_zhengzu_img);
		TextView fenlei=viewHolder.getView(R.id.tv_fenlei_zhuangtai);
		TextView zhuangtai=viewHolder.getView(R.id.tv_shoufang_chuzu_zhuangtai);
		TextView name=viewHolder.getView(R.id.tv_zhengzuname);
		TextView juli=viewHolder.getView(R.id.tv_zhengzujuli);
		TextView type=viewHolder.getView(R.id.tv_zhengzutupe);
		TextView money=viewHolder.getView(R.id.tv_zhengzumoney);
		TextView xiugai=viewHolder.getView(R.id.chuzu_xiugai);
		TextView shanchu=viewHolder.getView(R.id.chuzu_shanchu);
		TextView yishou=viewHolder.getView(R.id.chuzu_yishou);
		TextView b1=viewHolder.getView(R.id.z1);
		TextView b2=viewHolder.getView(R.id.z2);
		TextView b3=viewHolder.getView(R.id.z3);
		View view=viewHolder.getView(R.id.chuzu_view);
		// Hidden on every bind, so a recycled row never shows them whatever its earlier state.
		chushou.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		zhuangtai.setVisibility(View.GONE);
    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getAvatar(), img, false);
    	name.setText(data.get(position).getTitle());
    	// An empty or null distance shows as 0.00 with the unit suffix rather than a blank.
    	if(TextUtils.isEmpty(data.get(position).getJuli())){
    		juli.setText("0.00"+"公里");
    	}else{
    		juli.setText(data.get(position).getJuli()+"公里");
    	}
    	// cx is appended only when non-empty: st A, area 80 and an empty cx give "A 80㎡ ", while
    	// cx B gives "A 80㎡ B".
    	if(TextUtils.isEmpty(data.get(position).getCx())){
    		type.setText(data.get(position).getSt()+" "+data.get(position).getArea()+"㎡ ");
    	}else{
    		type.setText(data.get(position).getSt()+" "+data.get(position).getArea()+"㎡ "+data.get(position).getCx());
    	}
    	money.setText(data.get(position).getRent()+"元/月");
    	// Slots shown match the tag list size up to three, and longer lists show only the first
    	// three names, e.g. 4 tags fill b1 to b3 with names 0 to 2 and drop the fourth.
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
