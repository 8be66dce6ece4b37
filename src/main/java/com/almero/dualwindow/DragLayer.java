/*
 * calcSplitPosition turns the split bar window's offset into the static fraction sLastSplitPos and
 * into the pixel split mSplitPositionX and mSplitPositionY, which closeDockBar, updateGuideLayout
 * and getDropZone then read. Every window change edits mDragLayerLP in place and pushes it through
 * updateDragLayerParams, so setWindowView and a first updateDragLayerParams call have to come
 * before opening, closing or dragging. During a drag, onDragStart saves the params and onDragEnd
 * puts them back without touching mLayerState.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Root of the drag window. It sizes and moves its own window: the handle's size at the split
 * while the dock is closed, the dock's edge while it is open, the whole screen while a dock item
 * is dragged. It also keeps the split position and the split bar's limits.
 */
public class DragLayer extends FrameLayout implements DockDragController.DragListener {
	private static final String TAG = "DualWindow";
	private static final String TAG_SUB = "[DragLayer] ";

	/**
	 * A drag has no state of its own: onDragStart and onDragEnd change only the window, so the
	 * state held before a drag is still right after it.
	 */
	public enum DragLayerState {
		STATE_DOCK_OPENED, STATE_DOCK_CLOSED
	}

	/**
	 * posDragLayer and posSplitBar of the service put the closed drag window and the split bar at
	 * these offsets from the split.
	 */
	static final int DRAG_LAYER_OFFSET_X = 20;
	static final int DRAG_LAYER_OFFSET_Y = 10;
	/**
	 * In portrait, calcSplitPosition and checkLmitedSplitBar subtract it from the bar's y to get
	 * the split, and checkLmitedSplitBar adds it back after clamping.
	 */
	static final int SPLIT_BAR_OFFSET_Y = 25;

	/**
	 * The split along the longer side, as a fraction of it. Static so that the windows rebuilt on a
	 * configuration change keep it: the screen's middle until the split bar is first moved.
	 */
	private static float sLastSplitPos = 0.5f;

	DualWindowSlidingDrawer mSlidingDrawer;
	/**
	 * Read only by updateGuideLayout, to take the status bar's height off the guides; true until
	 * something changes it.
	 */
	boolean mIsStatusBarVisibility = true;

	private WindowManager mWindowManager;
	private View mDragLayerRoot;
	/**
	 * The params last handed to updateDragLayerParams; openDockBar, closeDockBar and onDragStart
	 * edit this same object, so it must be set before any of them runs.
	 */
	private WindowManager.LayoutParams mDragLayerLP;
	/** The window's params before a drag, put back when it ends. */
	private WindowManager.LayoutParams mDragSavedLP;

	private DockDragController mDragController;
	private SplitBar mSplitBar;
	private ImageButton mSlideButton;

	private LinearLayout mGuide1Layout;
	private LinearLayout mGuide2Layout;
	private ViewGroup.MarginLayoutParams mGuide1Lp;
	private ViewGroup.MarginLayoutParams mGuide2Lp;

	private DragLayerState mLayerState = DragLayerState.STATE_DOCK_CLOSED;
	/**
	 * Screen pixels, written only by calcSplitPosition; both stay 0 until it runs.
	 */
	private int mSplitPositionX;
	private int mSplitPositionY;

	private final int mClosedWidth;
	private final int mClosedHeight;
	private final int mMinWindowSize;
	private final int mStatusBarHeight;

	/**
	 * Posted by resizeDragLayout; it checks the state when it runs, so a dock opened during the
	 * delay is not closed by it.
	 */
	private final Runnable mResizeRunnable = new Runnable() {
		public void run() {
			if (mLayerState == DragLayerState.STATE_DOCK_CLOSED) {
				closeDockBar();
			}
		}
	};

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		mClosedWidth = res.getDimensionPixelSize(R.dimen.sliding_drawer_closed_width);
		mClosedHeight = res.getDimensionPixelSize(R.dimen.sliding_drawer_closed_height);
		mMinWindowSize = res.getDimensionPixelSize(R.dimen.default_window_size);
		mStatusBarHeight = res.getDimensionPixelSize(R.dimen.status_bar_height);
	}

	/**
	 * Until this runs, updateDragLayerParams only stores the params and moves nothing.
	 */
	void setWindowView(WindowManager windowManager, View rootView) {
		mWindowManager = windowManager;
		mDragLayerRoot = rootView;
	}

	/**
	 * The split bar's window is hidden until the screen is split (reLoad shows it again when it
	 * was). The handle opens and closes the dock.
	 */
	void setup(DockDragController controller, SplitBar splitBar, DockBar dockBar, ImageButton slideButton,
			DualWindowSlidingDrawer slidingDrawer) {
		mDragController = controller;
		mSplitBar = splitBar;
		mSlideButton = slideButton;
		mSlidingDrawer = slidingDrawer;
		mDragController.addDragListener(this);
		hideSplitBar();
		mSlideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The handle toggles on the current state, so a state set through setLayerState
				// decides what the next click does.
				if (mLayerState == DragLayerState.STATE_DOCK_OPENED) {
					closeDockBar();
				} else {
					openDockBar();
				}
			}
		});
	}

	void setupGuide(LinearLayout guide1, LinearLayout guide2, ViewGroup.MarginLayoutParams guide1Lp,
			ViewGroup.MarginLayoutParams guide2Lp) {
		mGuide1Layout = guide1;
		mGuide2Layout = guide2;
		mGuide1Lp = guide1Lp;
		mGuide2Lp = guide2Lp;
	}

	/** The drawer starts closed, as the window that posDragLayer has just sized. */
	void initSlidingDrawerLayout() {
		mSlidingDrawer.close();
		mLayerState = DragLayerState.STATE_DOCK_CLOSED;
	}

	/** Exceptions from updateViewLayout are dropped, as in SplitBar. */
	void updateDragLayerParams(WindowManager.LayoutParams lp) {
		// The params are kept even when no window manager is set or the update throws, so later
		// edits build on them.
		mDragLayerLP = lp;
		if (mWindowManager != null) {
			try {
				mWindowManager.updateViewLayout(mDragLayerRoot, lp);
			} catch (Exception ex) {
				Log.d(TAG, TAG_SUB + "updateDragLayerParams " + ex);
			}
		}
	}

	/**
	 * Takes the split from where the split bar's window was left, or keeps the last one while the
	 * bar has not been placed yet (a new split bar, after a rebuild).
	 */
	void calcSplitPosition() {
		int longer = DockApplication.getLongerScreen();
		WindowManager.LayoutParams splitBarLP = mSplitBar != null ? mSplitBar.getSplitBarParams() : null;
		if (splitBarLP != null) {
			// In landscape the bar's x is the split's offset from the centre; in portrait its y
			// carries SPLIT_BAR_OFFSET_Y on top. With a longer side of 1280 and x 160 (or y 185 in
			// portrait) the split is 160 and the fraction (160 + 640) / 1280 = 0.625.
			int split = isLandscape() ? splitBarLP.x : splitBarLP.y - SPLIT_BAR_OFFSET_Y;
			sLastSplitPos = (float) (split + longer / 2) / longer;
		}
		// Rounded back to pixels, 0.625 × 1280 gives 800; the other axis gets the middle of the
		// short side.
		int split = Math.round(sLastSplitPos * longer);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (isLandscape()) {
			mSplitPositionX = split;
			mSplitPositionY = dm.heightPixels / 2;
		} else {
			mSplitPositionX = dm.widthPixels / 2;
			mSplitPositionY = split;
		}
	}

	int getSplitPositionX() {
		return mSplitPositionX;
	}

	int getSplitPositionY() {
		return mSplitPositionY;
	}

	float getLastSplitPos() {
		return sLastSplitPos;
	}

	boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	DragLayerState getLayerState() {
		return mLayerState;
	}

	void setLayerState(DragLayerState state) {
		mLayerState = state;
	}

	/** The open window runs along the dock's whole edge: the bottom in landscape, the right in portrait. */
	void openDockBar() {
		mLayerState = DragLayerState.STATE_DOCK_OPENED;
		// Only the coordinate along the longer side is zeroed; the other keeps its earlier value.
		if (isLandscape()) {
			mDragLayerLP.width = WindowManager.LayoutParams.MATCH_PARENT;
			mDragLayerLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDragLayerLP.x = 0;
		} else {
			mDragLayerLP.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mDragLayerLP.height = WindowManager.LayoutParams.MATCH_PARENT;
			mDragLayerLP.y = 0;
		}
		// The window is resized before the drawer opens, so the content slides in inside a window
		// that already spans the edge.
		updateDragLayerParams(mDragLayerLP);
		mSlidingDrawer.open();
	}

	/** The closed window is the handle's size, at the split (as posDragLayer places it). */
	void closeDockBar() {
		mLayerState = DragLayerState.STATE_DOCK_CLOSED;
		mSlidingDrawer.close();
		// Uses the split from the last calcSplitPosition: with a longer side of 1280 and a split
		// at 800, x becomes 800 − 640 + 20 = 180 in landscape, and in portrait y becomes 160 + 10
		// = 170.
		int longer = DockApplication.getLongerScreen();
		mDragLayerLP.width = mClosedWidth;
		mDragLayerLP.height = mClosedHeight;
		if (isLandscape()) {
			mDragLayerLP.x = Utilities.convertAbsolute2Relative(longer, mSplitPositionX) + DRAG_LAYER_OFFSET_X;
		} else {
			mDragLayerLP.y = Utilities.convertAbsolute2Relative(longer, mSplitPositionY) + DRAG_LAYER_OFFSET_Y;
		}
		updateDragLayerParams(mDragLayerLP);
	}

	void showDockBar() {
		setVisibility(View.VISIBLE);
	}

	void hideDockBar() {
		setVisibility(View.GONE);
	}

	void showDockBarHandle() {
		mSlideButton.setVisibility(View.VISIBLE);
	}

	void hideDockBarHandle() {
		mSlideButton.setVisibility(View.INVISIBLE);
	}

	void showSplitBar() {
		mSplitBar.setVisibility(View.VISIBLE);
	}

	void hideSplitBar() {
		mSplitBar.setVisibility(View.GONE);
	}

	/** Whether the screen point (x, y) is less than a minimum window size from either edge along the split. */
	boolean isLimit(int x, int y) {
		// The comparisons are strict, so a point exactly the minimum size from an edge is still
		// allowed; only the coordinate across the split is checked.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (isLandscape()) {
			return x < mMinWindowSize || x > dm.widthPixels - mMinWindowSize;
		}
		return y < mMinWindowSize || y > dm.heightPixels - mMinWindowSize;
	}

	/**
	 * Keeps the split bar's window position (x, y from the centre, as posSplitBar sets it) a
	 * minimum window size from either edge, and on the split's line across the screen.
	 */
	int[] checkLmitedSplitBar(int[] position) {
		// The limits become centre offsets like the bar's position: with a minimum size of 300 on
		// a 1280 side, min is −340 and max 340, so a landscape x of 400 becomes 340, and a
		// portrait y of 400 becomes 375, is clamped to 340 and comes back as 365.
		int longer = DockApplication.getLongerScreen();
		int min = Utilities.convertAbsolute2Relative(longer, mMinWindowSize);
		int max = Utilities.convertAbsolute2Relative(longer, longer - mMinWindowSize);
		if (isLandscape()) {
			position[0] = Math.max(min, Math.min(max, position[0]));
			position[1] = 0;
		} else {
			position[0] = 0;
			position[1] = Math.max(min, Math.min(max, position[1] - SPLIT_BAR_OFFSET_Y)) + SPLIT_BAR_OFFSET_Y;
		}
		// The caller's array is changed in place; the return is the same object.
		return position;
	}

	/** After delay ms, the closed dock's window moves to the split (calcSplitPosition first). */
	void resizeDragLayout(int delay) {
		// Removing first means repeated calls leave one pending run, timed by the last delay.
		removeCallbacks(mResizeRunnable);
		postDelayed(mResizeRunnable, delay);
	}

	/**
	 * Zone 1 (left in landscape, top in portrait) and zone 2 meet at the split; the status bar,
	 * while it shows, takes the top of the screen from them.
	 */
	void updateGuideLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The status bar shortens both zones in landscape but only zone 1 in portrait. On a 1280
		// by 800 landscape screen with a 25 px status bar and the split at 800, zone 1 is 800 ×
		// 775 at (0, 25) and zone 2 is 480 × 775 at (800, 25).
		int top = mIsStatusBarVisibility ? mStatusBarHeight : 0;
		if (isLandscape()) {
			setGuide(mGuide1Layout, mGuide1Lp, 0, top, mSplitPositionX, dm.heightPixels - top);
			setGuide(mGuide2Layout, mGuide2Lp, mSplitPositionX, top, dm.widthPixels - mSplitPositionX,
					dm.heightPixels - top);
		} else {
			setGuide(mGuide1Layout, mGuide1Lp, 0, top, dm.widthPixels, mSplitPositionY - top);
			setGuide(mGuide2Layout, mGuide2Lp, 0, mSplitPositionY, dm.widthPixels,
					dm.heightPixels - mSplitPositionY);
		}
	}

	private void setGuide(LinearLayout guide, ViewGroup.MarginLayoutParams lp, int left, int top, int width,
			int height) {
		// The same lp object is edited and set again, which makes the guide lay out with the new
		// margins and size.
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.width = width;
		lp.height = height;
		guide.setLayoutParams(lp);
	}

	/** Zone (1 or 2) under the screen point (x, y), marked active in the guides. */
	int getDropZone(int x, int y) {
		// A point exactly on the split counts as zone 2. Both backgrounds are set on every call,
		// so the highlight follows the finger from one zone to the other.
		int zone;
		if (isLandscape()) {
			zone = x < mSplitPositionX ? 1 : 2;
		} else {
			zone = y < mSplitPositionY ? 1 : 2;
		}
		mGuide1Layout.setBackgroundResource(zone == 1 ? R.drawable.dual_windows_dock_frame_active
				: R.drawable.dual_windows_dock_frame_inactive);
		mGuide2Layout.setBackgroundResource(zone == 2 ? R.drawable.dual_windows_dock_frame_active
				: R.drawable.dual_windows_dock_frame_inactive);
		return zone;
	}

	/**
	 * A drag started: the window covers the screen and the guides show. The open drawer stays
	 * where it was, at the same edge of the now full-screen window.
	 */
	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		// A copy, not a reference, because mDragLayerLP is edited just below and onDragEnd needs
		// the old values.
		mDragSavedLP = new WindowManager.LayoutParams();
		mDragSavedLP.copyFrom(mDragLayerLP);
		mDragLayerLP.width = WindowManager.LayoutParams.MATCH_PARENT;
		mDragLayerLP.height = WindowManager.LayoutParams.MATCH_PARENT;
		mDragLayerLP.x = 0;
		mDragLayerLP.y = 0;
		updateDragLayerParams(mDragLayerLP);
		updateGuideLayout();
		mGuide1Layout.setVisibility(View.VISIBLE);
		mGuide2Layout.setVisibility(View.VISIBLE);
	}

	/** The drag ended: the window and the guides go back. */
	@Override
	public void onDragEnd() {
		mGuide1Layout.setVisibility(View.GONE);
		mGuide2Layout.setVisibility(View.GONE);
		// Both highlights are reset, so the next drag starts with neither zone active.
		mGuide1Layout.setBackgroundResource(R.drawable.dual_windows_dock_frame_inactive);
		mGuide2Layout.setBackgroundResource(R.drawable.dual_windows_dock_frame_inactive);
		// Without a saved copy, as after an end with no start or a second end, the window is left
		// as it is.
		if (mDragSavedLP != null) {
			mDragLayerLP.copyFrom(mDragSavedLP);
			mDragSavedLP = null;
			updateDragLayerParams(mDragLayerLP);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every intercepted touch goes to the controller, which decides whether this view takes
		// the gesture from its children.
		if (mDragController != null) {
			return mDragController.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null) {
			return mDragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
