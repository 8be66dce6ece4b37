package com.almero.dualwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Root of the drag window. SKELETON: members that the other classes call.
 */
public class DragLayer extends FrameLayout implements DockDragController.DragListener {
	public enum DragLayerState {
		STATE_DOCK_OPENED, STATE_DOCK_CLOSED
	}

	DualWindowSlidingDrawer mSlidingDrawer;
	boolean mIsStatusBarVisibility = true;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setWindowView(WindowManager windowManager, View rootView) {}
	void setup(DockDragController controller, SplitBar splitBar, DockBar dockBar, ImageButton slideButton,
			DualWindowSlidingDrawer slidingDrawer) {}
	void setupGuide(LinearLayout guide1, LinearLayout guide2, ViewGroup.MarginLayoutParams guide1Lp,
			ViewGroup.MarginLayoutParams guide2Lp) {}
	void initSlidingDrawerLayout() {}
	void updateDragLayerParams(WindowManager.LayoutParams lp) {}
	void calcSplitPosition() {}
	int getSplitPositionX() { return 0; }
	int getSplitPositionY() { return 0; }
	float getLastSplitPos() { return 0f; }
	boolean isLandscape() { return false; }
	DragLayerState getLayerState() { return DragLayerState.STATE_DOCK_CLOSED; }
	void setLayerState(DragLayerState state) {}
	void openDockBar() {}
	void closeDockBar() {}
	void showDockBar() {}
	void hideDockBar() {}
	void showDockBarHandle() {}
	void hideDockBarHandle() {}
	void showSplitBar() {}
	void hideSplitBar() {}
	boolean isLimit(int x, int y) { return false; }
	int[] checkLmitedSplitBar(int[] position) { return position; }
	void resizeDragLayout(int delay) {}
	void updateGuideLayout() {}

	/** Zone (1 or 2) under the screen point (x, y), marked active in the guides. */
	int getDropZone(int x, int y) { return 0; }

	/** A drag started: the window covers the screen and the guides show. */
	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {}

	/** The drag ended: the window and the guides go back. */
	@Override
	public void onDragEnd() {}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false; // mDragController.onInterceptTouchEvent(ev)
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false; // mDragController.onTouchEvent(ev)
	}
}
