/*
 * show, move and remove make up the whole life cycle. show adds the view at the top-left of the
 * FrameLayout, move only shifts its translation, and remove detaches it.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The icon that follows the finger in the DragLayer during a drag: the dragged bitmap at
 * dock_icon_size times dw_drag_view_scale, drawn at the position that move() gives.
 */
public class DragView extends View {
	private Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mDst = new Rect();
	private int mSize;

	public DragView(Context context, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
		TypedValue scale = new TypedValue();
		getResources().getValue(R.dimen.dw_drag_view_scale, scale, true);
		// getFloat needs dw_drag_view_scale to be a float resource; the product is truncated, so
		// 48 px at 1.5 gives 72.
		mSize = (int) (getResources().getDimensionPixelSize(R.dimen.dock_icon_size) * scale.getFloat());
	}

	/** Adds this view to the parent (the DragLayer) at its size. */
	void show(ViewGroup parent) {
		parent.addView(this, new FrameLayout.LayoutParams(mSize, mSize));
	}

	/** Puts the view's top-left corner at (x, y) in its parent. */
	void move(int x, int y) {
		// Translation leaves layout untouched, so following the finger needs no layout pass.
		setTranslationX(x);
		setTranslationY(y);
	}

	void remove() {
		// Does nothing when the view is not attached, so a second call has no effect.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	int getSize() {
		return mSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// The null source rectangle draws the whole bitmap stretched to the view's current
			// size.
			mDst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(mBitmap, null, mDst, mPaint);
		}
	}
}
