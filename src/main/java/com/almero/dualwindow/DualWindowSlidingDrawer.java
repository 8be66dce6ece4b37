package com.almero.dualwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DualWindowSlidingDrawer extends LinearLayout {
	// SKELETON: holds the dock; slide_button is its handle, the dock its content.
	public DualWindowSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
