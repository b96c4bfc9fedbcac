/*
 * Renders ErshouFangListM.ErshouFangList items into item_mailoubao_ershoufang rows. getView loads
 * each row's image from HttpIp.Ip followed by getImg1(), through one ImageLoader built in the
 * constructor and shared by all rows. It then fills the title, the business-area name, a
 * getSt/area/direction line, the getCount_price amount, and up to three badges from getTese(). The
 * ll_chushou block, ershoufang_view and the tv_ershoufang_chushouzhuangtai text are hidden on
 * every row. No selection state is kept; each row depends only on the item at its position.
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
import com.selnolin.model.ErshouFangListM;
import com.selnolin.share.HttpIp;
import com.selnolin.utils.CommonAdapter;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ErshouFangFangAdapter<T> extends CommonAdapter<T> {
	ArrayList<ErshouFangListM.ErshouFangList> data = new ArrayList<ErshouFangListM.ErshouFangList>();
	ImageLoader imageLoader;
	Context context;
	

	public ErshouFangFangAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		 // mDatas must be an ArrayList of ErshouFangListM.ErshouFangList; this replaces the empty
		 // list the field was initialised with.
		 data = (ArrayList<ErshouFangListM.ErshouFangList>) mDatas;
		 this.context=context;
		 // One loader serves every row's image instead of a new one per getView call.
		 imageLoader=new ImageLoader(context);
		

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_mailoubao_ershoufang, position);
		ImageView img=viewHolder.getView(R.id.iv_ershoufang_img);
		TextView tv_ershou_fenlei=viewHolder.getView(R.id.tv_ershoufang_fenlei);
		TextView tv_chushouzhuangtai=viewHolder.getView(R.id.tv_ershoufang_chushouzhuangtai);
		TextView   tv_mailoubao_ershoufangname=viewHolder.getView(R.id.tv_mailoubao_ershoufangname);
		TextView tv_mailoubao_ershoufangarearr=viewHolder.getView(R.id.tv_ershoufang_add);
		TextView tv_mailoubao_ershoufangleixing=viewHolder.getView(R.id.tv_ershouyfang_leixing);
		TextView tv_ershouyang_money=viewHolder.getView(R.id.tv_ershouang_money);
		TextView ershouang_kehu=viewHolder.getView(R.id.ershouang_kehu);
		TextView ershouang_xiugai=viewHolder.getView(R.id.ershouang_xiugai);
		TextView ershouang_shanchu=viewHolder.getView(R.id.ershouang_shanchu);
		TextView ershouang_yishou=viewHolder.getView(R.id.ershouang_yishou);
		
		
		
		LinearLayout  ll_chushou=viewHolder.getView(R.id.ll_chushou);
		TextView ershouang_b1=viewHolder.getView(R.id.ershouang_b1);
		TextView ershouang_b2=viewHolder.getView(R.id.ershouang_b2);
		TextView ershouang_b3=viewHolder.getView(R.id.ershouang_b3);
		
		View ershoufang_view=viewHolder.getView(R.id.ershoufang_view);
		// These three views are set to GONE on each call, so no row shows them whatever state a
		// reused view had.
		ll_chushou.setVisibility(View.GONE);
		ershoufang_view.setVisibility(View.GONE);
		tv_chushouzhuangtai.setVisibility(View.GONE);
		
		
		// The URL is plain concatenation: HttpIp.Ip followed directly by getImg1(), with no
		// separator added.
		imageLoader.DisplayImage(HttpIp.Ip+data.get(position).getImg1(), img, false);

		tv_mailoubao_ershoufangname.setText(data.get(position).getTitle());
		tv_mailoubao_ershoufangarearr.setText(data.get(position).getArea_business_name());

		// A null or empty direction drops only the trailing part. For example, st "X" with area 89
		// gives "X 89㎡ ", and with direction "D" it becomes "X 89㎡ D".
		if(TextUtils.isEmpty(data.get(position).getDirection())){
			tv_mailoubao_ershoufangleixing.setText(data.get(position).getSt()+" "+data.get(position).getArea()+"㎡ ");
		}else{
			tv_mailoubao_ershoufangleixing.setText(data.get(position).getSt()+" "+data.get(position).getArea()+"㎡ "+data.get(position).getDirection());
		}
		// The amount is shown with 万 appended, so 120 becomes "120万".
		tv_ershouyang_money.setText(data.get(position).getCount_price()+"万");
		
		// getTese() must be non-null. Each case sets the visibility of all three badges, so a
		// reused row drops badges from its previous item. With 0 features all three are hidden;
		// with 1 or 2, the unused badges are hidden.
		if (data.get(position).getTese().size() <= 3) {
			switch (data.get(position).getTese().size()) {
			case 0:
				ershouang_b1.setVisibility(View.GONE);
				ershouang_b2.setVisibility(View.GONE);
				ershouang_b3.setVisibility(View.GONE);
				break;

			case 1:
				ershouang_b1.setVisibility(View.VISIBLE);
				ershouang_b3.setVisibility(View.GONE);
				ershouang_b2.setVisibility(View.GONE);
				ershouang_b1.setText(data.get(position).getTese().get(0).getName());
				break;
			case 2:
				ershouang_b1.setVisibility(View.VISIBLE);
				ershouang_b2.setVisibility(View.VISIBLE);
				ershouang_b2.setText(data.get(position).getTese().get(1).getName());
				ershouang_b3.setVisibility(View.GONE);
				ershouang_b1.setText(data.get(position).getTese().get(0).getName());
				break;
			case 3:
				ershouang_b1.setVisibility(View.VISIBLE);
				ershouang_b2.setVisibility(View.VISIBLE);
				ershouang_b3.setVisibility(View.VISIBLE);
				ershouang_b2.setText(data.get(position).getTese().get(1).getName());
				ershouang_b3.setText(data.get(position).getTese().get(2).getName());
				ershouang_b1.setText(data.get(position).getTese().get(0).getName());
				break;

			default:
				break;
			}

		}
		else {
			// With more than three features only the first three are shown. For example, five
			// features fill b1, b2 and b3 from indices 0, 1 and 2, and the last two are not
			// displayed.
			ershouang_b1.setVisibility(View.VISIBLE);
			ershouang_b2.setVisibility(View.VISIBLE);
			ershouang_b3.setVisibility(View.VISIBLE);
			ershouang_b2.setText(data.get(position).getTese().get(1).getName());
			ershouang_b3.setText(data.get(position).getTese().get(2).getName());
			ershouang_b1.setText(data.get(position).getTese().get(0).getName());
		}

		
		
		
		return viewHolder.getConvertView();
	}

	/**
	 * Empty; getView does all binding itself.
	 */
	@Override
	public void convert(ViewHolder helper, T item) {

	}


}
