package com.almero.dualwindow;

import android.content.Context;
import android.view.View;

public class ScreenDetect extends View {
	// SKELETON
	public interface OnFullScreenListener {
		void fsChanged(boolean fsBool);
	}

	public ScreenDetect(Context context) {
		super(context);
	}

	public void setOnFullScreenListener(OnFullScreenListener listener) {
	}
}
