/*
 * Plain BaseAdapter that shows ShouYeGM.GM items as grid cells sized to a third of the screen
 * width. Each getView inflates item_ershoufang_gri and fills a bold title, the getF_title text,
 * and an image loaded from HttpIp.Ip plus getImg_path(). It colours the titles of the first three
 * positions c1, c2 and c3, then sets the cell and image sizes from the display width.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.ShouYeGM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.ImageLoader;

import java.util.ArrayList;

public class ErshoufanggAdapter extends BaseAdapter {
	 ArrayList<ShouYeGM.GM> data;
	 private Context context;
	 ImageLoader imageLoader;
	
	
	
	/**
	 * data must be non-null, since getCount reads its size.
	 */
	public ErshoufanggAdapter(Context context, ArrayList<ShouYeGM.GM> data) {
		 this.context = context;
		this.data=data;
		 imageLoader=new ImageLoader(context);
	}
	

	@Override
	public int getCount() {
		
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// The id is the position itself, not a value taken from the item.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
			// A new view is inflated on every call; convertView is not read.
			View  view = View.inflate(context, R.layout.item_ershoufang_gri, null);
			LinearLayout ll_g=(LinearLayout) view.findViewById(R.id.ll_g);
			TextView title =(TextView) view.findViewById(R.id.tv_grid_title);
			TextView content=(TextView) view.findViewById(R.id.tv_grid_miaoshu);
			ImageView img=(ImageView) view.findViewById(R.id.img_grid_p);
			title.setText(data.get(position).getTitle());
			// Fake bold makes the paint draw the title bold without needing a bold typeface.
			title.getPaint().setFakeBoldText(true);
			content.setText(data.get(position).getF_title());
			
			imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImg_path(), img, false);
			// Only positions 0, 1 and 2 get a set colour; later cells keep the layout's default
			// title colour.
			if(position==0){
				title.setTextColor(context.getResources().getColor(R.color.c1));
			}
			if(position==1){
				title.setTextColor(context.getResources().getColor(R.color.c2));
			}
			if(position==2){
				title.setTextColor(context.getResources().getColor(R.color.c3));
			}
		
		
		/** 屏幕 */
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		ViewGroup.LayoutParams params2 =  ll_g.getLayoutParams();
		// Each cell takes a third of the width less 2 pixels. For example, width 1080 gives
		// (1080-2)/3 = 359 by integer division.
		params2.width=(width-2)/3;
		ll_g.setLayoutParams(params2);
		
		
		
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// The image is a third of the width less 62, with height two thirds of that width. With
		// 1080 this gives (1080-62)/3 = 339 wide and (int)(339/1.5) = 226 high.
		params.width = (width-62) / 3;
		params.height = (int) (params.width / 1.5);
		img.setLayoutParams(params);

		return view;
		
	}

	
}
