package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for the kankan wheel library: a picker wheel drawn as text, the current item in bold in
 * the middle line and its neighbours above and below. A tap turns it to the next item (after the
 * last comes the first).
 */
public class WheelView extends TextView {
	private WheelViewAdapter adapter;
	private int visibleItems = 1;
	private int currentItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		show();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		show();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		show();
	}

	@Override
	public boolean performClick() {
		if (adapter != null && adapter.getItemsCount() > 0) {
			setCurrentItem((currentItem + 1) % adapter.getItemsCount());
		}
		return super.performClick();
	}

	private void show() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		int first = currentItem - visibleItems / 2;
		for (int i = first; adapter != null && i < first + visibleItems; i++) {
			if (i > first) {
				text.append('\n');
			}
			if (i >= 0 && i < adapter.getItemsCount()) {
				int start = text.length();
				text.append(adapter.getItemText(i));
				if (i == currentItem) {
					text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), 0);
				}
			}
		}
		setText(text);
	}
}
