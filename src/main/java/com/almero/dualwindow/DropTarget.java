/*
 * Contract for views that accept dropped items, with the hit rect, position and location in the
 * drag layer used to locate them. DragObject carries one drag's source, payload, touch point,
 * offsets, drag view and completion flags between the controller and targets. DragEnforcer listens
 * to the drag controller and counts enters minus exits.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

public interface DropTarget {

    static final String TAG = "DualWindow";
    static final boolean DEBUG = false;

    public class DragEnforcer implements DockDragController.DragListener {
        /**
         * Goes to 1 after one onDragEnter and back to 0 after the matching onDragExit.
         */
        int dragParity = 0;

        public DragEnforcer(Context context) {
        }

        void onDragEnter() {
            dragParity++;
            if (dragParity != 1) {
            }
        }

        void onDragExit() {
            dragParity--;
            if (dragParity != 0) {
            }
        }

        public void onDragStart(DragSource source, Object info, int dragAction) {
            if (dragParity != 0) {
            }
        }

        public void onDragEnd() {
            if (dragParity != 0) {
            }
        }
    }
    
    public class DragObject {
        public DragSource dragSource = null;
      	public Object dragInfo = null;
      	/**
      	 * The coordinates and offsets start at -1 and the references at null until a drag fills
      	 * them in.
      	 */
      	public int x = -1;
        public int y = -1;
        public int xOffset = -1;
        public int yOffset = -1;
        public boolean dragComplete = false;
        public DragView dragView = null;
        public Runnable postAnimationRunnable = null;

        /**
         * When true, cleanup of the drag view is held back until the post-drop animation has run.
         */
        public boolean deferDragViewCleanupPostAnimation = true;
        public boolean cancelled = false;
    }

    void getHitRect(Rect r);
    int getLeft();
    int getTop();
    boolean isDropEnabled();
    void onDrop(DragObject d);
    void onDragEnter(DragObject d);
    void onDragOver(DragObject d);
    void onDragExit(DragObject d);
    boolean acceptDrop(DragObject d);
    void onFlingToDelete(DragObject d, int x, int y, PointF vec);
    
    void getLocationInDragLayer(int[] loc);
	/**
	 * Returns another target, given the current drag, that stands in for this one.
	 */
	DropTarget getDropTargetDelegate(DragObject d);
}
