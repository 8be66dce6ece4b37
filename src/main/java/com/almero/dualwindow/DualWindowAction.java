/*
 * Holds the static state that links one DualMenuManagerService to the remote multi-window manager,
 * which is looked up by the name "multi_window". setup must run first: it stores the service,
 * fetches the manager proxy and registers a receiver, and destroy undoes this. The receiver turns
 * broadcasts into split-bar and dock-bar changes on the service's drag layer and split bar, and
 * tracks whether the screen is split. The other methods forward launch, resize, close, swap and
 * app-list requests to the manager, mostly ignoring any failures.
 */
package com.almero.dualwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Toast;

import com.almero.multiwindow.IMultiWindowManager;

import java.util.ArrayList;

public class DualWindowAction {
    private static final boolean DEBUG = false;
    private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[DualWindowAction] ";

    static final String ACTION_MULTI_WINDOW_CENTER_BAR_SHOW = "android.intent.action.multiwindow_center_bar_show";
    static final String ACTION_MULTI_WINDOW_CENTER_BAR_HIDE = "android.intent.action.multiwindow_center_bar_hide";
    static final String ACTION_MULTI_WINDOW_DOCK_BAR_SHOW = "android.intent.action.multiwindow_dock_bar_show";
    static final String ACTION_MULTI_WINDOW_DOCK_BAR_HIDE = "android.intent.action.multiwindow_dock_bar_hide";
    static final String ACTION_MULTI_WINDOW_DOCK_BAR_OPEN = "android.intent.action.multiwindow_dock_bar_open";
    static final String ACTION_MULTI_WINDOW_DOCK_BAR_CLOSE = "android.intent.action.multiwindow_dock_bar_close";
    static final String ACTION_MULTI_WINDOW_NOTIFY_FOCUS_WINDOW = "com.almero.android.action.NOTIFY_FOCUS_WINDOW";
    static final String EXTRA_MULTI_WINDOW_WINDOW_ZONE ="com.almero.android.extra.WINDOW_ZONE";
    protected static final int MULTI_WINDOW_LAUNCH_TYPE_CLICK = 0;
    protected static final int MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1 = 1;
    protected static final int MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_2 = 2;
    protected static final String MULTI_WINDOW_TYPE = "multi_window";
    
    /**
     * Shared by every method. It stays null until setup runs, and calls made through it while null
     * are caught by the Exception handlers.
     */
    protected static IMultiWindowManager mMultiWindowManager;
    /**
     * Set to true only by the center-bar-show broadcast, and reset by the hide broadcast or by
     * destroy. This keeps repeated broadcasts from showing or hiding the bar twice.
     */
    protected static boolean mIsSplited = false;
    /**
     * Serves as the context for registering the receiver, launching activities and showing toasts.
     * While it is null, toasts that take no context are skipped.
     */
    private static DualMenuManagerService mDwEntry = null;
    private static MultiWindowReceiver mReceiver;

    /**
     * An Error raised by the remote call, such as a linkage error, shows a toast instead of
     * stopping teardown. The split flag and the receiver are still cleared afterwards.
     */
    protected static void destroy(){
        try {
            if(mMultiWindowManager != null) mMultiWindowManager.framesInitialized(true);
        } catch (RemoteException exp) {
            exp.printStackTrace();
        } catch (Error e) {
            showToastMessage("Not found mMultiWindowManager.framesInitialized");
        }
        mIsSplited = false;
        if(mDwEntry != null){
            mDwEntry.unregisterReceiver(mReceiver);
            // Cleared after unregistering so that a second destroy does not unregister again,
            // since unregistering an unknown receiver throws IllegalArgumentException.
            mDwEntry = null;
        }
    }

    /**
     * A null entry only fetches the manager proxy, with no receiver and no context. A non-null
     * entry also registers a receiver for all seven actions below.
     */
    protected static void setup(DualMenuManagerService dwEntry){
        if(dwEntry == null){
            mMultiWindowManager = IMultiWindowManager.Stub.asInterface(ServiceManager.getService(MULTI_WINDOW_TYPE));
        }else{
            // Assigned before the lookup so that the toast in the Error handler has a context to
            // show in.
            mDwEntry = dwEntry;
            
            try {
                if(mMultiWindowManager == null)
                    mMultiWindowManager = IMultiWindowManager.Stub.asInterface(ServiceManager.getService(MULTI_WINDOW_TYPE));                
            } catch (Error e) {
                showToastMessage("Not found IMultiWindowManager");
            }
            
            IntentFilter multiWindowFilter = new IntentFilter();
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_CENTER_BAR_HIDE);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_DOCK_BAR_SHOW);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_DOCK_BAR_HIDE);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_DOCK_BAR_OPEN);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_DOCK_BAR_CLOSE);
            multiWindowFilter.addAction(ACTION_MULTI_WINDOW_NOTIFY_FOCUS_WINDOW);
            mReceiver = new MultiWindowReceiver();
            if(mDwEntry != null) mDwEntry.registerReceiver(mReceiver, multiWindowFilter);
        }
    }
    
    protected static boolean isSplited(){
        return mIsSplited;
    }
    
    /**
     * Returns false when the remote call throws, and also when the manager is still null.
     */
    protected static boolean isCurrentWindowSupportMulti(){
        boolean splitFull = false;
        
        try {
            splitFull = mMultiWindowManager.isCurrentWindowSupportMulti();
        } catch (Exception e) {}
        return splitFull;
    }
    
    /**
     * Builds a launcher intent for the given component and stores the target zone in the
     * "multi_window" extra. After launching, it closes the dock bar. Any exception, including a
     * null manager, ends in a toast.
     */
    protected static void startActivity(int type, String pkgName, String clsName){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(pkgName, clsName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A click targets the zone opposite the focused one. For example, focus 2 gives zone
            // 1, and focus 0 or 1 gives zone 2. Any other focus value keeps the click type and is
            // logged.
            if(type == MULTI_WINDOW_LAUNCH_TYPE_CLICK){
                // window focus zone 1 -> 2, 2 -> 1
                int nowFocusZone = mMultiWindowManager.getFocusZone();
                if(nowFocusZone == 0){
                    type = MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_2;
                }else if(nowFocusZone == 1){
                    type = MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_2;
                }else if(nowFocusZone == 2){
                    type = MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1;
                }
                else{
                    type = MULTI_WINDOW_LAUNCH_TYPE_CLICK;
                    Log.e(TAG, "now focus multiwindow zone=" + nowFocusZone);
                }
            }
            intent.putExtra(MULTI_WINDOW_TYPE, type);
            mDwEntry.startActivity(intent);
            if(mDwEntry != null && mDwEntry.getDragLayer() != null){
                mDwEntry.getDragLayer().closeDockBar();
            }
        } catch (Exception e) {
            showToastMessage("Exception startActivity " + e);
        }
    }
    
    /**
     * Remote and null-manager failures are ignored silently. Only an Error produces a toast.
     */
    protected static void resizeWindow(int x, int y){
        try{
            mMultiWindowManager.setSeparatorBarPos(x, y);
        } catch (RemoteException | NullPointerException e) {
        } catch (Exception e) {
        } catch (Error e) {
            showToastMessage("Not found mMultiWindowManager.setSeparatorBarPos");
        }
    }
    
    /**
     * Does nothing while the manager is null, and any exception from the kill call is discarded.
     */
    protected static void close(int zone){
        try {
            if(mMultiWindowManager != null) mMultiWindowManager.killActivity(zone);
        } catch (RemoteException e) {
        } catch (Exception e) {}
    }
    
    protected static void reverse(){
        try {
            if(mMultiWindowManager != null) mMultiWindowManager.swapZone();
        } catch (RemoteException e) {
        } catch (Exception e) {}
    }
    
    protected static void closeAll(){
        try {
            if(mMultiWindowManager != null) mMultiWindowManager.killActivityAll();
        } catch (RemoteException e) {
        } catch (Exception e) {}
    }

    /**
     * Ignores every broadcast until the entry, the drag layer and the split bar all exist.
     * Center-bar actions are guarded by mIsSplited, while dock-bar actions are always passed on.
     */
    static class MultiWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mDwEntry == null || mDwEntry.getDragLayer() == null || mDwEntry.getSplitBar() == null) return;
            if (intent.getAction().equals(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW)) { 
                if(!isSplited()){
                    Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_CENTER_BAR_SHOW);
                    mDwEntry.getDragLayer().showSplitBar();
                    mIsSplited = true;
                }
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_CENTER_BAR_HIDE)){
                 if(isSplited()){
                     Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_CENTER_BAR_HIDE);
                     mDwEntry.getDragLayer().hideSplitBar();
                     mIsSplited = false;
                 }
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_DOCK_BAR_SHOW)){
                Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_DOCK_BAR_SHOW);
                mDwEntry.getDragLayer().showDockBar();
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_DOCK_BAR_HIDE)){
                Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_DOCK_BAR_HIDE);
                mDwEntry.getDragLayer().hideDockBar();
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_DOCK_BAR_OPEN)){
                Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_DOCK_BAR_OPEN);
                mDwEntry.getDragLayer().openDockBar();
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_DOCK_BAR_CLOSE)){
                Log.d(TAG, TAG_SUB + ACTION_MULTI_WINDOW_DOCK_BAR_CLOSE);
                mDwEntry.getDragLayer().closeDockBar();
            }else if(intent.getAction().equals(ACTION_MULTI_WINDOW_NOTIFY_FOCUS_WINDOW)){
                // A missing zone extra counts as zone 1. For example, zone 2 selects the SELECT_02
                // background and keeps the current expanded state, and unknown zones leave the
                // background unchanged.
                int windowType = intent.getIntExtra(DualWindowAction.EXTRA_MULTI_WINDOW_WINDOW_ZONE, DualWindowAction.MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1);
                boolean isExpanded = mDwEntry.getSplitBar().isExpanded();
                switch (windowType) {
                    case DualWindowAction.MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1:
                        mDwEntry.getSplitBar().setCurrentBgType(isExpanded, SplitBar.SPLIT_BG_TYPE.SELECT_01);
                        break;
                    case DualWindowAction.MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_2:
                        mDwEntry.getSplitBar().setCurrentBgType(isExpanded, SplitBar.SPLIT_BG_TYPE.SELECT_02);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Copies the list into an array for the remote call. A null or empty list, or a missing
     * manager, skips the call altogether.
     */
    protected static void setAppList(ArrayList<String> supportAppList){        
        if(mMultiWindowManager != null && supportAppList != null && supportAppList.size() > 0){
            String[] apps = new String[supportAppList.size()];
            for(int i = 0; i < apps.length; i++){
                apps[i] = supportAppList.get(i);
            }
            
            Log.i(TAG, TAG_SUB + "set multiwindow support app list");
            try {mMultiWindowManager.setSupportAppList(apps); } catch (RemoteException e) {} catch (Exception e) {}
        }
    }

    /**
     * Each overload wraps its context in the same fixed theme before building the toast.
     */
    protected static void showToastMessage(Context context, CharSequence str){
        Toast toast = Toast.makeText(new ContextThemeWrapper(context, 16974597), str, Toast.LENGTH_SHORT);
        toast.show();
    }
    
    protected static void showToastMessage(CharSequence str){
        if(mDwEntry != null){
            Toast toast = Toast.makeText(new ContextThemeWrapper(mDwEntry, 16974597), str, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
    /**
     * Places the toast inside the given zone. Zone 1 goes to the top in portrait or the left in
     * landscape, and zone 2 goes to the bottom or the right, each with a y offset of 200. Other
     * types keep the default position.
     */
    protected static void showToastMessage(CharSequence str, int type, boolean isPortrait){
        if(mDwEntry != null){
            ContextThemeWrapper pContext = new ContextThemeWrapper(mDwEntry, 16974597);
            Toast toast = Toast.makeText(pContext, str, Toast.LENGTH_SHORT);
            if(type == MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_1){
                if(isPortrait)
                    toast.setGravity(Gravity.TOP, 0, 200);
                else
                    toast.setGravity(Gravity.LEFT, 0, 200);
            }else if(type == MULTI_WINDOW_LAUNCH_TYPE_DRAG_ZONE_2){
                if(isPortrait)
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                else
                    toast.setGravity(Gravity.RIGHT, 0, 200);
            }
            
            toast.show();
        }
    }
}
