package com.almero.dualwindow;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The dock's list of apps. SKELETON: members that the other classes call.
 */
public class DockBar extends LinearLayout implements DockDragController.DragListener, DragScroller,
		DropTarget, DragSource {

	public DockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setInflater(LayoutInflater inflater) {}
	void setup(DockDragController dragController) {}

	/** Shows these items (the model's showing list, in position order), then the edit item. */
	void bindItems(ArrayList<DockItemInfo> items) {}

	@Override public void onDragStart(DragSource source, Object info, int dragAction) {}
	@Override public void onDragEnd() {}
	@Override public boolean onEnterScrollArea(int x, int y, int direction) { return false; }
	@Override public boolean onExitScrollArea() { return false; }
	@Override public void scrollLeft() {}
	@Override public void scrollRight() {}
	@Override public void scrollUp() {}
	@Override public void scrollDown() {}
	@Override public int getScrollDelayTime() { return defaultScrollDelayTime; }
	@Override public void scrollToScreen(int whichScreen) {}
	@Override public boolean isDropEnabled() { return true; }
	@Override public void onDrop(DragObject d) {}
	@Override public void onDragEnter(DragObject d) {}
	@Override public void onDragOver(DragObject d) {}
	@Override public void onDragExit(DragObject d) {}
	@Override public boolean acceptDrop(DragObject d) { return true; }
	@Override public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {}
	@Override public void getLocationInDragLayer(int[] loc) {}
	@Override public DropTarget getDropTargetDelegate(DragObject d) { return null; }
	@Override public void onDropCompleted(View target, DragObject d, boolean success, boolean finalState) {}
	@Override public boolean supportsFlingToDelete() { return false; }
	@Override public void onFlingToDeleteCompleted() {}
}
