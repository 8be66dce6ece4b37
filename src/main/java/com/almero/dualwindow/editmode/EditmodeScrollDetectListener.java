/*
 * Auto-scrolls the showing ScrollView while a drag hovers over one of the up or down strips. On
 * every sixth location event it scrolls one column width in the direction given by the strip's
 * tag. The event counter restarts on enter, exit and drop.
 */
package com.almero.dualwindow.editmode;

import android.view.DragEvent;
import android.view.View;
import android.widget.ScrollView;

public class EditmodeScrollDetectListener implements View.OnDragListener {

    public enum ScrollDetectType {
        UP, DOWN
    }

    private ScrollView mScrollView;
    int mColumnWidth;
    int nCount = 0;

    public EditmodeScrollDetectListener(ScrollView scrollView, int columnWidth) {
        mScrollView = scrollView;
        mColumnWidth = columnWidth;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION:
                nCount++;

                // With a 216 px column, every sixth hover event scrolls by 216 px.
                if ( nCount > 5) {
                    nCount = 0;
                    ScrollDetectType nowType = (ScrollDetectType)view.getTag();

                    if (nowType.equals(ScrollDetectType.DOWN)) {
                        mScrollView.smoothScrollBy(0, mColumnWidth);
                    } else if (nowType.equals(ScrollDetectType.UP)) {
                        mScrollView.smoothScrollBy(0, -mColumnWidth);
                    }

                }

                break;

            case DragEvent.ACTION_DRAG_EXITED:
                nCount = 0;
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                nCount = 0;
                break;

            case DragEvent.ACTION_DROP:
                nCount = 0;
                break;

            default:
                // do nothing
                break;
        }

        // True for every action, the drag start included, so location events keep arriving.
        return true;
    }
}
