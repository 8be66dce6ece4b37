/*
 * Exercises the dock favorites provider through a ContentResolver, the way its callers reach it.
 * Rows are inserted with a title, package and showing state. They are read back by id URI and by
 * package URI, then updated and deleted. The second test checks two rules. A URI's id or package
 * key is combined with the caller's selection, so a selection naming another row matches nothing.
 * A change notification goes out only when the URI is built with its notify flag set to true.
 */
package com.almero.dualwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** DockProvider through content URIs, as EditmodeActivity and DockModel use it. */
@RunWith(RobolectricTestRunner.class)
public class DockProviderTest {
    /**
     * The cast fails unless the running application is a DockApplication; all helpers go through
     * its resolver.
     */
    private final DockApplication app = (DockApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private long insert(String title, String packageName) {
        ContentValues values = new ContentValues();
        values.put(DockFavorites.TITLE, title);
        values.put(DockFavorites.PACKAGE, packageName);
        values.put(DockFavorites.STATE, DockFavorites.STATE_SHOWING);
        // The id comes from the last path segment of the URI that insert returns; parseId throws
        // if that segment is not a number.
        return ContentUris.parseId(cr.insert(DockFavorites.CONTENT_URI, values));
    }

    /** The titles of the rows that the URI selects, joined by commas. */
    private String titles(Uri uri) {
        StringBuilder titles = new StringBuilder();
        // Only the title is projected, and rows are sorted by _id so titles come back in insert
        // order; try-with-resources closes the cursor.
        try (Cursor c = cr.query(uri, new String[] {DockFavorites.TITLE}, null, null, "_id")) {
            while (c.moveToNext()) titles.append(titles.length() == 0 ? "" : ",").append(c.getString(0));
        }
        // Returns the empty string when the URI selects no rows, which the check after the delete
        // relies on.
        return titles.toString();
    }

    private ContentValues title(String title) {
        ContentValues values = new ContentValues();
        values.put(DockFavorites.TITLE, title);
        return values;
    }

    @Test
    public void insertQueryUpdateDeleteThroughContentUris() {
        long id = insert("Email", "com.android.email");
        assertNotNull(app.getDockProvider());
        // The same row is reachable both by its numeric id and by its package name.
        assertEquals("Email", titles(DockFavorites.getContentUri(id, false)));
        assertEquals("Email", titles(DockFavorites.getContentUri("com.android.email", false)));

        // The selection names the same id as the path, so exactly one row changes.
        assertEquals(1, cr.update(DockFavorites.getContentUri(id, false), title("Mail"), "_id=?",
                new String[] {String.valueOf(id)}));
        assertEquals("Mail", titles(DockFavorites.CONTENT_URI));

        assertEquals(1, cr.delete(DockFavorites.getContentUri(id, false), null, null));
        assertEquals("", titles(DockFavorites.CONTENT_URI));
        // A path under the authority that the provider does not match is rejected rather than
        // returning an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> cr.query(
                Uri.parse("content://com.almero.dualwindow.settings/other"), null, null, null, null));
    }

    @Test
    public void pathKeyIsJoinedToSelectionAndNotifyFollowsTheParameter() {
        long settings = insert("Settings", "com.android.settings");
        long calculator = insert("Calculator", "com.android.calculator2");
        // The path selects Settings while the selection asks for Calculator; both must hold, so no
        // row matches and the count is 0.
        assertEquals(0, cr.update(DockFavorites.getContentUri(settings, false), title("x"), "_id=?",
                new String[] {String.valueOf(calculator)}));
        assertEquals(0, cr.delete(DockFavorites.getContentUri("com.android.settings", false), "title=?",
                new String[] {"Calculator"}));
        // Neither the update nor the delete touched a row, so both titles are unchanged and in
        // insert order.
        assertEquals("Settings,Calculator", titles(DockFavorites.CONTENT_URI));

        // Earlier inserts and updates may already have notified, so the list is cleared and only
        // the next two updates count.
        Shadows.shadowOf(cr).getNotifiedUris().clear();
        cr.update(DockFavorites.getContentUri(settings, false), title("Settings"), null, null);
        // Built with notify false, the update sends no notification.
        assertEquals(0, Shadows.shadowOf(cr).getNotifiedUris().size());
        Uri notifying = DockFavorites.getContentUri(settings, true);
        cr.update(notifying, title("Settings"), null, null);
        // With notify true, the notification carries exactly the URI that was updated.
        assertEquals(notifying, Shadows.shadowOf(cr).getNotifiedUris().get(0).uri);
    }
}
