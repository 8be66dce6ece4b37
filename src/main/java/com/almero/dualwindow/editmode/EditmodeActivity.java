/*
 * Edits which dock apps are shown and which are hidden, and their order. onCreate takes shallow
 * copies of the model's showing and hidden lists, sorts showing by stored position and hidden
 * alphabetically, then gives them to EditmodeGridController together with mControllListner. The
 * controller calls back to reorder the copies and, through updateDB, to write every item's index
 * and state to the DockFavorites provider on a worker thread. While resumed, the activity is
 * registered with the model as its edit screen, so the model can push new lists through
 * refreshScreen or close it through finishScreen; onPause undoes this and forces a model reload.
 */
package com.almero.dualwindow.editmode;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.almero.dualwindow.DockApplication;
import com.almero.dualwindow.DockFavorites;
import com.almero.dualwindow.DockItemInfo;
import com.almero.dualwindow.DockModel;
import com.almero.dualwindow.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class EditmodeActivity extends Activity implements DockModel.EditmodeCallbacks {
    private static final boolean             DEBUG               = false;

    private static final String              TAG                 = "DualWindow";
    private static final String              TAG_SUB             = "[EditmodeActivity] ";
    /**
     * Static, so it is shared by every instance of this activity; it guards sorting and list
     * replacement.
     */
    private static Object                    sLock               = new Object();
    private ArrayList<DockItemInfo>          mShowingAppList;
    private ArrayList<DockItemInfo>          mHiddenAppList;

    private DockApplication                  mAP;
    private EditmodeGridController           mController;
    private View                             mShowingTotalLayout;
    private View                             mHiddenTotalLayout;
    private static final boolean             DEBUG_SHOWING_LIST  = false;
    private static final boolean             DEBUG_HIDDEN_LIST  = false;

    /**
     * Orders by title with a Collator for the default locale, so the order follows locale rules
     * rather than raw character codes; a new Collator is fetched on each comparison.
     */
    class AlphabetComparator implements Comparator<DockItemInfo> {
        @Override
        public int compare(DockItemInfo o1, DockItemInfo o2) {
            Collator collator = Collator.getInstance();
            return collator.compare(o1.getTitle(), o2.getTitle());
        }
    };

    /**
     * Ascending by stored position; the subtraction is exact for positions of list size.
     */
    class PositionComparator implements Comparator<DockItemInfo> {
        @Override
        public int compare(DockItemInfo o1, DockItemInfo o2) {
            return (o1.getPosition() - o2.getPosition());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initValue finds the layouts and mAP, getApplicationList reads mAP.mModel,
        // and both results are passed to the controller constructor.
        setContentView(R.layout.editmode_layout);
        initValue();
        getApplicationList();
        mController = new EditmodeGridController(getApplicationContext(), mControllListner,
                mShowingTotalLayout, mHiddenTotalLayout, mShowingAppList, mHiddenAppList);

    }

    private void initValue() {
        Application ap = getApplication();
        if (ap instanceof DockApplication) {
            // mAP is assigned only when the Application is a DockApplication; every later
            // mAP.mModel access relies on that.
            mAP = (DockApplication) ap;
        }

        mShowingTotalLayout = findViewById(R.id.eidtmode_layout_showing);
        mHiddenTotalLayout = findViewById(R.id.eidtmode_layout_hidden);
    }

    private void getApplicationList() {
        // ArrayList.clone copies the list but not its DockItemInfo objects. So setPosition and
        // setState calls here change the same items the model holds, while adding and removing
        // affect only these copies.
        mShowingAppList = (ArrayList<DockItemInfo>) mAP.mModel.getShowingAppList().clone();
        mHiddenAppList = (ArrayList<DockItemInfo>) mAP.mModel.getHiddenAppList().clone();
        synchronized (sLock) {
            Collections.sort(mShowingAppList, new PositionComparator());
            Collections.sort(mHiddenAppList, new AlphabetComparator());
        }
        // Hidden items get their alphabetical index as position; for example, titles C, A, B
        // become A=0, B=1, C=2. Later moves can then treat positions as list indexes.
        reSavePosition(mHiddenAppList);
    }

    // for debugging.
    public static void showAllItem (ArrayList<DockItemInfo> appList) {
        int count = 0;
        Iterator<DockItemInfo> iterator = appList.iterator();
        while(iterator.hasNext()) {
            DockItemInfo aInfo = iterator.next();
            Log.d(TAG, TAG_SUB+"[App"+count+"]:"+aInfo.toString());
            ++count;
        }
        Log.d(TAG, TAG_SUB+"----------------------- showAllItem() end.");
    }

    // for debugging.
    public static void showAllItemClass (ArrayList<DockItemInfo> appList) {
        int count = 0;
        Iterator<DockItemInfo> iterator = appList.iterator();
        while(iterator.hasNext()) {
            DockItemInfo aInfo = iterator.next();
            Log.d(TAG, TAG_SUB+"[App"+count+"]:"+String.valueOf(aInfo.getClass()));
            ++count;
        }
        Log.d(TAG, TAG_SUB+"showAllItem() end.");
    }

    /**
     * Overwrites each item's position with its current index, making the two equal.
     */
    private void reSavePosition(ArrayList<DockItemInfo> array) {
        for (int i = 0; i < array.size(); i++) {
            DockItemInfo info = array.get(i);
            info.setPosition(i);
        }
    }

    /**
     * Callbacks from EditmodeGridController. Every change here touches only the local lists until
     * updateDB writes them out.
     */
    IEditmodeGridController mControllListner = new IEditmodeGridController() {
        @Override
        public void updateDB() {
            updateDBEachList(mShowingAppList, DockFavorites.STATE_SHOWING);
            updateDBEachList(mHiddenAppList, DockFavorites.STATE_HIDDEN);
        }

        @Override
        public void moveAppInfoSameState(int state, int fromIndex, int toIndex) {
            DockItemInfo fromInfo;
            if (fromIndex == toIndex)
                return;
            ArrayList<DockItemInfo> targetList;

            if (state == DockFavorites.STATE_SHOWING)
                targetList = mShowingAppList;
            else
                targetList = mHiddenAppList;

            // Assumes each item's position equals its index. Moving back, for example from 4 to 1:
            // the item gets 1 and the items at 1..3 get 2..4. Moving forward, from 1 to 4: the
            // item gets 4 and the items at 2..4 get 1..3. The sort below then puts every item at
            // its new index.
            fromInfo = targetList.get(fromIndex);
            if (fromIndex - toIndex > 0) {
                fromInfo.setPosition(toIndex);
                for (int i = toIndex; i < fromIndex; i++) {
                    DockItemInfo info = targetList.get(i);
                    info.setPosition(i + 1);
                }
            } else {
                fromInfo.setPosition(toIndex);
                for (int i = fromIndex + 1; i <= toIndex; i++) {
                    DockItemInfo info = targetList.get(i);
                    info.setPosition(i - 1);
                }
            }

            synchronized (sLock) {
                Collections.sort(targetList, new PositionComparator());
            }
        }

        @Override
        public void moveAppInfoDifferentState(int oldState, int newState, int fromIndex,
                int toIndex) {
            DockItemInfo info;
            ArrayList<DockItemInfo> oldList;

            // Held for the whole move, so refreshScreen cannot swap the lists in the middle of it.
            synchronized (sLock) {
                if (oldState == DockFavorites.STATE_SHOWING)
                    oldList = mShowingAppList;
                else
                    oldList = mHiddenAppList;
                ArrayList<DockItemInfo> newList;

                if (newState == DockFavorites.STATE_SHOWING)
                    newList = mShowingAppList;
                else
                    newList = mHiddenAppList;

                // info deleted from old list.
                info = oldList.get(fromIndex);
                int originPosition = info.getPosition();

                // Closes the gap: every item after the removed one moves down by one, using the
                // removed item's stored position as the start index.
                for (int i = originPosition + 1; i < oldList.size(); i++) {
                    DockItemInfo changeInfo = oldList.get(i);
                    changeInfo.setPosition(i - 1);
                }

                oldList.remove(fromIndex);
                info.setState(newState);
                // -1 means no target index: append at the end
                if (toIndex != -1) {
                    // Items from toIndex onward shift up by one to make room; for example,
                    // inserting at 2 into a list of 5 renumbers indexes 2..4 to 3..5.
                    info.setPosition(toIndex);
                    for (int i = toIndex; i < newList.size(); i++) {
                        DockItemInfo changeInfo = newList.get(i);
                        changeInfo.setPosition(i + 1);
                    }
                    newList.add(toIndex, info);
                } else {
                    info.setPosition(newList.size());
                    newList.add(info);
                }
                // Hidden items are always kept alphabetical, so an item dropped into the hidden
                // grid ends up in its alphabetical place whatever toIndex was. The hidden grid is
                // redrawn to show that order.
                Collections.sort(mHiddenAppList, new AlphabetComparator());
                reSavePosition(mHiddenAppList);
                mController.refreshHiddenAppGrid();
            }
        }
    };

    /**
     * Writes the list index, not the stored position, plus the given state. The saved order is
     * therefore whatever order the list has when updateDB runs, and one update is queued per item.
     */
    private void updateDBEachList(ArrayList<DockItemInfo> array, int newState) {
        for (int i = 0; i < array.size(); i++) {
            DockItemInfo info = array.get(i);
            final ContentValues values = new ContentValues();
            values.put("position", i);
            values.put("state", newState);
            updateAppItemInfo(info, values);
        }
    }

    /**
     * The update runs on DockModel's worker thread, matching the row by _id. id, values and
     * selectionArgs are final so the runnable can use them later. A result of 0 rows means no row
     * matched, and that is only logged.
     */
    private void updateAppItemInfo(final DockItemInfo info, final ContentValues values) {
        final long id = info.getId();
        final String[] selectionArgs = { String.valueOf(id) };
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Uri uri = DockFavorites.getContentUri(id, false);
                int updatedCnt = getContentResolver().update(uri, values, "_id=?", selectionArgs);
                if (updatedCnt == 0) {
                    Log.e(TAG, TAG_SUB + "update error! info=" + info);
                }
            }
        };
        DockModel.runOnWorkerThread(work);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While editing, the entry service is hidden, the edit mode flag is set, and this activity
        // is registered to receive refreshScreen and finishScreen.
        mAP.mModel.getEntryService().hidden();
        mAP.setEditmodeState(true);
        mAP.mModel.setEditmodeScreen(EditmodeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverses each onResume step, then asks the model for forceReload.
        mAP.mModel.getEntryService().show();
        mAP.setEditmodeState(false);
        mAP.mModel.setEditmodeScreen(null);
        Log.i(TAG, TAG_SUB+"forceReload() called by editmodeActivity");
        mAP.mModel.forceReload();
    }

    @Override
    public void refreshScreen(ArrayList<DockItemInfo> newShowingAppList,
            ArrayList<DockItemInfo> newHiddenAppList) {
        synchronized (sLock) {
            // Replaces the local copies with shallow clones of the new lists and redraws both
            // grids with them. This runs under sLock, so a move in progress is not mixed with the
            // new lists.
            mShowingAppList = (ArrayList<DockItemInfo>) newShowingAppList.clone();
            mHiddenAppList = (ArrayList<DockItemInfo>) newHiddenAppList.clone();

            mController.refreshAllView(mShowingAppList, mHiddenAppList);
        }
    }

    @Override
    public void finishScreen() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The D-pad directions and center are consumed and never reach the views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


}
