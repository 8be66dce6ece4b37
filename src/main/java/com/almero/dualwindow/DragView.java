package com.almero.dualwindow;

import android.content.Context;
import android.view.View;

/**
 * The icon that follows the finger in the DragLayer during a drag. SKELETON.
 */
public class DragView extends View {
	public DragView(Context context) {
		super(context);
	}
}
