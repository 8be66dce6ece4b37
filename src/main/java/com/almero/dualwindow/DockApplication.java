/*
 * Application object that builds the shared IconCache and DockModel when the process starts and
 * caches display density and size in static fields. It registers the model as a receiver for
 * package and secret-mode broadcasts, and watches the secret settings content URIs. A change in
 * the secret apps table makes the model force a reload. Boot completion calls
 * DualWindowAction.setup and setSupportAppListToFW on the model. Other classes reach the model,
 * icon cache, dock provider, edit-mode flag and screen values through it. The static screen values
 * stay zero until onCreate has run.
 */
package com.almero.dualwindow;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DockApplication extends Application {
	private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[DockApplication] ";
	
	private static final String sSharedPreferencesKey = "com.almero.dualwindow.prefs";

    // Long press timeout for the application
	private static int sLongPressTimeout = 300;
	private static float sScreenDensity;
	private static int sScreenWidth = 0;
	private static int sScreenHeight = 0;
	
	private String mDeviceName;

	// ================================================================================
	
	// Secret Mode Uri
	protected static final String SETTING_SECRET_MODE_URI = "content://com.almero.app.secret.settings/table_secret_mode_settings";
	// Almero's Secret Mode Uri
	protected static final String SETTING_SECRET_APPS_URI ="content://com.almero.app.secret.settings/table_secret_apps_settings";
	protected static final String SETTING_ONOFF_URI = "content://com.almero.app.secret.settings/table_secret_apps_settings";
	
	protected static final String KEYGUARD_SECRET_MODE_INTENT = "com.almero.secretmode.set";
	protected static final String KEYGUARD_SECRET_SET_EXTRA = "secretSet";
	protected static final String KEYGUARD_SECRET_INFLATE_EXTRA = "keyguardInflate";
	
	// ================================================================================

	public DockModel mModel;
	public IconCache mIconCache;
	/**
	 * Held weakly so the application does not keep the provider alive; getDockProvider returns
	 * null if it was never set or has been collected.
	 */
	WeakReference<DockProvider> mDockProvider;
	
	/**
	 * 이것은 DualWindow Launcher를 편집모드인지를 결정하기 위한 상태변수이다. 
	 * DualWindow Launcher의 편집모드시에는 이 상태변수가 활성화된다. 편집모드가 아닌 경우에는 비활성화된다. 
	 * DualWindow Launcher가 편집모드 상태로 진입 또는 해제될 때, 이 상태변수 값을 변경해야 한다.
	 */
	private boolean mEditmodeState = false;

	public void setEditmodeState(boolean state) {
		mEditmodeState = state;
	}
	
	public boolean getEditmodeState() {
		return mEditmodeState;
	}

	// ================================================================================
	
	private final ContentObserver mSecretModeObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
		}
	};
	// reload mModel if ONOFF TABLE changed
	private final ContentObserver mSecretAppsObserver = new ContentObserver( new Handler()) {
		public void onChange(boolean selfChange) {
			if( mModel != null){
				Log.i(TAG, TAG_SUB + "forceReload() called by secretAppObserver");
				mModel.forceReload();			
			}
		}
	};
	
	/**
	 * Registered on the same URI as mSecretAppsObserver, so one change reaches both; this one only
	 * logs.
	 */
	private final ContentObserver mOnOffObserver = new ContentObserver( new Handler()) {
		public void onChange(boolean selfChange) {
			Log.d(TAG, TAG_SUB + "mSettingObserver onChange() called, " + selfChange);
	   }
	};

	/**
	 * Nothing in this class assigns sLongPressTimeout, so this always returns 300.
	 */
	public static int getLongPressTimeout() {
		return sLongPressTimeout;
	}
	
	// ================================================================================
	
	@Override
	public void onCreate() {
		super.onCreate();
		Resources res = getResources();

		// Read once at creation in whatever orientation is current then; this class never
		// refreshes these values on rotation.
		sScreenDensity = res.getDisplayMetrics().density;
		sScreenWidth = res.getDisplayMetrics().widthPixels;
		sScreenHeight = res.getDisplayMetrics().heightPixels;
		
		// The "" default keeps mDeviceName non-null, so the toLowerCase call cannot fail when the
		// property is missing.
		mDeviceName = SystemProperties.get("ro.product.device", "") ;
		mDeviceName = mDeviceName.toLowerCase();

		mIconCache = new IconCache(this);
		// The icon cache is built first because the model takes it in its constructor; registerAll
		// below needs mModel to exist.
		mModel = new DockModel(this, mIconCache);

		// Register intent receivers
		registerAll();
	}
	
    @Override
    public void onTerminate() {
		Log.d(TAG, TAG_SUB + "onTerminate");
		super.onTerminate();
		
		// Android calls onTerminate only in emulated process environments, so this teardown does
		// not run on a device.
		unregisterAll();
 	}
 
	protected void registerAll() {
		IntentFilter filter = new IntentFilter( Intent.ACTION_PACKAGE_ADDED);
		filter.addAction( Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction( Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, and without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(mModel, filter);
		
		// A filter that declares a data scheme rejects intents without data, so the secret mode
		// action gets its own filter with no data rules.
		filter = new IntentFilter();
		filter.addAction(KEYGUARD_SECRET_MODE_INTENT);
		registerReceiver(mModel, filter);
		
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		registerReceiver(mBootCompleteReceiver, filter);
        // Register for Secret Mode changes
		ContentResolver resolver = getContentResolver();
		
		// Passing true also reports changes to URIs below this one.
		resolver.registerContentObserver(Uri.parse(SETTING_SECRET_MODE_URI), true,
				mSecretModeObserver);
		resolver.registerContentObserver(Uri.parse(SETTING_SECRET_APPS_URI), true,
				mSecretAppsObserver);
		resolver.registerContentObserver(Uri.parse(SETTING_ONOFF_URI), true,
				mOnOffObserver);

	}

	protected void unregisterAll() {
		// Unregister the receiver
		try {
			// unregisterReceiver throws if the receiver is not registered; the empty catch lets
			// the observer cleanup below still run.
			unregisterReceiver(mModel);
		} catch (Exception e) {
		}
		
		try {
			ContentResolver resolver = getContentResolver();
			resolver.unregisterContentObserver(mSecretModeObserver);
			resolver.unregisterContentObserver(mSecretAppsObserver);
			resolver.unregisterContentObserver(mOnOffObserver);
		}
		catch (Exception e) { }
		
	}
	
	
	/**
	 * Initializes the shared model with the bar and returns it. This is the same instance that
	 * getModel returns.
	 */
	DockModel setDockbar(DockBar dockBar) {
		mModel.initialize(dockBar);
		return mModel;
	}
	IconCache getIconCache() {
		return mIconCache;
	}

	public DockModel getModel() {
		return mModel;
	}
	
	void setDockProvider(DockProvider dockProvider) {
		mDockProvider = new WeakReference<DockProvider>(dockProvider);
	}

	public DockProvider getDockProvider() {
		return (mDockProvider == null) ? null : mDockProvider.get();
	}
	
	private BroadcastReceiver mBootCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, TAG_SUB + action + " received");
			// The null check guards against a broadcast that arrives before onCreate has built the
			// model.
			if((Intent.ACTION_BOOT_COMPLETED.equals(action)) && (mModel != null)) {
				DualWindowAction.setup(null);
				mModel.setSupportAppListToFW(null);
			}
		}
	};

	public static String getSharedPreferencesKey() {
		return sSharedPreferencesKey;
	}

	public static boolean isScreenLandscape(Context context) {
		// Unlike the cached width and height, this reads the current configuration on every call.
		return context.getResources().getConfiguration().orientation ==
			Configuration.ORIENTATION_LANDSCAPE;
	}

	public static float getScreenDensity() {
		return sScreenDensity;
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}
	
	public static int getScreenHeight() {
		return sScreenHeight;
	}

	public static int getLongerScreen() {
		// For example, a 720 by 1280 display gives 1280 whichever way the device was held at
		// onCreate.
		return sScreenHeight > sScreenWidth ? sScreenHeight : sScreenWidth;
	}
	
	public String getDeviceName() {
		return mDeviceName;
	}
}
