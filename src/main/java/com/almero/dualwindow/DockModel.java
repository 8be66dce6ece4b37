package com.almero.dualwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the dock's apps from DockProvider and binds them to the DockBar and the edit screen.
 */
public class DockModel extends BroadcastReceiver {
	// SKELETON: members that the other classes call.
	public interface EditmodeCallbacks {
		void refreshScreen(ArrayList<DockItemInfo> showingAppList, ArrayList<DockItemInfo> hiddenAppList);
		void finishScreen();
	}

	WeakReference<EditmodeCallbacks> mEditmodeCallbacks;

	DockModel(DockApplication app, IconCache iconCache) {
	}

	/** The DockBar that each load binds its showing list to (DockBar.bindItems). */
	void initialize(DockBar dockBar) {
	}

	public void startLoader(boolean packageChanged, boolean isLaunching, int synchronousBindPage) {
	}

	public void stopLoader() {
	}

	public void unbindItemInfosAndClearQueuedBindRunnables() {
	}

	public void forceReload() {
	}

	public static void runOnWorkerThread(Runnable r) {
	}

	public ArrayList<DockItemInfo> getShowingAppList() {
		return new ArrayList<DockItemInfo>();
	}

	public ArrayList<DockItemInfo> getHiddenAppList() {
		return new ArrayList<DockItemInfo>();
	}

	public void setEditmodeScreen(EditmodeCallbacks callbacks) {
	}

	public void setEntryService(DualMenuManagerService service) {
	}

	public DualMenuManagerService getEntryService() {
		return null;
	}

	void setSupportAppListToFW(ArrayList<String> supportAppList) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
