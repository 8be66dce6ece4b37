/*
 * onSizeChanged compares the new height with the display's height and calls the listener only when
 * the full-screen flag flips.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.view.View;

/**
 * A one-pixel wide, full-height window: it is as high as the screen only while no status bar
 * takes the screen's top, and it tells its listener when that changes.
 */
public class ScreenDetect extends View {
	public interface OnFullScreenListener {
		void fsChanged(boolean fsBool);
	}

	private OnFullScreenListener mListener;
	private boolean mIsFullScreen = false;

	public ScreenDetect(Context context) {
		super(context);
	}

	public void setOnFullScreenListener(OnFullScreenListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The flag starts false, so a first layout at full height reports true, while a first
		// layout below it reports nothing.
		boolean fullScreen = h >= getResources().getDisplayMetrics().heightPixels;
		if (fullScreen != mIsFullScreen) {
			mIsFullScreen = fullScreen;
			if (mListener != null) {
				mListener.fsChanged(fullScreen);
			}
		}
	}
}
