/*
 * Drag listener shared by both app grids and the hidden guide panel. It handles drops onto a
 * grid's free area or the panel, not onto a cell. While a drag hovers the guide panel, the panel
 * shows a guide-line background, which is cleared on exit and at drag end. A drop appends the
 * dragged cell to the target grid, reports the move through the controller, and then asks it to
 * update the DB.
 */
package com.almero.dualwindow.editmode;

import android.view.DragEvent;
import android.view.View;
import android.widget.GridLayout;

import com.almero.dualwindow.R;

public class EditmodeLayoutDragListener implements View.OnDragListener {
    private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[EditmodeLayoutDragListener] ";

    private IEditmodeGridController mController;

    private GridLayout mShowingAppGrid;
    private GridLayout mHiddenAppGrid;

    private View mHiddenGuidePanel;

    int nCount = 0;

    public EditmodeLayoutDragListener(IEditmodeGridController controller, GridLayout showingAppGrid, GridLayout hiddenAppGrid, View hiddenGuidePanel) {
        mController = controller;
        mShowingAppGrid = showingAppGrid;
        mHiddenAppGrid = hiddenAppGrid;
        mHiddenGuidePanel = hiddenGuidePanel;
    }

    @Override
    public boolean onDrag(View layout, DragEvent event) {
        View selectAppView;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Only the guide panel is highlighted; entering a grid changes nothing visible.
                if (layout.getId() == R.id.editmode_hidden_guide_panel) {
                    // 숨김영역에 hidden guide line background 를 그려준다.
                    mHiddenGuidePanel.setBackgroundResource(R.drawable.edit_drawer_guide_line);
                }
                nCount = 0;

                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                nCount++;

                if (nCount > 20) {
                    nCount = 0;
                }
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (layout.getId() == R.id.editmode_hidden_guide_panel) {
                    mHiddenGuidePanel.setBackground(null);
                }

                nCount = 0;
                break;

            case DragEvent.ACTION_DROP:
                if (layout == null) {
                    return false;
                }

                selectAppView = (View) event.getLocalState();

                // The source is whatever grid currently holds the cell. If that is the same grid,
                // the cell is removed and appended at its end, and the controller still gets
                // moveAppInfoDifferentState with two equal states.
                if (layout instanceof GridLayout) {
                    // 그리드 레이아웃으로 이동하는 경우
                    moveToLayout((GridLayout)selectAppView.getParent(), (GridLayout)layout, selectAppView);
                } else if (layout.getId() == R.id.editmode_hidden_guide_panel) {
                    // 아무것도 없는 layout -> hiddenApp 그리드로 이동하면 되는 경우
                    moveToLayout(mShowingAppGrid, mHiddenAppGrid, selectAppView);
                } else {
                    // Any other view rejects the drop, and the DB is not updated.
                    return false;
                }

                mController.updateDB();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // Clearing here as well removes the highlight when the drop lands somewhere other
                // than the panel.
                if (layout.getId() == R.id.editmode_hidden_guide_panel) {
                    mHiddenGuidePanel.setBackground(null);
                }
                break;

            default:
                break;
        }

        // Returning true for every action, including the start of a drag, keeps these views
        // receiving the rest of the drag's events.
        return true;
    }

    /**
     * Appends the cell at the end of toLayout and sends -1 as toIndex for that append. It returns
     * without any change if either grid is null or the cell is not a child of fromLayout.
     */
    private void moveToLayout(GridLayout fromLayout, GridLayout toLayout, View selectedView) {
        if (fromLayout == null || toLayout == null) {
            return;
        }

        int fromIndex = fromLayout.indexOfChild(selectedView);

        if (fromIndex == -1) {
            return;
        }

        fromLayout.removeView(selectedView);
        toLayout.addView(selectedView);

        // States come from the Integer tags the grid controller sets on both grids.
        int fromState = (Integer)fromLayout.getTag();
        int toState = (Integer)toLayout.getTag();

        mController.moveAppInfoDifferentState(fromState, toState, fromIndex, -1);
    }




}
