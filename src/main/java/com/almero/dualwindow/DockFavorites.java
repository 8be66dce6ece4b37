package com.almero.dualwindow;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Column names and constants for the dock_favorites table of the com.almero.dualwindow.settings
 * provider.
 */
public class DockFavorites implements BaseColumns {
	/**
	 * The content:// style URL for this table
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.almero.dualwindow.settings" + "/dock_favorites?notify=true");

	public static Uri getContentUri(long id, boolean notify) {
		return Uri.parse("content://" + "com.almero.dualwindow.settings"
				+ "/dock_favorites/" + id + "?notify=" + notify);
	}
	
	/**
	 * Same form keyed by package name instead of id. The name is placed into the path without
	 * escaping.
	 */
	public static Uri getContentUri(String packageName, boolean notify) {
		return Uri.parse("content://" + "com.almero.dualwindow.settings"
				+ "/dock_favorites/" + packageName + "?notify=" + notify);
	}

	/**
	 * The content:// style URL for this table. When this Uri is used, no
	 * notification is sent if the content changes.
	 */
	static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://"
			+ "com.almero.dualwindow.settings" + "/dock_favorites?notify=false");

	/**
	 * The resource of the support application list.
	 */
	public static final int SUPPORT_APP_LIST = R.xml.support_app_list; 
		
	/**
	 * The default container value
	 */
	public static final int CONTAINER_DEFAULT = -100;
	
	/**
	 * Alias of CONTAINER_DEFAULT, so both values are -100 and compare equal.
	 */
	public static final int CONTAINER_ETC = CONTAINER_DEFAULT;
	
	/**
	 * The fixed container value
	 */
	public static final int CONTAINER_FIX = -101;
	
	/**
	 * ITEM_TYPE_DEFAULT and ITEM_TYPE_NORMAL are both 0, so a default item is a normal, non-secret
	 * item.
	 */
	public static final int ITEM_TYPE_DEFAULT = 0;

	public static final int ITEM_TYPE_NORMAL = 0;
	public static final int ITEM_TYPE_SECRET = 1;

	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWING = 1;
	
	/**
	 * The default position value of the item
	 */
	public static final int POSITION_DEFAULT = 0;
	
	/**
	 * Category MultiWindow 
	 */
	public static final String CATEGORY_MULTIWINDOW = "android.intent.category.almero.MULTIWINDOW_LAUNCHER";

	/**
	 * The title of the item.
	 * <P>Type: TEXT</P>
	 */
	public static final String TITLE = "title";

	/**
	 * The intent component
	 * 
	 * <P>Type: TEXT</P>
	 */
	public static final String INTENT = "intent";

	/**
	 * The package name of the application item.
	 * <P>Type: TEXT</P>
	 */
	public static final String PACKAGE = "package";

	/**
	 * The class name of the activity of the application item.
	 * <P>Type: TEXT</P>
	 */
	public static final String CLASSNAME = "classname";

	/**
	 * The position of the item in a drop down menu view.
	 * <P>Type: INTEGER</P>
	 */
	public static final String POSITION = "position";

	public static final String STATE = "state";

	public static final String CONTAINER = "container";
	
	/**
	 * Wheather help icon is shown.
	 *   True : Help Icon
	 *   False : non Help Icon
	 */
	public static final boolean IS_SUPPORT_HELP = false;
	/**
	 * Wheather expand or collaopsed editmode is possible.
	 *   True : Possible
	 *   False : Non-possible
	 */
	public static final boolean IS_SUPPORT_EDITMODE = true;
}
