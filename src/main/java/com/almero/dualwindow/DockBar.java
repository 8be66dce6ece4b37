/*
 * DockModel hands the items in through bindItems, and each item view carries its DockItemInfo as
 * its tag, which the click handlers read back. A long press gives the item to DockDragController.
 * The controller then calls this bar as drag listener, drop target and scroller, and the parent
 * scroll view moves one cell per scroll step. setInflater and setup must run before the first bind
 * and the first long press.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.dualwindow.editmode.EditmodeActivity;

import java.util.ArrayList;

/**
 * The dock's list of apps: a row in landscape, a column in portrait (the layout's orientation),
 * inside a scroll view. A tap starts the app in the window opposite the focused one, a long press
 * drags it into a window, and the edit item, always last, opens the edit screen.
 */
public class DockBar extends LinearLayout implements DockDragController.DragListener, DragScroller,
		DropTarget, DragSource, View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "DualWindow";
	private static final String TAG_SUB = "[DockBar] ";

	private LayoutInflater mInflater;
	private DockDragController mDragController;
	private DropTarget.DragEnforcer mDragEnforcer;
	/**
	 * Pixel sizes read once: the icons' bounds, and the step of one scroll, which goes across in
	 * landscape and down in portrait.
	 */
	private int mIconSize;
	private int mCellWidth;
	private int mCellHeight;

	public DockBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragEnforcer = new DropTarget.DragEnforcer(context);
		mIconSize = getResources().getDimensionPixelSize(R.dimen.dock_icon_size);
		mCellWidth = getResources().getDimensionPixelSize(R.dimen.dockbar_cell_width);
		mCellHeight = getResources().getDimensionPixelSize(R.dimen.dockbar_cell_height);
	}

	/**
	 * Needed before bindItems, which inflates every item with it.
	 */
	void setInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	/**
	 * Needed before a long press, which starts the drag through it.
	 */
	void setup(DockDragController dragController) {
		mDragController = dragController;
	}

	/** Shows these items (the model's showing list, in position order), then the edit item. */
	void bindItems(ArrayList<DockItemInfo> items) {
		Log.d(TAG, TAG_SUB + "bindItems " + items.size());
		// Also drops the previous edit item, so a rebind never doubles it.
		removeAllViews();
		IconCache iconCache = ((DockApplication) getContext().getApplicationContext()).getIconCache();
		for (DockItemInfo info : items) {
			// Only app items get the long-click listener, so the edit item can be tapped but never
			// dragged.
			addItem(info, iconCache).setOnLongClickListener(this);
		}
		if (DockFavorites.IS_SUPPORT_EDITMODE) {
			// Made fresh on each bind and never put in the model's lists; onClick tells it apart
			// by isEditmodeIcon.
			DockItemInfo edit = new DockItemInfo();
			edit.isEditmodeIcon = true;
			edit.mTitle = getContext().getString(R.string.edit);
			edit.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.shortcut_editmode));
			addItem(edit, iconCache);
		}
	}

	private View addItem(DockItemInfo info, IconCache iconCache) {
		// The parent is passed for the layout params only; addView below attaches the view.
		TextView item = (TextView) mInflater.inflate(R.layout.application, this, false);
		Drawable icon = new FastBitmapDrawable(info.getIcon(iconCache));
		// setCompoundDrawables draws with the bounds as set.
		icon.setBounds(0, 0, mIconSize, mIconSize);
		item.setCompoundDrawables(null, icon, null, null);
		item.setText(info.getTitle());
		// The tag is how onClick and onLongClick find the item's info.
		item.setTag(info);
		item.setOnClickListener(this);
		addView(item);
		return item;
	}

	@Override
	public void onClick(View v) {
		DockItemInfo info = (DockItemInfo) v.getTag();
		if (info.isEditmodeIcon) {
			Intent intent = new Intent(getContext(), EditmodeActivity.class);
			// The view's context need not be an activity, and starting an activity from a context
			// that is not one needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} else {
			DualWindowAction.startActivity(DualWindowAction.MULTI_WINDOW_LAUNCH_TYPE_CLICK,
					info.getPackageName(), info.getClassName());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		DockItemInfo info = (DockItemInfo) v.getTag();
		IconCache iconCache = ((DockApplication) getContext().getApplicationContext()).getIconCache();
		// The icon becomes the drag image. Returning true consumes the long press, so no click
		// fires when the finger lifts.
		mDragController.startDrag(v, info.getIcon(iconCache), this, info, DockDragController.DRAG_ACTION_MOVE);
		return true;
	}

	@Override public void onDragStart(DragSource source, Object info, int dragAction) {
		mDragEnforcer.onDragStart(source, info, dragAction);
	}

	@Override public void onDragEnd() {
		mDragEnforcer.onDragEnd();
	}

	/**
	 * Entering always succeeds, so the controller starts its delayed, repeating scroll as soon as
	 * the finger reaches an end of the dock.
	 */
	@Override public boolean onEnterScrollArea(int x, int y, int direction) { return true; }
	@Override public boolean onExitScrollArea() { return true; }

	// The dock scrolls by one cell at a time in its scroll view, which keeps the scroll in range.
	@Override public void scrollLeft() { ((View) getParent()).scrollBy(-mCellWidth, 0); }
	@Override public void scrollRight() { ((View) getParent()).scrollBy(mCellWidth, 0); }
	@Override public void scrollUp() { ((View) getParent()).scrollBy(0, -mCellHeight); }
	@Override public void scrollDown() { ((View) getParent()).scrollBy(0, mCellHeight); }
	@Override public int getScrollDelayTime() { return defaultScrollDelayTime; }

	/** Scrolls item whichScreen to the start of the dock. */
	@Override public void scrollToScreen(int whichScreen) {
		// An index outside the children gives null, and nothing scrolls; index 2 puts the third
		// item's left and top at the scroll view's origin.
		View item = getChildAt(whichScreen);
		if (item != null) ((View) getParent()).scrollTo(item.getLeft(), item.getTop());
	}

	/**
	 * Always enabled and always accepting, so a release over the dock counts as a drop here and
	 * the controller launches nothing.
	 */
	@Override public boolean isDropEnabled() { return true; }

	/** An item dropped back on the dock stays where it was: nothing starts. */
	@Override public void onDrop(DragObject d) {}

	@Override public void onDragEnter(DragObject d) {
		mDragEnforcer.onDragEnter();
	}

	@Override public void onDragOver(DragObject d) {}

	@Override public void onDragExit(DragObject d) {
		mDragEnforcer.onDragExit();
	}

	@Override public boolean acceptDrop(DragObject d) { return true; }
	@Override public void onFlingToDelete(DragObject d, int x, int y, PointF vec) {}

	/** The drag controller works in screen coordinates. */
	@Override public void getLocationInDragLayer(int[] loc) {
		getLocationOnScreen(loc);
	}

	/**
	 * No delegate: drops go to this bar itself.
	 */
	@Override public DropTarget getDropTargetDelegate(DragObject d) { return null; }
	@Override public void onDropCompleted(View target, DragObject d, boolean success, boolean finalState) {}
	@Override public boolean supportsFlingToDelete() { return false; }
	@Override public void onFlingToDeleteCompleted() {}
}
