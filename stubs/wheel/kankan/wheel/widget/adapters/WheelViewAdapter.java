package kankan.wheel.widget.adapters;

/**
 * Stand-in for the kankan wheel library: the items of a WheelView.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
