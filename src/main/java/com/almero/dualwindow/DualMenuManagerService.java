/*
 * Places and runs the dual-window overlay from a started service: a drag window that holds the
 * dock bar and sliding drawer, a split bar window, and a one-pixel-wide, full-height screen
 * detector, all added through WindowManager. onCreate calls initViews, which adds the windows and
 * then calls setupViews. setupViews finds the child views, connects DragLayer, SplitBar, DockBar
 * and DockDragController, and positions both bars from the DragLayer's split position; the
 * DockModel it gets from the application then starts loading. On each configuration change, reLoad
 * records the split, dock and background state, tears everything down with destroyWindows,
 * rebuilds with initViews and restores that state. onDestroy sets mIsDestroyed so that a later
 * reLoad does nothing.
 */
package com.almero.dualwindow;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class DualMenuManagerService extends Service {

    static final String HELP_DISMISSED_KEY = "help.dismissed";
    private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[DockMenuManagerService] ";
    static final boolean DEBUG = false;
    
    private WindowManager mWindowManager;
    private DragLayer mDragLayer;
    private SplitBar mSplitbar;
    private DockBar mDockbar;
    private DockModel mModel;
    private ScreenDetect mDetector;
    private DockDragController mDragController;
    
    private View mDragLayerRoot;
    private View mSplitBarRoot;
    protected LayoutInflater mLayoutInflater;
    private LinearLayout mGuide1Layout;
    private LinearLayout mGuide2Layout;
    private ViewGroup.MarginLayoutParams mGuide1Lp;
    private ViewGroup.MarginLayoutParams mGuide2Lp;
    /**
     * Set at the start of onDestroy and checked first in reLoad, so a reload requested after
     * teardown never adds windows again; onCreate clears it.
     */
    private boolean mIsDestroyed = false;
    
    /**
     * Cleared in onCreate and set by the first setupViews call that has a drag layer, so its
     * guarded block runs once per service creation and not on each reLoad rebuild.
     */
    private boolean isConfigurationChanged = false;
    
    /**
     * Returns no binder, so the service can be started but binding to it yields no interface.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {        
        super.onCreate();
        
        mIsDestroyed = false;
        isConfigurationChanged = false;
        
        Log.v(TAG, TAG_SUB + "DualWindowUI (build : 04.30 / 16:30)");
        
        // DualWindowAction is set up before initViews because the failure paths in initViews
        // report through DualWindowAction.showToastMessage.
        DualWindowAction.setup(DualMenuManagerService.this);
        
        initViews();

        // mModel is assigned only inside setupViews when a dock bar is found; if initViews
        // returned early after a failed addView, it stays null and no loader starts.
        if(mModel != null) {
            mModel.setEntryService(DualMenuManagerService.this);
            mModel.startLoader(true, true, -1);
        }        
    }
    
    /**
     * Synchronized with setupViews and destroyWindows so a rebuild cannot interleave with a teardown
     * on the same instance.
     */
    private synchronized void initViews() {
        
        // The window manager is fetched once and kept across reLoad cycles, while both roots are
        // inflated again on every call because destroyWindows removed the previous ones.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }                
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);    
        mDragLayerRoot = mLayoutInflater.inflate(R.layout.drag_layout, null);
        mSplitBarRoot = mLayoutInflater.inflate(R.layout.splitbar_layout, null);
        // Only the drag window is guarded: an Exception or Error here aborts the whole init, so
        // the split bar and detector are never added and setupViews does not run, which leaves
        // mDragLayer null after a reLoad.
        try {
            mWindowManager.addView(mDragLayerRoot, getDragLayoutParams());
        }
        catch (Exception e) {
            DualWindowAction.showToastMessage("Exception mWindowManager.addView(mLayoutMain, getDragLayoutParams())");
            return;
        } catch (Error e) {
            DualWindowAction.showToastMessage("This is not appropriate vertion \n (No TYPE_MULTI_WINDOW_DOCK)");
            return;
        }
        mWindowManager.addView(mSplitBarRoot, getSplitbarLayoutParams());
        setupViews();
        
        // The listener acts only when the full-screen state flips: fsBool true while the status
        // bar is marked visible clears the flag and lays out the guides again, and a repeated true
        // call changes nothing.
        mDetector = new ScreenDetect(this);
        mDetector.setOnFullScreenListener(new ScreenDetect.OnFullScreenListener() {

            @Override
            public void fsChanged(boolean fsBool) {
                // The drag layer is looked up when the callback fires, so callbacks that arrive
                // after destroyWindows nulled it are ignored.
                if(getDragLayer() != null) {
                    if (fsBool && getDragLayer().mIsStatusBarVisibility) {
                        getDragLayer().mIsStatusBarVisibility = false;
                        getDragLayer().updateGuideLayout(); 
                        Log.v(TAG, TAG_SUB + "Statusbar hidden");
                    } else if(!fsBool && !getDragLayer().mIsStatusBarVisibility) {
                        getDragLayer().mIsStatusBarVisibility = true;
                        getDragLayer().updateGuideLayout(); 
                        Log.v(TAG, TAG_SUB + "Statusbar visible");
                    } 
                }
            }
        });
        mWindowManager.addView(mDetector, getScreenDetectLayoutParams());
    }
    
    /**
     * Not focusable and not touch-modal, so touches outside this window reach the apps beneath it;
     * posDragLayer later overrides size and offset on a fresh copy of these params.
     */
    private WindowManager.LayoutParams getDragLayoutParams() {
        
        // 2301: vendor multi-window dock window type
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                2301,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        if (isLandscape()) {
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;            
        }
        lp.setTitle("DockBar");
        return lp;
    }
    
    /**
     * Uses the same flags and gravity rule as the drag window, plus FLAG_LAYOUT_IN_SCREEN;
     * posSplitBar replaces the size and the offset along the split axis.
     */
    private WindowManager.LayoutParams getSplitbarLayoutParams() {

        // 2300: vendor multi-window dock background window type
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                2300,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        if (isLandscape()) {            
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {            
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        lp.setTitle("SplitBar");
        return lp;
    }
    
    /**
     * One pixel wide and full height, transparent and never focusable, so the detector takes no
     * visible space or input.
     */
    private WindowManager.LayoutParams getScreenDetectLayoutParams() {
        
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                1, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        return params;
    }
    
    /**
     * Requires both roots inflated and the drag root already added; calcSplitPosition must run
     * before posDragLayer and posSplitBar because both read the split position it computes.
     */
    private synchronized void setupViews() {
        mDragLayer = (DragLayer)mDragLayerRoot.findViewById(R.id.drag_layer);
        mSplitbar = (SplitBar)mSplitBarRoot.findViewById(R.id.split_layout);
        mSplitbar.setWindowView(mWindowManager, mSplitBarRoot);
        mSplitbar.setDragLayer(getDragLayer());
            
        mDockbar = (DockBar)mDragLayerRoot.findViewById(R.id.dockbar);
        ImageButton slideButton = (ImageButton) mDragLayerRoot.findViewById(R.id.slide_button);
        DualWindowSlidingDrawer slidingDrawer = (DualWindowSlidingDrawer) mDragLayerRoot
                .findViewById(R.id.sliding_drawer);
        
        mGuide1Layout = (LinearLayout) mDragLayerRoot.findViewById(R.id.guide1_layout);
        mGuide2Layout = (LinearLayout) mDragLayerRoot.findViewById(R.id.guide2_layout);
        // The guides' margin params are captured here and handed to the drag layer, which moves
        // the guides by editing these objects.
        mGuide1Lp = (ViewGroup.MarginLayoutParams) mGuide1Layout.getLayoutParams();
        mGuide2Lp = (ViewGroup.MarginLayoutParams) mGuide2Layout.getLayoutParams();
        
        mDragController = new DockDragController(this);
        
        getDragLayer().setWindowView(mWindowManager, mDragLayerRoot);
        getDragLayer().setup(mDragController, mSplitbar, mDockbar, slideButton, slidingDrawer);
        getDragLayer().setupGuide(mGuide1Layout, mGuide2Layout, mGuide1Lp, mGuide2Lp);
        
        getDragLayer().calcSplitPosition();
        posDragLayer();
        
        getDragLayer().updateGuideLayout();
            
        posSplitBar();
        
        // The dock bar acts as drag listener, scroller, move target and drop target for the
        // controller, with the drag layer as scroll view; the application's setDockbar returns the
        // model used by onCreate and reLoad.
        if(mDockbar != null) {
            mModel = ((DockApplication) getApplication()).setDockbar(mDockbar);
            mDockbar.setInflater(mLayoutInflater);
            mDockbar.setup(mDragController);
            mDragController.addDragListener(mDockbar);
            mDragController.setDragScoller(mDockbar);
            mDragController.setScrollView(getDragLayer());
            mDragController.setMoveTarget(mDockbar);
            mDragController.addDropTarget(mDockbar);
        }
        
        if(!isConfigurationChanged && getDragLayer() != null) {
            getDragLayer().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1);
            isConfigurationChanged = true;
        }
    }
    
    /**
     * Sizes the drag window to the closed drawer and shifts it along the split axis, using the
     * drag layer's own orientation check rather than the service's.
     */
    private void posDragLayer(){
        
        int dragLayerWidth = getResources().getDimensionPixelSize(R.dimen.sliding_drawer_closed_width);
        int dragLayerHeight = getResources().getDimensionPixelSize(R.dimen.sliding_drawer_closed_height);
        int splitX = 0;
        int splitY = 0;
        
        WindowManager.LayoutParams dragLayerLP = getDragLayoutParams();
        if(getDragLayer().isLandscape()) {
            
            dragLayerLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            dragLayerLP.width = dragLayerWidth;
            dragLayerLP.height = dragLayerHeight;
            splitX = Utilities.convertAbsolute2Relative(DockApplication.getLongerScreen()
                    , getDragLayer().getSplitPositionX());                    
            // In landscape only x is set: the relative split X plus DRAG_LAYER_OFFSET_X, measured
            // from the bottom-center gravity.
            dragLayerLP.x = splitX + DragLayer.DRAG_LAYER_OFFSET_X;
        } else {
            
            dragLayerLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            dragLayerLP.width = dragLayerWidth;
            dragLayerLP.height = dragLayerHeight;
            splitY = Utilities.convertAbsolute2Relative(DockApplication.getLongerScreen()
                    , getDragLayer().getSplitPositionY());                    
            // In portrait only y is set: the relative split Y plus DRAG_LAYER_OFFSET_Y, measured
            // from the right-center gravity.
            dragLayerLP.y = splitY + DragLayer.DRAG_LAYER_OFFSET_Y;
        }
        
        getDragLayer().updateDragLayerParams(dragLayerLP);
        // The drawer layout is initialised after the window params are applied.
        getDragLayer().initSlidingDrawerLayout();
    }
    
    /**
     * The bar is split_bar_size thick across the split and spans the whole screen along it: full
     * height in landscape, full width in portrait.
     */
    private void posSplitBar(){
        
        int splitX = 0;
        int splitY = 0;
        WindowManager.LayoutParams splitBarLP = getSplitbarLayoutParams();
        if(getDragLayer().isLandscape()) {
            splitBarLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            splitBarLP.width = getResources().getDimensionPixelSize(R.dimen.split_bar_size);
            splitBarLP.height = WindowManager.LayoutParams.MATCH_PARENT;
            splitX = Utilities.convertAbsolute2Relative(DockApplication.getLongerScreen()
                                     , getDragLayer().getSplitPositionX());                    
            splitBarLP.x = splitX;
        } else {
            splitBarLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            splitBarLP.width = WindowManager.LayoutParams.MATCH_PARENT;
            splitBarLP.height = getResources().getDimensionPixelSize(R.dimen.split_bar_size);
            splitY = Utilities.convertAbsolute2Relative(DockApplication.getLongerScreen()
                    , getDragLayer().getSplitPositionY());                    
            splitBarLP.y = splitY;
            // Only portrait adds a fixed offset; in landscape x is the relative split position
            // unchanged.
            splitBarLP.y += DragLayer.SPLIT_BAR_OFFSET_Y;
        }
        mSplitbar.updateSplitBarParams(splitBarLP);
    }
    
    /**
     * Tears down in order: the drag layer reference is dropped first so listeners see null, the
     * loader is stopped and queued binds cleared before the dock bar loses its children, and the
     * windows are removed last, each in its own try so one failure does not keep the others
     * attached.
     */
    private synchronized void destroyWindows() {
        
        TextKeyListener.getInstance().release();
        
        if (getDragLayer() != null) {
            if (getDragLayer().mSlidingDrawer != null) {
                getDragLayer().mSlidingDrawer.setVisibility(View.GONE);
            }            
            mDragLayer = null;
        }
        
        if (mModel != null) {
            mModel.stopLoader();
            mModel.unbindItemInfosAndClearQueuedBindRunnables();
        }
        
        if (mDockbar != null) {
            // The dock bar's parent is emptied first, then the dock bar itself; a failure in
            // either step only shows a toast.
            try {
                ((ViewGroup)mDockbar.getParent()).removeAllViews();
            } catch (Exception exp) {
                DualWindowAction.showToastMessage("Exception mDockbar.getParent())" +".removeAllViews()" + exp);                
            }
            try {
                mDockbar.removeAllViews();
            } catch (Exception exp) {
                DualWindowAction.showToastMessage("Exception mDockbar" +".removeAllViews()" + exp);
            }
            mDockbar = null;
        }
        
        mDragController = null;
        
        AnimUtils.onDestroyActivity();
        
        if (mDragLayerRoot != null) {
            try {
                mWindowManager.removeView(mDragLayerRoot);
            } catch (Exception exp) {
                DualWindowAction.showToastMessage("Exception removeView(mDragLayerRoot)" +exp);
                Log.d(TAG, "mDragLayerRoot destory..." + exp);
            }
        }
        
        if(mSplitBarRoot != null) {
            try {
                mWindowManager.removeView(mSplitBarRoot);
            } catch (Exception exp) {
                DualWindowAction.showToastMessage("Exception removeView(mSplitBarRoot)" +exp);
                Log.d(TAG, "mSplitBarRoot destory..." + exp);
            }
        }
        
        if(mDetector != null) {
            try {
                mWindowManager.removeView(mDetector);
            } catch (Exception exp) {
                DualWindowAction.showToastMessage("Exception removeView(mDetector)" + exp);                
                Log.d(TAG, "mDetector destory..." + exp);
            }
        }        
    }

    /**
     * mIsDestroyed is set first, so any reLoad that runs from here on returns at once.
     */
    public void onDestroy() {        
        
        mIsDestroyed = true;
        
        Log.i(TAG, TAG_SUB + "onDestroy");
        
        super.onDestroy();
        
        // Edit-mode callbacks are held in a reference that may already be cleared, so the screen
        // is finished only when the target still exists.
        if(mModel != null && mModel.mEditmodeCallbacks != null) {
            DockModel.EditmodeCallbacks callbacks = mModel.mEditmodeCallbacks.get();
            if (callbacks != null) {
                callbacks.finishScreen();
            }
        }
        
        destroyWindows();
        // DualWindowAction is destroyed after destroyWindows because destroyWindows may still
        // report failures through it.
        DualWindowAction.destroy();
    }
    
    protected DockModel getModel() {
        return mModel;
    }
    
    protected DragLayer getDragLayer(){
        return mDragLayer;
    }
    
    protected SplitBar getSplitBar(){
        return mSplitbar;
    }
    
    protected DockBar getDockBar(){
        return mDockbar;
    }
    
    protected LinearLayout getGuide1Layer(){
        return mGuide1Layout;
    }
    
    protected LinearLayout getGuide2Layer(){
        return mGuide2Layout;
    }
    
    /**
     * Reads the current resource configuration, so getDragLayoutParams and getSplitbarLayoutParams
     * follow the new orientation during a reLoad.
     */
    private boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;        
    }
    
    /**
     * Rebuilds all windows while keeping the user-visible state: for example, if the split bar was
     * shown and the dock open before a rotation, the new drag layer shows the split bar and opens
     * the dock.
     */
    public void reLoad(boolean packageChanged) { 
        
        if(mIsDestroyed){
            return;
        }
        
        // State is captured before destroyWindows because destroyWindows nulls mDragLayer and the
        // new views start in their default state.
        float split = 0f;
        boolean isSplited = false;
        boolean isDockOpened = false;
        // SELECT_02 is the background kept when no split bar existed before the rebuild.
        SplitBar.SPLIT_BG_TYPE splitBgType = SplitBar.SPLIT_BG_TYPE.SELECT_02;
        
        if(getDragLayer() != null) {
            split = getDragLayer().getLastSplitPos();
        }
        
        if(DualWindowAction.isSplited()) {
            isSplited = true;
        } else {
            isSplited = false;
        }
        
        if(getDragLayer() != null) {
            if(getDragLayer().getLayerState() == DragLayer.DragLayerState.STATE_DOCK_OPENED){
                isDockOpened = true;
            } else {
                isDockOpened = false;
            }
        }
        
        if(getSplitBar() != null) {
            splitBgType = getSplitBar().getCurrentBgType();
        }
        
        destroyWindows();
        
        initViews();   
        // When the drag window can't be added, initViews leaves the drag layer null and there is
        // nothing to restore.
        if(mDragLayer == null) {
            return;
        }
        
        // The new drag layer starts hidden when the application is in edit mode, so the rebuild
        // does not show it over the edit screen.
        DockApplication application = (DockApplication) getApplicationContext(); 
        if(application.getEditmodeState() == true){
            mDragLayer.setVisibility(View.INVISIBLE);
        } else {
            mDragLayer.setVisibility(View.VISIBLE);
        }
        
        if(isSplited) {
            getDragLayer().showSplitBar();
        }
        
        // The dock is closed explicitly when it was not open, so the new layer's state always
        // matches the recorded one.
        if(isDockOpened) {
            getDragLayer().openDockBar();
        } else {
            getDragLayer().closeDockBar();
        }
        
        if(getSplitBar() != null) {
            getSplitBar().setCurrentBgType(false, splitBgType);
        }
        
        if(mModel != null) {
            // packageChanged is passed through; a configuration change passes false.
            mModel.startLoader(packageChanged, true, -1);
        }
    }
    
    /**
     * Removes the windows without setting mIsDestroyed, so a later reLoad can still rebuild them.
     */
    public void destoryOnlyView(){
        destroyWindows();
    }
    
    /**
     * Hides only the drag window; the split bar and detector windows keep their visibility.
     */
    public void hidden(){
        if(mDragLayer !=null) {
            mDragLayer.setVisibility(View.GONE);
        }
    }
    
    public void show(){
        if(mDragLayer !=null) {
            mDragLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every configuration change, rotation included, triggers a full rebuild so gravity and split
     * offsets are worked out again for the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reLoad(false);
    }
}
