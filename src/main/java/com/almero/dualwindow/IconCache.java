package com.almero.dualwindow;

import android.content.Intent;
import android.graphics.Bitmap;

public class IconCache {
	public IconCache(DockApplication app) {
		// SKELETON
	}

	public Bitmap getIcon(Intent intent) {
		return null;
	}

	public boolean isDefaultIcon(Bitmap icon) {
		return false;
	}
}
