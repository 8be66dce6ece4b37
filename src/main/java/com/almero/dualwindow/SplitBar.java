/*
 * Draws the draggable divider between two split windows as a window of its own, and turns touches
 * and button taps on it into window actions. A drag moves the divider's
 * WindowManager.LayoutParams, with positions clamped by the DragLayer. On release, the screen
 * position goes to DualWindowAction.resizeWindow, the bar expands to show its buttons, and it
 * shrinks back to the thin size after EXPANDED_DURATION. Call setDragLayer, setWindowLayoutParams
 * and setWindowView, and finish inflation, before touches arrive, because the touch and resize
 * paths read mDragLayer, mSplitBarLP, mWindowManager and the button views. DragLayer.isLandscape
 * decides whether width or height is resized.
 */
package com.almero.dualwindow;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SplitBar extends LinearLayout implements View.OnClickListener {
    private static final String   TAG                  = "DualWindow";
    private static final String   TAG_SUB              = "[SplitBar] ";
    private static final boolean  DEBUG                = false;

    /**
     * Layout of the window that hosts the bar. Drags move its x and y, and its width or height
     * switches between mSizeOfSplit and mExpandedSizeOfSplit.
     */
    protected WindowManager.LayoutParams mSplitBarLP;
    private View                  mSplitBarRoot;
    private WindowManager         mWindowManager;
    protected SPLIT_BG_TYPE       mSplitBgType = SPLIT_BG_TYPE.DEFAULT;

    private View                  mCloseFirstIV;
    private View                  mReverseIV;
    protected ImageView           mMoveIV;
    private View                  mCose02IV;
    private View                  mCloseSecondIV;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves are applied only while it is
     * set.
     */
    private boolean               dragging = false;
    private DragLayer             mDragLayer;

    /**
     * Last raw screen coordinates seen, used to turn each move into a delta; both are reset to 0
     * when the gesture ends.
     */
    private int                   mOldX    = 0;
    private int                   mOldY    = 0;
    private boolean               mIsExpanded = false;
    /**
     * Milliseconds the bar stays expanded after a drag ends, before mMinimizeRunnable collapses
     * it.
     */
    private static final int      EXPANDED_DURATION = 3000;

    public SplitBar(Context context) {
        this(context, null);
    }

    public SplitBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        // Thin and expanded bar thickness in pixels, applied to the window width in landscape and
        // to its height in portrait.
        mSizeOfSplit = res.getDimensionPixelSize(R.dimen.split_bar_size);
        mExpandedSizeOfSplit = res.getDimensionPixelSize(R.dimen.split_bar_size_expanded);
        // Margin given to the move handle while expanded (left in landscape, top in portrait); it
        // is set back to 0 when minimized.
        mGrp2TopMargin = res.getDimensionPixelSize(R.dimen.split_grp2_top_margin);
        mGrp2LeftMargin = res.getDimensionPixelSize(R.dimen.split_grp2_left_margin);
    }

    protected void setDragLayer(DragLayer layer) {
        this.mDragLayer = layer;
    }

    private DragLayer getDragLayer() {
        return this.mDragLayer;
    }

    protected enum SPLIT_BG_TYPE {
        DEFAULT, SELECT_BAR, SELECT_01, SELECT_02,
    }

    /**
     * Chooses the drawable from the type and the expanded flag stored just above. Expanded uses
     * the plain dock drawables, collapsed uses the light variants, and DEFAULT shares the
     * SELECT_01 images. A null type matches no branch, so bg_resId stays -1 and the background is
     * left as it was.
     */
    protected void setCurrentBgType(boolean expanded, SPLIT_BG_TYPE bgType) {
        mIsExpanded = expanded;
        mSplitBgType = bgType;
        int bg_resId = -1;

        if (bgType == SPLIT_BG_TYPE.DEFAULT || bgType == SPLIT_BG_TYPE.SELECT_01) {
            if (isExpanded()) {
                bg_resId = R.drawable.dual_windows_dock_nor_bg_01;
            } else {
                bg_resId = R.drawable.dual_windows_dock_light_nor_bg_01;
            }
        } else if (bgType == SPLIT_BG_TYPE.SELECT_02) {
            if (isExpanded()) {
                bg_resId = R.drawable.dual_windows_dock_nor_bg_02;
            } else {
                bg_resId = R.drawable.dual_windows_dock_light_nor_bg_02;
            }
        } else if (bgType == SPLIT_BG_TYPE.SELECT_BAR) {
            if (isExpanded()) {
                bg_resId = R.drawable.dual_windows_dock_select_bg_01;
            } else {
                bg_resId = R.drawable.dual_windows_dock_light_select_bg_01;
            }
        }

        if (bg_resId > 0) {
            setBackgroundResource(bg_resId);
        }
    }

    protected boolean isExpanded() {
        return mIsExpanded;
    }

    protected SPLIT_BG_TYPE getCurrentBgType() {
        return this.mSplitBgType;
    }

    private int mGrp2TopMargin;
    private int mGrp2LeftMargin;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCloseFirstIV = findViewById(R.id.close_first);
        mReverseIV = findViewById(R.id.reverse);
        mMoveIV = (ImageView)findViewById(R.id.move);
        // The handle's own MarginLayoutParams object is kept and edited in place by
        // minimizeSeparator and expandSeparator, then reapplied with setLayoutParams so the layout
        // picks up the new margin.
        mMoveParams = (MarginLayoutParams) mMoveIV.getLayoutParams();
        mCose02IV = findViewById(R.id.close02);
        mCloseSecondIV = findViewById(R.id.close_second);
        // All four buttons route to onClick, which tells them apart by identity. findViewById
        // returns null for an id missing from the layout, so these calls would then throw.
        mCloseFirstIV.setOnClickListener(this);
        mReverseIV.setOnClickListener(this);
        mCose02IV.setOnClickListener(this);
        mCloseSecondIV.setOnClickListener(this);
    }

    public void onClick(View view) {
        if (view == mCloseFirstIV) {
            // - 1st window close
            DualWindowAction.close(1);
        } else if (view == mReverseIV) {
            // - Reverse Window
            DualWindowAction.reverse();
        } else if (view == mCose02IV) {
            // - All window close
            DualWindowAction.closeAll();
        } else if (view == mCloseSecondIV) {
            // - 2nd window close
            DualWindowAction.close(2);
        }
    }

    protected int mSizeOfSplit;
    protected int mExpandedSizeOfSplit;
    private MarginLayoutParams mMoveParams; 

    /**
     * One shared instance, so removeCallbacks can cancel a pending collapse before a new one is
     * posted.
     */
    private Runnable mMinimizeRunnable = new Runnable() {
        public void run() {
            minimizeSeparator();
        }
    };

    private void minimizeSeparator() {
        mIsExpanded = false;

        // Only the size across the divider changes, and updateSplitBarParams is called only when
        // that size really differs, which avoids redundant window relayouts.
        if (getDragLayer().isLandscape() && mSplitBarLP.width != mSizeOfSplit) {
            mSplitBarLP.width = mSizeOfSplit;
            updateSplitBarParams(mSplitBarLP);
        } else if (!getDragLayer().isLandscape() && mSplitBarLP.height != mSizeOfSplit) {
            mSplitBarLP.height = mSizeOfSplit;
            updateSplitBarParams(mSplitBarLP);
        }

        // When collapsed, only the move handle stays visible; INVISIBLE keeps the hidden buttons'
        // space in the layout.
        mCloseFirstIV.setVisibility(View.INVISIBLE);
        mReverseIV.setVisibility(View.INVISIBLE);

        if (getDragLayer().isLandscape()) {
            mMoveParams.leftMargin = 0;
        } else {
            mMoveParams.topMargin = 0;
        }
        mMoveIV.setLayoutParams(mMoveParams);

        mCose02IV.setVisibility(View.INVISIBLE);
        mCloseSecondIV.setVisibility(View.INVISIBLE);
    }

    private void expandSeparator() {
        mIsExpanded = true;

        // Mirror of minimizeSeparator: it widens the bar to mExpandedSizeOfSplit and shows the
        // four buttons, so the two methods must be kept in step when either changes.
        if (getDragLayer().isLandscape() && mSplitBarLP.width != mExpandedSizeOfSplit) {
            mSplitBarLP.width = mExpandedSizeOfSplit;
            updateSplitBarParams(mSplitBarLP);
        } else if (!getDragLayer().isLandscape() && mSplitBarLP.height != mExpandedSizeOfSplit) {
            mSplitBarLP.height = mExpandedSizeOfSplit;
            updateSplitBarParams(mSplitBarLP);
        }

        mCloseFirstIV.setVisibility(View.VISIBLE);
        mReverseIV.setVisibility(View.VISIBLE);

        if (getDragLayer().isLandscape()) {
            mMoveParams.leftMargin = mGrp2LeftMargin;
        } else {
            mMoveParams.topMargin = mGrp2TopMargin;
        }
        mMoveIV.setLayoutParams(mMoveParams);

        mCose02IV.setVisibility(View.VISIBLE);
        mCloseSecondIV.setVisibility(View.VISIBLE);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Drags are honoured only while the DragLayer is in STATE_DOCK_CLOSED and the screen is
        // split; otherwise the event is still consumed by the return true below.
        if (getDragLayer().getLayerState() == DragLayer.DragLayerState.STATE_DOCK_CLOSED
            && DualWindowAction.isSplited() == true) {

            // Raw coordinates are screen-relative, so they stay stable while the window itself
            // moves under the finger.
            final int x = (int) event.getRawX();
            final int y = (int) event.getRawY();
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    dragging = true;

                    // The pressed look is set directly without changing mSplitBgType, so ACTION_UP
                    // can restore the background from getCurrentBgType.
                    setBackgroundResource(R.drawable.dual_windows_dock_light_select_bg_01);

                    mOldX = x;
                    mOldY = y;
                    // Cancels any collapse still scheduled from the previous drag and collapses
                    // the bar on the next message loop pass, so it is thin while being dragged.
                    removeCallbacks(this.mMinimizeRunnable);
                    post(mMinimizeRunnable);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Points where isLimit is true are skipped entirely and mOldX/mOldY are not
                    // advanced, so the next accepted move includes the skipped distance.
                    if (dragging && !getDragLayer().isLimit(x, y)) {
                        getDragLayer().hideDockBarHandle();

                        // Delta step: with mOldX 100 and x 130, the window x grows by 30. The new
                        // position then goes through checkLmitedSplitBar, which may replace either
                        // coordinate before the window is updated.
                        mSplitBarLP.x -= mOldX - x;
                        mSplitBarLP.y -= mOldY - y;
                        mOldX = x;
                        mOldY = y;

                        int[] tmpSplitBarPosition = new int[] {
                            mSplitBarLP.x, mSplitBarLP.y
                        };
                        tmpSplitBarPosition = getDragLayer().checkLmitedSplitBar(
                                tmpSplitBarPosition);
                        mSplitBarLP.x = tmpSplitBarPosition[0];
                        mSplitBarLP.y = tmpSplitBarPosition[1];
                        updateSplitBarParams(mSplitBarLP);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        dragging = false;

                        final int[] location = new int[2];
                        // The follow-up work runs 10 ms later rather than inside the touch event.
                        // It reads the bar's on-screen location into the captured array and passes
                        // it to resizeWindow, and only then does the DragLayer recalculate and the
                        // bar expand.
                        postDelayed(new Runnable() {
                            public void run() {
                                getLocationOnScreen(location);

                                DualWindowAction.resizeWindow(location[0], location[1]);

                                getDragLayer().calcSplitPosition();
                                if (!isExpanded()) {
                                    expandSeparator();
                                }
                                getDragLayer().setLayerState(
                                        DragLayer.DragLayerState.STATE_DOCK_CLOSED);
                                getDragLayer().resizeDragLayout(100);
                                getDragLayer().showDockBarHandle();
                            }
                        }, 10);

                        // Posted after the 10 ms task, so the bar expands first and collapses
                        // about EXPANDED_DURATION later, unless a new ACTION_DOWN cancels it.
                        postDelayed(mMinimizeRunnable, EXPANDED_DURATION);

                        // Restores the light background for the stored type; SELECT_BAR and
                        // DEFAULT both fall back to the _01 image.
                        if (getCurrentBgType() == SPLIT_BG_TYPE.SELECT_02) {
                            setBackgroundResource(R.drawable.dual_windows_dock_light_nor_bg_02);
                        } else {
                            setBackgroundResource(R.drawable.dual_windows_dock_light_nor_bg_01);
                        }

                    }
                    mOldX = 0;
                    mOldY = 0;
                    break;
                }
            }
        }
        // Returning true for every event keeps the whole gesture delivered to this view, even when
        // the guard above skips it.
        return true;
    }

    public void setWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.mSplitBarLP = layoutParams;
    }

    public void setWindowView(WindowManager windowManager, View rootView) {
        this.mWindowManager = windowManager;
        this.mSplitBarRoot = rootView;
    }

    public WindowManager.LayoutParams getSplitBarParams() {
        return this.mSplitBarLP;
    }

    protected void updateSplitBarParams(WindowManager.LayoutParams layoutParams)
    {
        // Does nothing until setWindowView has supplied a WindowManager. Exceptions from
        // updateViewLayout are dropped, which leaves the window at its previous layout.
        if (mWindowManager != null) {
            mSplitBarLP = layoutParams;
            try {
                mWindowManager.updateViewLayout(mSplitBarRoot, layoutParams);
            } catch (Exception ex) {
            }
        }
    }
}
