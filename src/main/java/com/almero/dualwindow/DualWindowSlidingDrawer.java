/*
 * Shows and hides the dock content for DragLayer: open makes it visible and animates it in by one
 * dockbar_size, and close hides it at once without animation.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the dock: slide_button is its handle, the scroll view around the dock (id content) its
 * content. A vertical drawer (landscape) opens upwards from the bottom edge, a horizontal one
 * (portrait) leftwards from the right edge.
 */
public class DualWindowSlidingDrawer extends LinearLayout {
	private View mContent;

	public DualWindowSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// open and close both use mContent, so they need inflation finished first.
		mContent = findViewById(R.id.content);
	}

	/** Shows the content, sliding it in from the screen's edge. */
	void open() {
		mContent.setVisibility(View.VISIBLE);
		// The translation runs from one dock size to 0, so the content starts pushed out past the
		// edge; VERTICAL picks y, and any other orientation picks x.
		float distance = getResources().getDimensionPixelSize(R.dimen.dockbar_size);
		String property = getOrientation() == VERTICAL ? "translationY" : "translationX";
		AnimUtils.ofFloat(mContent, property, distance, 0f).start();
	}

	void close() {
		mContent.setVisibility(View.GONE);
	}
}
