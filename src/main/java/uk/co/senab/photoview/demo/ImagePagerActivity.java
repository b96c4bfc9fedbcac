/*
 * Shows a swipeable gallery of the URLs in the image_urls string-array extra, one ImageView per
 * page, each loaded through a single shared ImageLoader. It opens at the image_index extra
 * (default 0). A text view shows the 1-based page number and the total, set once for the starting
 * page and again on every page change.
 */
package uk.co.senab.photoview.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.mailoubao.R;
import com.selnolin.utils.ImageLoader;

/**
 * The pictures of the "image_urls" extra, one a page, starting at "image_index", with "n/total" below.
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		final ImageLoader imageLoader = new ImageLoader(this);
		final TextView num = (TextView) findViewById(R.id.tv_imagepager_num);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_imagepager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, so the match is by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				imageLoader.DisplayImage(urls[position], iv, false);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages the pager drops are removed from the container, and a page that comes back
				// is rebuilt and its picture loaded again.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				num.setText((position + 1) + "/" + urls.length);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// The label is also set directly, because the page listener may not fire for the starting
		// page. For example, index 1 of 2 URLs shows 2/2.
		pager.setCurrentItem(index);
		num.setText((index + 1) + "/" + urls.length);
	}
}
