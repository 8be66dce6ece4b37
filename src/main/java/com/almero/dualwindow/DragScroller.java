/*
 * Hooks a drag uses to scroll its container: entering and leaving an edge area, four step
 * directions, screen jumps and a delay.
 */
package com.almero.dualwindow;

public interface DragScroller {
	int defaultScrollDelayTime = 500;
	
    boolean onEnterScrollArea(int x, int y, int direction);
    boolean onExitScrollArea();
    void scrollLeft();
    void scrollRight();
    void scrollUp();
    void scrollDown();
    int getScrollDelayTime();
	void scrollToScreen(int whichScreen);
}
