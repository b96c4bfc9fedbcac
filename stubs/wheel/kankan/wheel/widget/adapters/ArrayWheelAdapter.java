package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the kankan wheel library: wheel items from an array, shown by their toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
