package com.almero.dualwindow;

import android.view.View;

/**
 * Interface defining an object that can originate a drag
 */
public interface DragSource {

    /**
     * A callback that will be run when the drop has been completed.
     *
     * @param target The target that accepted this drop.
     * @param d A DragObject describing the drag that has just been dropped.
     * @param success A boolean indicating whether this drop was accepted by the
     *                DropTarget or not.
     * @param finalState The final state set by the drop target.
     */
	void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean finalState);
    /**
     * Check Fling to delete is supported or not.
     *
     */
	boolean supportsFlingToDelete();
	
    /**
     * A callback that will be run when fling to delete operation has been
     * ended.
     */
    void onFlingToDeleteCompleted();

}
