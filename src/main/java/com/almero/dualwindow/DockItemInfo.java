package com.almero.dualwindow;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One dock entry. mId and mContainer stay at NO_ID (-1) until set, and onAddToDatabase maps these
 * fields onto the dock_favorites columns.
 */
public class DockItemInfo {
	private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[DockItemInfo] ";
    
	private static final boolean DEBUG = false;
	static final int NO_ID = -1;
	
	protected long mId = NO_ID; 
	protected long mContainer = NO_ID;
	protected CharSequence mTitle;
	protected Intent mIntent;

	protected int mPosition;
	protected int mState;
	protected int mItemType;
	
	boolean usingFallbackIcon;
	
    private Bitmap mIcon;
    
	protected boolean isHelpIcon = false;
	protected boolean isEditmodeIcon = false;


    /**
     * Indicates the screen in which the shortcut appears.
     */
    int screen = -1;

    /**
     * Indicates the X position of the associated cell.
     */
    int cellX = -1;

    /**
     * Indicates the Y position of the associated cell.
     */
    int cellY = -1;

    /**
     * Indicates the X cell span.
     */
    int spanX = 1;

    /**
     * Indicates the Y cell span.
     */
    int spanY = 1;

    /**
     * Indicates the minimum X cell span.
     */
    int minSpanX = 1;

    /**
     * Indicates the minimum Y cell span.
     */
    int minSpanY = 1;
    
    /**
     * Indicates that this item needs to be updated in the db
     */
    boolean requiresDbUpdate = false;

    int[] dropPos = null;

    /**
     * Indicates the icon is a custom icon or not.
     */
	boolean customIcon;
    
	DockItemInfo() {
	}
	
	public long getId() {
		return mId;
	}
	
	public String getTitle() {
		// Throws if mTitle was never set. toString has the same precondition.
		return mTitle.toString();
	}

	public Intent getIntent() {
		return mIntent;
	}

	public int getItempType() {
		return mItemType;
	}
	
	public long getContainer() {
		return mContainer;
	}
	
	public void setPosition(int pos) {
		mPosition = pos;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setState(int state) {
		mState = state;
	}

	public int getState() {
		return mState;
	}

	public void setIcon(Bitmap b) {
		mIcon = b;
	}
	
	public Bitmap getIcon(IconCache iconCache) {
		if (mIcon == null)
			updateIcon(iconCache); // get icon by Intent Info.
		return mIcon;
	}

	public void updateIcon(IconCache iconCache) {
		mIcon = iconCache.getIcon(mIntent);
		// Records whether the cache handed back its default icon instead of the app's own.
		usingFallbackIcon = iconCache.isDefaultIcon(mIcon);
	}
	
	public String getPackageName() {
		return getPackageName(mIntent);
	}

	static String getPackageName(Intent intent) {
		// Uses the explicit package first, then the component's package. It returns an empty
		// string, never null.
		if (intent != null) {
			String packageName = intent.getPackage();
			if (packageName == null && intent.getComponent() != null) {
				packageName = intent.getComponent().getPackageName();
			}
			if (packageName != null)
				return packageName;
		}

		return "";
	}

	public String getClassName() {
		return getClassName(mIntent);
	}

	static String getClassName(Intent intent) {
		if (intent != null && intent.getComponent() != null) {
			String className = intent.getComponent().getClassName();
			if (className != null)
				return className;
		}

		return "";
	}

	void onAddToDatabase(ContentValues values) {
		// mId is written even while it is still NO_ID (-1).
		values.put(DockFavorites._ID, mId);

		String titleStr = (mTitle != null) ? mTitle.toString() : null;
		values.put(DockFavorites.TITLE, titleStr);

		// The intent is stored as a URI string. A null intent or title is stored as null.
		String uri = mIntent != null ? mIntent.toUri(0) : null;
		values.put(DockFavorites.INTENT, uri);

		values.put(DockFavorites.CONTAINER, mContainer);
		values.put(DockFavorites.POSITION, mPosition);
		values.put(DockFavorites.STATE, mState);
	}

	@Override
	public String toString() {
		return "ShortcutInfo(title=" + mTitle.toString() + ", id=" + mId
				+ ",position=" + mPosition + ")";
	}
}
