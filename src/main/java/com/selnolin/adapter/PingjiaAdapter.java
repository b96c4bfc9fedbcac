/*
 * Renders review rows for a list adapter: each row shows the reviewer's avatar, name, time, text,
 * a five-star rating and up to three thumbnail photos. The constructor keeps the given list as an
 * ArrayList of XinFangInfoM.Eva in data, and getView reads every field from data.get(position)
 * instead of using the empty convert hook. Tapping a thumbnail opens ImagePagerActivity with all
 * of that row's photo URLs and the tapped index.
 */
package com.selnolin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.model.XinFangInfoM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.ViewHolder;
import com.selnolin.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class PingjiaAdapter<T> extends CommonAdapter<T>{
	ArrayList<XinFangInfoM.Eva> data = new ArrayList<XinFangInfoM.Eva>();
	Context context;
	ImageLoader imageLoader;
	public PingjiaAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// The caller's list is aliased, not copied, so changes to it show up on the next getView;
		// the cast throws ClassCastException unless it is an ArrayList.
		this.data = (ArrayList<XinFangInfoM.Eva>) mDatas;
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Empty, because this class's getView binds rows without calling it.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {}
	
	public View getView(final int position, View convertView,ViewGroup parent) {
		// convertView is handed to ViewHolder.get for reuse, so every widget below is set on each
		// call or it would keep an earlier row's content.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,R.layout.item_pingjia, position);
		CircularImage img=viewHolder.getView(R.id.item_img_pingjia);
		TextView name=viewHolder.getView(R.id.tv_irn_pingjia_name);
		TextView time=viewHolder.getView(R.id.tv_itenm_pingjia_time);
		TextView content=viewHolder.getView(R.id.tv_item_pingjia_con);
		ImageView img1=viewHolder.getView(R.id.item_pingjia_img1);
		ImageView img2=viewHolder.getView(R.id.item_pingjia_img2);
		ImageView img3=viewHolder.getView(R.id.item_pingjia_img3);
		ImageView img4=viewHolder.getView(R.id.item_pingjia_img4);
		ImageView img5=viewHolder.getView(R.id.item_pingjia_img5);
		RelativeLayout layoutimg1=viewHolder.getView(R.id.rl_img_1);
		RelativeLayout layoutimg2=viewHolder.getView(R.id.rl_img_2);
		RelativeLayout layoutimg3=viewHolder.getView(R.id.rl_img_3);
		ImageView img_1=viewHolder.getView(R.id.img_img_1);
		ImageView img_2=viewHolder.getView(R.id.img_img_2);
		ImageView img_3=viewHolder.getView(R.id.img_img_3);
		// number of leading non-empty review images
		int imageCount=0;
		// Counting stops at the first empty slot: image1 "a", image2 "" and image3 "c" give 1, and
		// an empty image1 gives 0 whatever follows.
		if(TextUtils.isEmpty(data.get(position).getImage1())){
			imageCount=0;
		}else if(TextUtils.isEmpty(data.get(position).getImage2())){
			imageCount=1;
		}else if(TextUtils.isEmpty(data.get(position).getImage3())){
			imageCount=2;
		}else {
			imageCount=3;
		}
    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getU_avatar(), img, false);
    	name.setText(data.get(position).getU_name());
    	// An empty or null creation time is replaced by a fixed placeholder text, so the field is
    	// never blank.
    	if(TextUtils.isEmpty(data.get(position).getCreate_time())){
    		time.setText("2016-04-23");
    	}else {
    	    time.setText(data.get(position).getCreate_time());
		}
    	content.setText(data.get(position).getIdcontent());
    	// The star field is text, so a non-numeric value makes Integer.parseInt throw
    	// NumberFormatException; each case from 1 to 5 sets all five stars, e.g. 3 gives three
    	// filled and two empty, and other numbers match no case.
    	switch (Integer.parseInt(data.get(position).getStar())) {
		case 1:
			img1.setImageResource(R.drawable.stary);
			img2.setImageResource(R.drawable.starno);
			img3.setImageResource(R.drawable.starno);
			img4.setImageResource(R.drawable.starno);
			img5.setImageResource(R.drawable.starno);
			break;
		case 2:
			img1.setImageResource(R.drawable.stary);
			img2.setImageResource(R.drawable.stary);
			img3.setImageResource(R.drawable.starno);
			img4.setImageResource(R.drawable.starno);
			img5.setImageResource(R.drawable.starno);
			break;
		case 3:
			img1.setImageResource(R.drawable.stary);
			img2.setImageResource(R.drawable.stary);
			img3.setImageResource(R.drawable.stary);
			img4.setImageResource(R.drawable.starno);
			img5.setImageResource(R.drawable.starno);
			break;
		case 4:
			img1.setImageResource(R.drawable.stary);
			img2.setImageResource(R.drawable.stary);
			img3.setImageResource(R.drawable.stary);
			img4.setImageResource(R.drawable.stary);
			img5.setImageResource(R.drawable.starno);
			break;
		case 5:
			img1.setImageResource(R.drawable.stary);
			img2.setImageResource(R.drawable.stary);
			img3.setImageResource(R.drawable.stary);
			img4.setImageResource(R.drawable.stary);
			img5.setImageResource(R.drawable.stary);
			break;
		}
    	// Frames beyond imageCount are set GONE so they take no space, and only visible ones are
    	// loaded; with imageCount 2, frames 1 and 2 show image1 and image2 and frame 3 is removed.
    	switch (imageCount) {
		case 0:
			layoutimg1.setVisibility(View.GONE);
			layoutimg2.setVisibility(View.GONE);
			layoutimg3.setVisibility(View.GONE);
			break;
		case 1:
			layoutimg1.setVisibility(View.VISIBLE);
			layoutimg2.setVisibility(View.GONE);
			layoutimg3.setVisibility(View.GONE);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage1(), img_1, false);
			break;
		case 2:
			layoutimg1.setVisibility(View.VISIBLE);
			layoutimg2.setVisibility(View.VISIBLE);
			layoutimg3.setVisibility(View.GONE);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage1(), img_1, false);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage2(), img_2, false);
			break;
		case 3:
			layoutimg1.setVisibility(View.VISIBLE);
			layoutimg2.setVisibility(View.VISIBLE);
			layoutimg3.setVisibility(View.VISIBLE);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage1(), img_1, false);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage2(), img_2, false);
	    	imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImage3(), img_3, false);
			break;
		}
    	// Built on each bind with exactly imageCount entries, each HttpIp.Ip followed by the
    	// stored path, the same URLs loaded into the thumbnails; with 0 images it is an empty
    	// array.
    	final String[] imageUrls = new String[imageCount];
    	switch (imageCount) {
		case 1:
			imageUrls[0] = HttpIp.Ip+data.get(position).getImage1();
			break;
		case 2:
			imageUrls[0] = HttpIp.Ip+data.get(position).getImage1();
			imageUrls[1] = HttpIp.Ip+data.get(position).getImage2();
			break;
		case 3:
			imageUrls[0] = HttpIp.Ip+data.get(position).getImage1();
	    	imageUrls[1] = HttpIp.Ip+data.get(position).getImage2();
	    	imageUrls[2] = HttpIp.Ip+data.get(position).getImage3();
			break;
		}
    	// Listeners are reattached on every bind, so a recycled view opens the URLs captured for
    	// its current row; each passes its own index under image_index, and thumbnails inside GONE
    	// frames cannot be tapped.
    	img_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
		    	intent.putExtra("image_urls", imageUrls);
		    	intent.putExtra("image_index", 0);
		    	context.startActivity(intent);
			}
		});
    	img_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
		    	intent.putExtra("image_urls", imageUrls);
		    	intent.putExtra("image_index", 1);
		    	context.startActivity(intent);
			}
		});
    	img_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
		    	intent.putExtra("image_urls", imageUrls);
		    	intent.putExtra("image_index", 2);
		    	context.startActivity(intent);
			}
		});
		return viewHolder.getConvertView();
	}
}
