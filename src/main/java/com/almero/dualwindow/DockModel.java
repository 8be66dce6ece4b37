/*
 * startLoader marks the running LoaderTask as stopped and posts a new one to the single worker
 * thread, so loads never overlap. A task reads support_app_list and brings the provider's rows in
 * line with it. It then reads the rows back split by state, hands the package names to the
 * framework and posts one bind to the main thread. That bind replaces both lists and calls the
 * DockBar and the edit screen if they still exist, while package broadcasts go through the entry
 * service, which reloads.
 */
package com.almero.dualwindow;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Loads the dock's apps from DockProvider and binds them to the DockBar and the edit screen.
 * Loads run on one worker thread; binds run on the main thread.
 */
public class DockModel extends BroadcastReceiver {
	private static final String TAG = "DualWindow";
	private static final String TAG_SUB = "[DockModel] ";

	public interface EditmodeCallbacks {
		void refreshScreen(ArrayList<DockItemInfo> showingAppList, ArrayList<DockItemInfo> hiddenAppList);
		void finishScreen();
	}

	static final HandlerThread sWorkerThread = new HandlerThread("dock-loader");
	static {
		// The static block must stay above sWorker: static parts run in text order, and getLooper
		// returns null for a thread not yet started.
		sWorkerThread.start();
	}
	private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

	private final DockApplication mApp;
	private final IconCache mIconCache;
	/**
	 * Guards mLoaderTask and mDockBar across the threads that start loads.
	 */
	private final Object mLock = new Object();
	/** Only binds are posted here, so clearing it drops every bind not yet run. */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LoaderTask mLoaderTask;
	/**
	 * Weak, so the model never keeps the bar alive; once the bar is collected, a bind finds null
	 * and skips it.
	 */
	private WeakReference<DockBar> mDockBar;
	/**
	 * Weak like mDockBar, so an edit screen no longer referenced elsewhere is skipped by binds.
	 */
	WeakReference<EditmodeCallbacks> mEditmodeCallbacks;
	private DualMenuManagerService mEntryService;

	// Replaced on the main thread by each bind.
	private ArrayList<DockItemInfo> mShowingAppList = new ArrayList<DockItemInfo>();
	private ArrayList<DockItemInfo> mHiddenAppList = new ArrayList<DockItemInfo>();

	DockModel(DockApplication app, IconCache iconCache) {
		mApp = app;
		mIconCache = iconCache;
	}

	/** The DockBar that each load binds its showing list to (DockBar.bindItems). */
	void initialize(DockBar dockBar) {
		synchronized (mLock) {
			mDockBar = new WeakReference<DockBar>(dockBar);
		}
	}

	/**
	 * Stops the load that is running and starts a new one. With packageChanged, the rows of apps
	 * that are no longer installed are dropped too.
	 */
	public void startLoader(boolean packageChanged, boolean isLaunching, int synchronousBindPage) {
		synchronized (mLock) {
			// The old task still runs to its next check; tasks run one at a time on the worker, so
			// the new one starts after it.
			stopLoader();
			mLoaderTask = new LoaderTask(packageChanged);
			runOnWorkerThread(mLoaderTask);
		}
	}

	public void stopLoader() {
		synchronized (mLock) {
			if (mLoaderTask != null) {
				// Only sets the flag; the task sees it at its next check.
				mLoaderTask.stopLocked();
			}
		}
	}

	public void unbindItemInfosAndClearQueuedBindRunnables() {
		// Drops every bind not yet run; the lists keep their last contents.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void forceReload() {
		// No row is removed, since packageChanged is false.
		startLoader(false, false, -1);
	}

	public static void runOnWorkerThread(Runnable r) {
		sWorker.post(r);
	}

	public ArrayList<DockItemInfo> getShowingAppList() {
		// The list itself, not a copy; a bind replaces it rather than changing it, so a held
		// reference keeps the older items.
		return mShowingAppList;
	}

	public ArrayList<DockItemInfo> getHiddenAppList() {
		return mHiddenAppList;
	}

	public void setEditmodeScreen(EditmodeCallbacks callbacks) {
		mEditmodeCallbacks = new WeakReference<EditmodeCallbacks>(callbacks);
	}

	public void setEntryService(DualMenuManagerService service) {
		mEntryService = service;
	}

	public DualMenuManagerService getEntryService() {
		return mEntryService;
	}

	/** Hands the package names to the framework; null hands those of the support list. */
	void setSupportAppListToFW(ArrayList<String> supportAppList) {
		if (supportAppList == null) {
			// Parses the XML again, on the caller's thread.
			supportAppList = getPackageNames(loadSupportAppList());
		}
		DualWindowAction.setAppList(supportAppList);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, TAG_SUB + action + " received");
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			// The service rebuilds its windows and loads again with packageChanged.
			if (getEntryService() != null) {
				// Nothing happens if no service has been set.
				getEntryService().reLoad(true);
			}
		} else if (DockApplication.KEYGUARD_SECRET_MODE_INTENT.equals(action)) {
			forceReload();
		}
	}

	/** The entries of support_app_list, in the order the file gives them. */
	private ArrayList<DefinedAppInfo> loadSupportAppList() {
		ArrayList<DefinedAppInfo> apps = new ArrayList<DefinedAppInfo>();
		XmlResourceParser parser = mApp.getResources().getXml(DockFavorites.SUPPORT_APP_LIST);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Skips every event but a favorite start tag, at any depth.
				if (type != XmlPullParser.START_TAG || !"favorite".equals(parser.getName())) {
					continue;
				}
				// Missing names read as null; a missing container or position falls back to its
				// default.
				TypedArray a = mApp.obtainStyledAttributes(attrs, R.styleable.DockFavorite);
				apps.add(new DefinedAppInfo(a.getString(R.styleable.DockFavorite_dw_packageName),
						a.getString(R.styleable.DockFavorite_dw_className),
						a.getInt(R.styleable.DockFavorite_dw_container, DockFavorites.CONTAINER_DEFAULT),
						a.getInt(R.styleable.DockFavorite_dw_default_position, DockFavorites.POSITION_DEFAULT)));
				a.recycle();
			}
		} catch (XmlPullParserException | IOException e) {
			// Entries read before the error are kept and returned.
			Log.e(TAG, TAG_SUB + "support_app_list unreadable", e);
		} finally {
			parser.close();
		}
		return apps;
	}

	private static ArrayList<String> getPackageNames(ArrayList<DefinedAppInfo> apps) {
		ArrayList<String> names = new ArrayList<String>();
		for (DefinedAppInfo app : apps) {
			names.add(app.getPackageName());
		}
		return names;
	}

	/** The installed activity, or null where the package or the activity is not installed. */
	private static ActivityInfo getInstalledActivity(PackageManager pm, String packageName, String className) {
		try {
			return pm.getActivityInfo(new ComponentName(packageName, className), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private class LoaderTask implements Runnable {
		private final boolean mPackageChanged;
		/**
		 * Volatile, since it is set on the thread that starts or stops loads and read on the
		 * worker and on the main thread.
		 */
		private volatile boolean mStopped;

		LoaderTask(boolean packageChanged) {
			mPackageChanged = packageChanged;
		}

		void stopLocked() {
			mStopped = true;
		}

		@Override
		public void run() {
			ArrayList<DefinedAppInfo> supportApps = loadSupportAppList();
			updateFavorites(supportApps);
			// A stopped task still finishes the step it is in, provider writes included.
			if (mStopped) return;

			final ArrayList<DockItemInfo> showing = new ArrayList<DockItemInfo>();
			final ArrayList<DockItemInfo> hidden = new ArrayList<DockItemInfo>();
			loadItems(showing, hidden);
			// Runs before the second check, so every task that got past the first hands its list
			// over.
			setSupportAppListToFW(getPackageNames(supportApps));
			if (mStopped) return;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread: a task stopped after posting binds
					// nothing.
					if (mStopped) return;
					mShowingAppList = showing;
					mHiddenAppList = hidden;
					DockBar dockBar = (mDockBar == null) ? null : mDockBar.get();
					if (dockBar != null) {
						dockBar.bindItems(showing);
					}
					EditmodeCallbacks callbacks = (mEditmodeCallbacks == null) ? null : mEditmodeCallbacks.get();
					if (callbacks != null) {
						callbacks.refreshScreen(showing, hidden);
					}
				}
			});
		}

		/**
		 * Adds a row for each installed app of the list that has none; with packageChanged, drops
		 * the rows of apps no longer installed.
		 */
		private void updateFavorites(ArrayList<DefinedAppInfo> supportApps) {
			ContentResolver cr = mApp.getContentResolver();
			PackageManager pm = mApp.getPackageManager();
			// Keys of the form package/class, so package p and class c give "p/c".
			HashSet<String> stored = new HashSet<String>();
			ArrayList<Long> removed = new ArrayList<Long>();
			Cursor c = cr.query(DockFavorites.CONTENT_URI_NO_NOTIFICATION, new String[] {
					DockFavorites._ID, DockFavorites.PACKAGE, DockFavorites.CLASSNAME }, null, null, null);
			try {
				while (c.moveToNext()) {
					// Only with packageChanged are rows checked; otherwise every row counts as
					// stored, installed or not.
					if (mPackageChanged && getInstalledActivity(pm, c.getString(1), c.getString(2)) == null) {
						removed.add(c.getLong(0));
					} else {
						stored.add(c.getString(1) + "/" + c.getString(2));
					}
				}
			} finally {
				c.close();
			}
			// Rows are deleted only after the cursor is closed.
			for (long id : removed) {
				cr.delete(DockFavorites.getContentUri(id, false), null, null);
			}

			for (DefinedAppInfo app : supportApps) {
				// A stored row is left as it is, so its position and state are never reset to the
				// list's defaults.
				if (stored.contains(app.getPackageName() + "/" + app.getClassName())) continue;
				ActivityInfo activity = getInstalledActivity(pm, app.getPackageName(), app.getClassName());
				// An app that is not installed gets no row; a later load adds one once it is
				// installed.
				if (activity == null) continue;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(app.getPackageName(), app.getClassName()));
				ContentValues values = new ContentValues();
				values.put(DockFavorites.TITLE, activity.loadLabel(pm).toString());
				// Stored as a URI string, which loadItems parses back.
				values.put(DockFavorites.INTENT, intent.toUri(0));
				values.put(DockFavorites.PACKAGE, app.getPackageName());
				values.put(DockFavorites.CLASSNAME, app.getClassName());
				values.put(DockFavorites.POSITION, app.getDefaultPosition());
				values.put(DockFavorites.STATE, DockFavorites.STATE_SHOWING);
				values.put(DockFavorites.CONTAINER, app.getContainer());
				cr.insert(DockFavorites.CONTENT_URI_NO_NOTIFICATION, values);
			}
		}

		/** Reads the rows, by position, into the showing and the hidden list, icons included. */
		private void loadItems(ArrayList<DockItemInfo> showing, ArrayList<DockItemInfo> hidden) {
			// Sorted by position, so each list keeps position order.
			Cursor c = mApp.getContentResolver().query(DockFavorites.CONTENT_URI_NO_NOTIFICATION, null,
					null, null, DockFavorites.POSITION);
			try {
				while (c.moveToNext()) {
					DockItemInfo info = new DockItemInfo();
					try {
						info.mIntent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(DockFavorites.INTENT)), 0);
					} catch (URISyntaxException e) {
						Log.w(TAG, TAG_SUB + "row with a bad intent skipped", e);
						// Only that row is skipped; the rest still load.
						continue;
					}
					info.mId = c.getLong(c.getColumnIndexOrThrow(DockFavorites._ID));
					info.mTitle = c.getString(c.getColumnIndexOrThrow(DockFavorites.TITLE));
					info.mContainer = c.getLong(c.getColumnIndexOrThrow(DockFavorites.CONTAINER));
					info.mPosition = c.getInt(c.getColumnIndexOrThrow(DockFavorites.POSITION));
					info.mState = c.getInt(c.getColumnIndexOrThrow(DockFavorites.STATE));
					info.updateIcon(mIconCache);
					// Any state other than showing, whatever its value, goes to the hidden list.
					if (info.mState == DockFavorites.STATE_SHOWING) {
						showing.add(info);
					} else {
						hidden.add(info);
					}
				}
			} finally {
				c.close();
			}
		}
	}
}
