package com.almero.dualwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs a drag of a dock item. SKELETON: members that the other classes call.
 */
public class DockDragController {
	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);
		void onDragEnd();
	}

	public static final int DRAG_ACTION_MOVE = 0;

	public DockDragController(Context context) {}

	public void addDragListener(DragListener l) {}
	public void removeDragListener(DragListener l) {}
	public void setDragScoller(DragScroller scroller) {}
	public void setScrollView(View v) {}
	public void setMoveTarget(View view) {}
	public void addDropTarget(DropTarget target) {}

	/** Starts a drag of view v, drawn as b, at the last touch point. */
	public void startDrag(View v, Bitmap b, DragSource source, Object dragInfo, int dragAction) {}
	public boolean isDragging() { return false; }

	public boolean onInterceptTouchEvent(MotionEvent ev) { return false; }
	public boolean onTouchEvent(MotionEvent ev) { return false; }
}
