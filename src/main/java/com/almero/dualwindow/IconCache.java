/*
 * getIcon resolves an intent to its activity, then looks that component up in the map and, on
 * first use, renders its icon into a square ARGB_8888 bitmap of the platform's app_icon_size.
 * Entries are never evicted, and intents resolving to the same activity share one bitmap.
 */
package com.almero.dualwindow;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Icons of the dock's apps as bitmaps of one size, cached by component. An intent that resolves
 * to no activity gets the one default bitmap.
 */
public class IconCache {
	private final PackageManager mPackageManager;
	private final int mIconSize;
	private final Bitmap mDefaultIcon;
	private final HashMap<ComponentName, Bitmap> mCache = new HashMap<ComponentName, Bitmap>();

	public IconCache(DockApplication app) {
		mPackageManager = app.getPackageManager();
		mIconSize = app.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		mDefaultIcon = createIconBitmap(mPackageManager.getDefaultActivityIcon());
	}

	public Bitmap getIcon(Intent intent) {
		// Lookup and insertion happen under the map's lock, so concurrent callers neither race on
		// the HashMap nor build an icon twice.
		synchronized (mCache) {
			ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
			if (resolveInfo == null || resolveInfo.activityInfo == null) {
				// Nothing is cached for an unresolved intent, so it is resolved again on every
				// call.
				return mDefaultIcon;
			}
			ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName,
					resolveInfo.activityInfo.name);
			Bitmap icon = mCache.get(component);
			if (icon == null) {
				icon = createIconBitmap(resolveInfo.activityInfo.loadIcon(mPackageManager));
				mCache.put(component, icon);
			}
			return icon;
		}
	}

	public boolean isDefaultIcon(Bitmap icon) {
		// Identity, not content: only the shared default bitmap matches, never an app's own icon
		// even if it looks the same.
		return mDefaultIcon == icon;
	}

	private Bitmap createIconBitmap(Drawable d) {
		Bitmap b = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, mIconSize, mIconSize);
		d.draw(new Canvas(b));
		return b;
	}
}
