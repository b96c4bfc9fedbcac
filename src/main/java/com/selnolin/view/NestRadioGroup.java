/*
 * Makes RadioButtons nested at any depth inside a LinearLayout act as one radio group. After
 * inflation, join walks the view tree once, hooks every RadioButton to one shared listener and
 * records the id of a button that starts checked. When a button becomes checked, that listener
 * finds the previously checked button by id, unchecks it, stores the new id and tells the group's
 * listener. Only buttons present at inflation are joined.
 */
package com.selnolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout whose RadioButtons, at any depth, form one group: checking one unchecks the
 * others and reports the checked id.
 */
public class NestRadioGroup extends LinearLayout {
	private int checkedId = View.NO_ID;
	/**
	 * True while the group itself unchecks the old button, so the callback that setChecked(false)
	 * fires does nothing.
	 */
	private boolean protect;
	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (protect || !isChecked) {
				return;
			}
			// No unchecking is done when the same button is checked again, or when nothing was
			// checked before.
			if (checkedId != View.NO_ID && checkedId != button.getId()) {
				View old = findViewById(checkedId);
				if (old instanceof RadioButton) {
					protect = true;
					((RadioButton) old).setChecked(false);
					protect = false;
				}
			}
			checkedId = button.getId();
			if (listener != null) {
				listener.onCheckedChanged(NestRadioGroup.this, checkedId);
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		join(this);
	}

	private void join(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(childListener);
				if (((RadioButton) child).isChecked()) {
					// If several buttons start checked, the last one in tree order is recorded.
					checkedId = child.getId();
				}
			} else if (child instanceof ViewGroup) {
				join((ViewGroup) child);
			}
		}
	}
}
