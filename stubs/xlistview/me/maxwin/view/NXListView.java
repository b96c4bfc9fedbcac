package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the XListView library: the same list under the other name the layouts use;
 * NXListView.IXListViewListener is XListView's listener.
 */
public class NXListView extends XListView {

	public NXListView(Context context) {
		super(context);
	}

	public NXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
