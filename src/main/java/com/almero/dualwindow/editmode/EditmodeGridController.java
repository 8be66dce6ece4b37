/*
 * Builds and maintains the edit-mode screen's two app grids, one for showing and one for hidden
 * apps, from two DockItemInfo lists. The constructor's order matters: init finds and tags the
 * views, settingListener builds the drag listeners from them, settingAnimation sets up grid
 * transitions, and createAppView fills both grids. Each cell is an EditmodeTextView tagged with
 * its DockItemInfo; a long click starts a drag whose local state is the cell itself. The drag
 * listeners move cells between views and report index changes back through
 * IEditmodeGridController. Hierarchy listeners keep the empty panels and scroll-detect strips in
 * step with every add and remove.
 */
package com.almero.dualwindow.editmode;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ScrollView;

import com.almero.dualwindow.DockFavorites;
import com.almero.dualwindow.DockItemInfo;
import com.almero.dualwindow.FastBitmapDrawable;
import com.almero.dualwindow.R;

import java.util.ArrayList;

public class EditmodeGridController {
    /**
     * Five columns per row; settingScrollDetectView uses two rows of this (10 items) as its
     * threshold.
     */
    private final int GRID_COL = 5;

    private Context mContext;

    private GridLayout mShowingAppGrid;
    private GridLayout mHiddenAppGrid;

    private View mEmptyPanelShowing;
    private View mEmptyPanelHidden;

    private View mScrollDetectUp;
    private View mScrollDetectDown;
    private View mHiddenGuidePanel;  // 숨김영역에 있는 panel

    private ScrollView mShowingScrollView;
    private ScrollView mHiddenScrollView;

    private EditmodeItemDragListener mItemDragListener;
    private EditmodeLayoutDragListener mLayoutDragListener;
    private EditmodeScrollDetectListener mScrollDetectListener;

    private IEditmodeGridController mControllListner;

    private ArrayList<DockItemInfo> mShowingAppList;
    private ArrayList<DockItemInfo> mHiddenAppList;
    private int mColumnWidth;

    public EditmodeGridController(Context context, IEditmodeGridController controllerListener, View showingTotalLayout, View hiddenTotalLayout,
                                  ArrayList<DockItemInfo> showingAppList, ArrayList<DockItemInfo> hiddenAppList) {
        mContext = context;
        mControllListner = controllerListener;

        mShowingAppList = showingAppList;
        mHiddenAppList = hiddenAppList;

        // Must run before settingListener, because the listeners are built from the views and the
        // column width that init fills in.
        init(showingTotalLayout, hiddenTotalLayout);

        settingListener();
        settingAnimation();

        // Runs last so every cell gets a non-null item drag listener, and so the hierarchy
        // listeners installed in init already react to each addView.
        createAppView();
    }

    private void init(View showingTotalLayout, View hiddenTotalLayout) {
        Point size = new Point();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        // One fifth of the screen width per column, matching GRID_COL; for example, a 1080 px wide
        // display gives 216 px columns.
        mColumnWidth = (int) (screenWidth * 0.2);

        mShowingScrollView = (ScrollView) showingTotalLayout.findViewById(R.id.editmode_scroll_showing);
        mHiddenScrollView = (ScrollView) hiddenTotalLayout.findViewById(R.id.editmode_scroll_hidden);

        mEmptyPanelShowing = showingTotalLayout.findViewById(R.id.editmode_empty_panel_showing);
        mEmptyPanelHidden = hiddenTotalLayout.findViewById(R.id.editmode_empty_panel_hidden);

        mShowingAppGrid = (GridLayout) showingTotalLayout.findViewById(R.id.editmode_gridlayout_showing);
        // The showing state as tag makes settingEmptyPanel pick the showing empty panel and is sent
        // to the controller.
        mShowingAppGrid.setTag(DockFavorites.STATE_SHOWING);
        // Rechecks the showing empty panel on every single add or remove, including those done by
        // the drag listeners.
        mShowingAppGrid.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
                settingEmptyPanel(parent);
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                settingEmptyPanel(parent);
            }
        });

        mHiddenAppGrid = (GridLayout) hiddenTotalLayout.findViewById(R.id.editmode_gridlayout_hidden);
        // The hidden state marks the hidden grid. Any tag other than the showing state selects the
        // hidden empty panel.
        mHiddenAppGrid.setTag(DockFavorites.STATE_HIDDEN);
        // The hidden grid also rechecks scroll-detect visibility on each change, and that check
        // reads the size of the showing list.
        mHiddenAppGrid.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
                settingEmptyPanel(parent);
                settingScrollDetectView();
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                settingEmptyPanel(parent);
                settingScrollDetectView();
            }
        });

        mScrollDetectUp = showingTotalLayout.findViewById(R.id.editmode_scroll_detect_up);
        // EditmodeScrollDetectListener reads these UP and DOWN tags to pick the scroll direction.
        mScrollDetectUp.setTag(EditmodeScrollDetectListener.ScrollDetectType.UP);
        mScrollDetectDown = showingTotalLayout.findViewById(R.id.editmode_scroll_detect_down);
        mScrollDetectDown.setTag(EditmodeScrollDetectListener.ScrollDetectType.DOWN);

        // Called before any cells exist; it only needs mShowingAppList, which the constructor has
        // already set.
        settingScrollDetectView();

        mHiddenGuidePanel = hiddenTotalLayout.findViewById(R.id.editmode_hidden_guide_panel);
        mHiddenGuidePanel.setTag(DockFavorites.STATE_HIDDEN);
    }

    /**
     * Scroll Detect Show, hide
     */
    private void settingScrollDetectView() {
        // Goes by list size, not child count. With 10 showing apps both strips are gone, and with
        // 11 they appear.
        if (mShowingAppList.size() <= (GRID_COL * 2)) {
            mScrollDetectUp.setVisibility(View.GONE);
            mScrollDetectDown.setVisibility(View.GONE);
        } else {
            mScrollDetectUp.setVisibility(View.VISIBLE);
            mScrollDetectDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty panel Show, Hide
     */
    private void settingEmptyPanel(View view) {
        if (view instanceof GridLayout) {
            GridLayout targetLayout = (GridLayout)view;

            // Unboxes the Integer state tag set in init; a grid without a tag cannot pass through
            // here.
            int state = (Integer) targetLayout.getTag();

            int childCount = targetLayout.getChildCount();

            View emptyPanel;

            if (state == DockFavorites.STATE_SHOWING) {
                emptyPanel = mEmptyPanelShowing;
            } else {
                emptyPanel = mEmptyPanelHidden;
            }

            // An empty grid shows its panel; otherwise the panel is made INVISIBLE, so it keeps
            // its layout space.
            if (childCount <= 0) {
                emptyPanel.setVisibility(View.VISIBLE);
            } else {
                emptyPanel.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * One item listener is shared by every cell, and one layout listener serves both grids and the
     * hidden guide panel. The scroll listener steps by one column width.
     */
    private void settingListener() {
        mItemDragListener = new EditmodeItemDragListener(mControllListner, mHiddenGuidePanel);
        mLayoutDragListener = new EditmodeLayoutDragListener(mControllListner, mShowingAppGrid, mHiddenAppGrid, mHiddenGuidePanel);
        mScrollDetectListener = new EditmodeScrollDetectListener(mShowingScrollView, mColumnWidth);


        mShowingAppGrid.setOnDragListener(mLayoutDragListener);
        mHiddenAppGrid.setOnDragListener(mLayoutDragListener);

        mScrollDetectUp.setOnDragListener(mScrollDetectListener);
        mScrollDetectDown.setOnDragListener(mScrollDetectListener);

        mHiddenGuidePanel.setOnDragListener(mLayoutDragListener);
    }

    /**
     * 그리드 애니메이션.
     */
    private void settingAnimation() {
        LayoutTransition transitioner_showing = new LayoutTransition();

        // Clearing the APPEARING and DISAPPEARING animators leaves only the default change
        // animations, so neighbouring cells slide while the added or removed cell itself is not
        // animated.
        transitioner_showing.setAnimator(LayoutTransition.APPEARING, null);
        transitioner_showing.setAnimator(LayoutTransition.DISAPPEARING, null);

        mShowingAppGrid.setLayoutTransition(transitioner_showing);

        // Each grid needs its own LayoutTransition instance.
        LayoutTransition transitioner_hidden = new LayoutTransition();

        transitioner_hidden.setAnimator(LayoutTransition.APPEARING, null);
        transitioner_hidden.setAnimator(LayoutTransition.DISAPPEARING, null);

        mHiddenAppGrid.setLayoutTransition(transitioner_hidden);

    }

    private void createAppView() {
        for (DockItemInfo info : mShowingAppList) {
            View view = getAppView(info);
            if (view != null) {
                mShowingAppGrid.addView(view);
            }
        }

        for (DockItemInfo info : mHiddenAppList) {
            View view = getAppView(info);
            if (view != null) {
                mHiddenAppGrid.addView(view);
            }
        }

        // Explicit calls cover empty lists, where no addView runs and so the hierarchy listeners
        // never fire.
        settingEmptyPanel(mShowingAppGrid);
        settingEmptyPanel(mHiddenAppGrid);
    }

    private void removeAllAppView() {
        mShowingAppGrid.removeAllViews();
        mHiddenAppGrid.removeAllViews();
    }


    /**
     * Creates one cell for an item. Its width is the computed column width, its height, padding
     * and icon size come from dimension resources, and the icon is drawn above the title.
     */
    private View getAppView(DockItemInfo info) {

        Resources res = mContext.getResources();

        EditmodeTextView child = new EditmodeTextView(mContext);
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();

        param.width = mColumnWidth;
        param.height = res.getDimensionPixelSize(R.dimen.editmode_colum_height);

        child.setLayoutParams(param);

        child.setPadding(0, res.getDimensionPixelSize(R.dimen.editmode_colum_top_margin), 0, res.getDimensionPixelSize(R.dimen.editmode_colum_bottom_margin));
        child.setGravity(Gravity.CENTER_HORIZONTAL);
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        Drawable d = new FastBitmapDrawable(info.getIcon(null));
        int imageSize = res.getDimensionPixelSize(R.dimen.editmode_colum_image_size);
        d.setBounds(0, 0, imageSize, imageSize);
        child.setCompoundDrawables(null, d, null, null);

        child.setText(info.getTitle());

        // The DockItemInfo tag is what the long-click handler and the drag listeners read back
        // from the view.
        child.setTag(info);
        child.setOnDragListener(mItemDragListener);
        child.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                DockItemInfo info = (DockItemInfo) view.getTag();

                // showing app 은 히든 옵져해야 하므로, hidden guide line 을 보여준다.
                if (info.getState() == DockFavorites.STATE_SHOWING) {
                    if (mHiddenGuidePanel.getVisibility() == View.INVISIBLE ) {
                        mHiddenGuidePanel.setVisibility(View.VISIBLE);
                    }
                }

                // Passing the cell as local state is what lets every drag listener recover it via
                // getLocalState; the drag flag then switches the cell to its placeholder drawing.
                view.startDrag(null, new EditmodeDragShadowBuilder(view), view, 0);
                ((EditmodeTextView)view).setIsDragging(true);
                view.invalidate();

                return false;
            }
        });

        return child;
    }


    /**
     * 모든 APP Item 을 새로 그려줌.
     */
    public void refreshAllView(ArrayList<DockItemInfo> showingAppList, ArrayList<DockItemInfo> hiddenAppList) {
        // Swaps in the new list references before rebuilding, so the scroll-detect check and later
        // clones use the new data.
        mShowingAppList = showingAppList;
        mHiddenAppList = hiddenAppList;

        removeAllAppView();
        createAppView();

        mShowingAppGrid.invalidate();
        mHiddenAppGrid.invalidate();
    }

    /**
     * HiddenAppGrid 만 새로 그려줌.
     */
    public void refreshHiddenAppGrid() {
        mHiddenAppGrid.removeAllViews();

        // Walks a shallow copy, so changes to mHiddenAppList made while cells are being added do
        // not disturb the loop.
        ArrayList<DockItemInfo> cloneList = (ArrayList<DockItemInfo>)mHiddenAppList.clone();

        for (DockItemInfo info : cloneList) {
            View view = getAppView(info);
            if (view != null) {
                mHiddenAppGrid.addView(view);
            }
        }

        mHiddenAppGrid.invalidate();
    }

}
