/*
 * A long press calls startDrag, which builds the drag object, tells the listeners and shows the
 * DragView; from then on the DragLayer feeds every touch event here. Each move places the view,
 * marks the zone guide, pairs enter and exit calls on drop targets and checks the dock's scroll
 * zones. A release runs one last move and then drop, while a cancel only ends the drag. The
 * DragLayer, the scroller and the move target must be set before the first drag.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag of a dock item. All points are screen coordinates (the events' raw ones): the drag
 * window moves and resizes while a drag runs, so its own coordinates would shift under the finger.
 * A release over a drop target (the dock) goes to it; elsewhere it starts the dragged app in the
 * zone that the DragLayer finds under the finger.
 */
public class DockDragController {
	private static final String TAG = "DualWindow";
	private static final String TAG_SUB = "[DockDragController] ";

	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);
		void onDragEnd();
	}

	public static final int DRAG_ACTION_MOVE = 0;

	/** Scroll directions: towards the dock's start (left or top) or its end (right or bottom). */
	static final int SCROLL_LEFT = 0;
	static final int SCROLL_RIGHT = 1;

	private static final int SCROLL_OUTSIDE_ZONE = 0;
	/**
	 * Waiting means a scroll is posted and the scroller accepted the area; only from this state
	 * does leaving send onExitScrollArea.
	 */
	private static final int SCROLL_WAITING_IN_ZONE = 1;

	private Context mContext;
	/**
	 * Bound to the looper of the thread that builds the controller; the scroll runnable runs
	 * there.
	 */
	private Handler mHandler = new Handler();

	private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
	private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
	private DragScroller mDragScroller;
	/** The DragLayer: holds the DragView and tells the zone under a point. */
	private DragLayer mDragLayer;
	/** The dock: its ends are the scroll zones. */
	private View mMoveTarget;

	private boolean mDragging;
	private DropTarget.DragObject mDragObject;
	/**
	 * The target under the finger at the last move, kept so that each onDragEnter is matched by
	 * one onDragExit.
	 */
	private DropTarget mLastDropTarget;
	/**
	 * Kept on every event, drag or not, so startDrag can place the view at the point of the long
	 * press.
	 */
	private int mLastTouchX;
	private int mLastTouchY;

	private int mScrollZone;
	private int mScrollState = SCROLL_OUTSIDE_ZONE;
	private ScrollRunnable mScrollRunnable = new ScrollRunnable();

	private final Rect mRectTemp = new Rect();
	private final int[] mCoordinatesTemp = new int[2];
	private final int[] mCoordinatesTemp2 = new int[2];

	public DockDragController(Context context) {
		mContext = context;
		mScrollZone = context.getResources().getDimensionPixelSize(R.dimen.dw_scroll_zone);
	}

	public void addDragListener(DragListener l) {
		mListeners.add(l);
	}

	public void removeDragListener(DragListener l) {
		mListeners.remove(l);
	}

	public void setDragScoller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	public void setScrollView(View v) {
		mDragLayer = (DragLayer) v;
	}

	public void setMoveTarget(View view) {
		mMoveTarget = view;
	}

	public void addDropTarget(DropTarget target) {
		mDropTargets.add(target);
	}

	/** Starts a drag of view v, drawn as b, at the last touch point. */
	public void startDrag(View v, Bitmap b, DragSource source, Object dragInfo, int dragAction) {
		Log.d(TAG, TAG_SUB + "startDrag " + dragInfo);
		mDragging = true;
		mDragObject = new DropTarget.DragObject();
		mDragObject.dragSource = source;
		mDragObject.dragInfo = dragInfo;
		mDragObject.dragView = new DragView(mContext, b);
		// The drag view's top-left corner sits this far from the finger: centred on it, moved by
		// the offset dimens.
		int size = mDragObject.dragView.getSize();
		// Example: size 96 and offset 8 give xOffset = 48 - 8 = 40, so the view's left edge sits
		// 40 pixels left of the finger.
		mDragObject.xOffset = size / 2
				- mContext.getResources().getDimensionPixelSize(R.dimen.dw_drag_view_offset_x);
		mDragObject.yOffset = size / 2
				- mContext.getResources().getDimensionPixelSize(R.dimen.dw_drag_view_offset_y);

		for (DragListener l : new ArrayList<DragListener>(mListeners)) {
			l.onDragStart(source, dragInfo, dragAction);
		}
		mDragObject.dragView.show(mDragLayer);
		// A move right after showing puts the view under the finger before the next move event
		// arrives.
		handleMoveEvent(mLastTouchX, mLastTouchY);
	}

	public boolean isDragging() {
		return mDragging;
	}

	/**
	 * Once a drag runs, the DragLayer takes the events from the pressed item. The event that it
	 * takes them with reaches only this method, so it is handled here too.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouchEvent(ev);
	}

	/** Keeps the last touch point, and moves, drops or cancels a running drag. */
	public boolean onTouchEvent(MotionEvent ev) {
		mLastTouchX = (int) ev.getRawX();
		mLastTouchY = (int) ev.getRawY();
		if (!mDragging) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			handleMoveEvent(mLastTouchX, mLastTouchY);
			break;
		case MotionEvent.ACTION_UP:
			// A last move comes first, so the target's enter state, the guide and the view match
			// the release point before the drop.
			handleMoveEvent(mLastTouchX, mLastTouchY);
			drop(mLastTouchX, mLastTouchY);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Marked cancelled and ended without a drop, so no target gets onDrop and nothing
			// launches.
			mDragObject.cancelled = true;
			endDrag();
			break;
		}
		return true;
	}

	private void handleMoveEvent(int x, int y) {
		mDragLayer.getLocationOnScreen(mCoordinatesTemp);
		// Screen point to DragLayer coordinates: a layer at (0, 50), a finger at (300, 400) and
		// offsets (40, 40) put the view's corner at (260, 310).
		mDragObject.dragView.move(x - mDragObject.xOffset - mCoordinatesTemp[0],
				y - mDragObject.yOffset - mCoordinatesTemp[1]);
		mDragObject.x = x;
		mDragObject.y = y;

		// Marks the guide of the zone under the finger.
		mDragLayer.getDropZone(x, y);

		DropTarget target = findDropTarget(x, y);
		if (target != mLastDropTarget) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragObject);
			}
			if (target != null) {
				target.onDragEnter(mDragObject);
			}
			mLastDropTarget = target;
		}
		if (target != null) {
			target.onDragOver(mDragObject);
		}

		checkScrollState(x, y);
	}

	private void drop(int x, int y) {
		DropTarget target = findDropTarget(x, y);
		// Read at the release point, before endDrag runs.
		int zone = mDragLayer.getDropZone(x, y);
		DockItemInfo info = (DockItemInfo) mDragObject.dragInfo;
		DragSource source = mDragObject.dragSource;
		DropTarget.DragObject d = mDragObject;
		d.dragComplete = true;

		boolean accepted = false;
		if (target != null) {
			// The exit is sent here and mLastDropTarget cleared, so endDrag does not send a second
			// exit.
			target.onDragExit(d);
			mLastDropTarget = null;
			if (target.acceptDrop(d)) {
				target.onDrop(d);
				accepted = true;
			}
		}
		// Accepted is passed as both success and final state; a drop away from every target passes
		// a null view.
		source.onDropCompleted(target instanceof View ? (View) target : null, d, accepted, accepted);
		// The window and the guides go back before the launch, which closes the dock.
		endDrag();

		// Only a release outside every drop target launches; since the dock accepts every drop, a
		// release over it starts nothing.
		if (target == null) {
			Log.d(TAG, TAG_SUB + "drop in zone " + zone + ": " + info.getPackageName());
			// The zones, 1 and 2, are the launch types MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1 and _2.
			DualWindowAction.startActivity(zone, info.getPackageName(), info.getClassName());
		}
	}

	private void endDrag() {
		// A second call does nothing, so listeners hear onDragEnd once per drag.
		if (!mDragging) {
			return;
		}
		mDragging = false;
		clearScrollRunnable();
		if (mLastDropTarget != null) {
			mLastDropTarget.onDragExit(mDragObject);
			mLastDropTarget = null;
		}
		mDragObject.dragView.remove();
		for (DragListener l : new ArrayList<DragListener>(mListeners)) {
			l.onDragEnd();
		}
	}

	/** The drop target whose hit rect, in screen coordinates, holds the point. */
	private DropTarget findDropTarget(int x, int y) {
		Rect r = mRectTemp;
		for (DropTarget target : mDropTargets) {
			if (!target.isDropEnabled())
				continue;
			target.getHitRect(r);
			target.getLocationInDragLayer(mCoordinatesTemp);
			// The hit rect is in the parent's coordinates; shifting it by the screen location
			// minus left and top moves it onto the screen. A hit rect of (10, 0, 410, 100) with
			// screen location (10, 980) becomes (10, 980, 410, 1080).
			r.offset(mCoordinatesTemp[0] - target.getLeft(), mCoordinatesTemp[1] - target.getTop());
			if (r.contains(x, y)) {
				return target;
			}
		}
		return null;
	}

	/**
	 * Within dw_scroll_zone of either end of the dock's visible part, the scroller scrolls that way
	 * after its delay, and again after each delay while the finger stays there.
	 */
	private void checkScrollState(int x, int y) {
		int direction = -1;
		Rect r = mRectTemp;
		// A dock that is not visible gives no direction, which clears any scroll.
		if (mDragScroller != null && mMoveTarget != null && mMoveTarget.getGlobalVisibleRect(r)) {
			// From the window's coordinates to the screen's.
			mMoveTarget.getLocationOnScreen(mCoordinatesTemp);
			mMoveTarget.getLocationInWindow(mCoordinatesTemp2);
			r.offset(mCoordinatesTemp[0] - mCoordinatesTemp2[0], mCoordinatesTemp[1] - mCoordinatesTemp2[1]);
			if (r.contains(x, y)) {
				// Measured along the dock's axis: x in landscape, y in portrait.
				int pos = isLandscape() ? x : y;
				int start = isLandscape() ? r.left : r.top;
				int end = isLandscape() ? r.right : r.bottom;
				// Example: a visible span of 0 to 1000 and a zone of 60 give start for pos 30, end
				// for pos 950 (since 950 >= 940), and none for 500.
				if (pos < start + mScrollZone) {
					direction = SCROLL_LEFT;
				} else if (pos >= end - mScrollZone) {
					direction = SCROLL_RIGHT;
				}
			}
		}

		if (direction < 0) {
			clearScrollRunnable();
		} else if (mScrollState == SCROLL_OUTSIDE_ZONE || mScrollRunnable.mDirection != direction) {
			clearScrollRunnable();
			// If the scroller refuses, the state stays outside, so the next move asks again.
			if (mDragScroller.onEnterScrollArea(x, y, direction)) {
				mScrollState = SCROLL_WAITING_IN_ZONE;
				mScrollRunnable.mDirection = direction;
				mHandler.postDelayed(mScrollRunnable, mDragScroller.getScrollDelayTime());
			}
		}
	}

	private void clearScrollRunnable() {
		mHandler.removeCallbacks(mScrollRunnable);
		// The exit is sent only from the waiting state, so it pairs with an accepted enter.
		if (mScrollState == SCROLL_WAITING_IN_ZONE) {
			mScrollState = SCROLL_OUTSIDE_ZONE;
			mDragScroller.onExitScrollArea();
		}
	}

	private boolean isLandscape() {
		return DockApplication.isScreenLandscape(mContext);
	}

	private class ScrollRunnable implements Runnable {
		int mDirection;

		public void run() {
			// Towards the start means left in landscape and up in portrait; the other direction
			// maps to right or down.
			if (mDirection == SCROLL_LEFT) {
				if (isLandscape()) mDragScroller.scrollLeft(); else mDragScroller.scrollUp();
			} else {
				if (isLandscape()) mDragScroller.scrollRight(); else mDragScroller.scrollDown();
			}
			// Reposts itself, so scrolling repeats after each delay until clearScrollRunnable
			// removes it.
			mHandler.postDelayed(this, mDragScroller.getScrollDelayTime());
		}
	}
}
