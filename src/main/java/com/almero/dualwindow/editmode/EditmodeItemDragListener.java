package com.almero.dualwindow.editmode;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.almero.dualwindow.DockFavorites;

/**
 * Listener shared by every item view. Hovering or dropping on an item moves the dragged item to
 * that item's place, within one grid or across grids.
 */
public class EditmodeItemDragListener implements View.OnDragListener {

    private static final boolean DEBUG = false;
    private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[EditmodeItemDragListener] ";

    private IEditmodeGridController mController;
    private View mHiddenGuidePanel;

    /**
     * Counts ACTION_DRAG_LOCATION events over the current target. It is reset on enter, exit and
     * drop.
     */
    int nCount = 0;
    /**
     * ACTION_DRAG_ENDED reaches every item that accepted the drag, all through this one instance.
     * The flag limits the end-of-drag work to the first of those events.
     */
    private boolean needDragEndWork = false;

    public EditmodeItemDragListener(IEditmodeGridController controller, View hiddenGuidePanel) {
        mController = controller;
        mHiddenGuidePanel = hiddenGuidePanel;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        boolean bRet = true;

        // Returning false for non-TextView views means they get no further events of this drag.
        if (!(view instanceof TextView)) {
            Log.d(TAG, "view is not TextView");
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                needDragEndWork = true;
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                nCount = 0;
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                nCount = 0;
                break;

            case DragEvent.ACTION_DROP:
                View selectedAppView = (View) event.getLocalState();

                // Text 의 Layout은 동일한가,
                if (selectedAppView.getParent().equals(view.getParent())) {
                    moveToSameLayout(selectedAppView, view);
                } else {
                    moveToDifferentLayout(selectedAppView, view);
                }

                // Only a drop updates the DB. Moves made while hovering change views and lists
                // only.
                mController.updateDB();

                nCount = 0;
                break;

            case DragEvent.ACTION_DRAG_LOCATION:
                nCount++;

                // After more than 20 location events over one item, the move happens before the
                // drop. The reset means the next move needs another 21 events.
                if (nCount > 20) {
                    View draggedAppView = (View) event.getLocalState();

                    if (draggedAppView.getParent().equals(view.getParent())) {
                        moveToSameLayout(draggedAppView, view);
                    } else {
                        moveToDifferentLayout(draggedAppView, view);
                    }

                    nCount = 0;
                }

                break;

            case DragEvent.ACTION_DRAG_ENDED:
                if (needDragEndWork) {
                    // The local state must be the EditmodeTextView passed to startDrag in the
                    // long-press handler.
                    final EditmodeTextView draggedTextView = (EditmodeTextView) event.getLocalState();
                    // The flag is reset on the view's queue, after the current event dispatch.
                    draggedTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            draggedTextView.setIsDragging(false);
                            draggedTextView.invalidate();
                        }
                    });

                    if (mHiddenGuidePanel.getVisibility() == View.VISIBLE) {
                        mHiddenGuidePanel.setVisibility(View.INVISIBLE);
                    }

                    needDragEndWork = false;
                }

                break;

            default:
                // do nothing
                break;
        }

        return bRet;
    }

    /**
     * App Item의 이동이 일어났을때
     * <p/>
     * GridLayout 간의 이동이 아닌
     * <p/>
     * Same Layout 내부에서의 이동을 말한다.
     *
     * @param selected      이동되는 View
     * @param replaceTarget 이동되는 위치의 View
     */
    void moveToSameLayout(View selected, View replaceTarget) {
        GridLayout parent = (GridLayout) replaceTarget.getParent();

        int state = (Integer)parent.getTag();

        // HIDDEN GridLayout 일 때
        if (state == DockFavorites.STATE_HIDDEN) {
            // 숨김영역에서의 이동하는 경우이다.
            // do nothing.
        } else {
            // SHOWING GridLayout 일 때

            // 위치 계산.
            int selectedIndex = parent.indexOfChild(selected);
            int replaceTargetIndex = parent.indexOfChild(replaceTarget);

            // Dropping an item on itself gives equal indexes. The else branch then swaps nothing
            // but still reports the move.
            if (selectedIndex > replaceTargetIndex) {
                // 1. 앞으로 땡겨야 할 때
                // 새로운 위치의 뒤에놈들을 모두 뒤로 밀착한다.
                swapButtonsToRight(selectedIndex, replaceTargetIndex, parent);

            } else {
                // 2. 뒤로 추월해야 할 때
                swapButtonsToLeft(selectedIndex, replaceTargetIndex, parent);
            }

            // DockItemInfo 값만 변경해준다.
            mController.moveAppInfoSameState(state, selectedIndex, replaceTargetIndex);
        }

    }

    /**
     * 새로운 View를 List의 앞부분으로 이동시킨다.
     * @param start     rotate change시작위치
     * @param end       rotage change 종료위치
     * @param grid      rotate change 대상 grid layout
     */
    void swapButtonsToLeft(int start, int end, GridLayout grid) {
        for (int i = start; i < end; i++) {
            final View view = grid.getChildAt(i);
            final View next = grid.getChildAt(i + 1);

            grid.removeView(view);
            grid.removeView(next);

            grid.addView(next, i);
            grid.addView(view, i + 1);
        }
    }

    /**
     * 새로운 View를 List의 뒷부분으로 이동시킨다.
     * @param start     rotate change시작위치
     * @param end       rotage change 종료위치
     * @param grid      rotate change 대상 grid layout
     */
    void swapButtonsToRight(int start, int end, GridLayout grid) {
        for (int i = start; i > end; i--) {
            final View view = grid.getChildAt(i);
            final View prev = grid.getChildAt(i - 1);

            grid.removeView(view);
            grid.removeView(prev);

            grid.addView(view, i - 1);
            grid.addView(prev, i);
        }
    }


    /**
     * App Item의 이동이 일어났을때
     * <p/>
     * GridLayout 간의 이동을 말한다.
     * <p/>
     * From(이동되는 위치) GridLayout과 To(이동시키는 대상) GridLayout 이 달라야 한다.
     *
     * @param fromView          이동 시킬 View
     * @param toView            기존 자리의 위치를 가진 View
     */
    private void moveToDifferentLayout(View fromView, View toView) {
        GridLayout fromLayout = (GridLayout)fromView.getParent();
        GridLayout toLayout = (GridLayout)toView.getParent();

        // Both indexes are taken before any view is removed, and these are the indexes the
        // controller receives.
        int fromIndex = fromLayout.indexOfChild(fromView);
        int toIndex = toLayout.indexOfChild(toView);

        swapButtonsToRight(toIndex, toLayout.getChildCount(), toLayout);

        // 1. fromView를 기존 layout에서 제거.
        fromLayout.removeView(fromView);
        int fromState = (Integer)fromLayout.getTag();
        int toState = (Integer)toLayout.getTag();

        // 2. DockItemInfo 의 위치 변경.
        mController.moveAppInfoDifferentState(fromState, toState, fromIndex, toIndex);

        // 3. fromView를 toIndex로 ADD 시킴. The controller call above rebuilt the hidden grid
        // from its list, the moved item included, so only the showing grid takes fromView.
        if (toState == DockFavorites.STATE_SHOWING)
            toLayout.addView(fromView, toIndex);
    }


}
