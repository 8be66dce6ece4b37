/*
 * Checks the dock model end to end: rows in the DockFavorites provider, the model's showing and
 * hidden lists, and the views the service binds into the DockBar. The inputs are package and boot
 * broadcasts, state updates through the provider and content-change notifications.
 * StartDualWindow.idle lets the posted work finish before each assertion, and the worker looper
 * can be idled on its own to separate loading from binding.
 */
package com.almero.dualwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dock's data through the service, the broadcasts and the provider, as the host runs them. */
@RunWith(RobolectricTestRunner.class)
public class DockModelTest {
    private final DockApplication app = (DockApplication) RuntimeEnvironment.getApplication();

    /** The start example: the framework, Settings and Calculator installed, the service started. */
    private DualMenuManagerService start() {
        StartDualWindow.installStartApps();
        return StartDualWindow.startService().get();
    }

    private void send(String action, String packageName) {
        // Package broadcasts carry the package as a package: URI; boot and secret-mode broadcasts
        // pass null and carry no data.
        app.sendBroadcast(new Intent(action, packageName == null ? null : Uri.parse("package:" + packageName)));
        StartDualWindow.idle();
    }

    /** The provider's rows by position, as "title@position". */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Sorted by position; try-with-resources closes the cursor when done.
        try (Cursor c = app.getContentResolver().query(DockFavorites.CONTENT_URI, null, null, null, "position")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("title")) + "@" + c.getInt(c.getColumnIndex("position")));
            }
        }
        return rows;
    }

    private static List<String> titles(List<DockItemInfo> items) {
        List<String> titles = new ArrayList<String>();
        for (DockItemInfo item : items) titles.add(item.getTitle());
        return titles;
    }

    private void setState(String packageName, int state) {
        ContentValues values = new ContentValues();
        values.put(DockFavorites.STATE, state);
        // Changes only the STATE column of that package's row.
        app.getContentResolver().update(DockFavorites.getContentUri(packageName, false), values, null, null);
    }

    /** The dock shows one TextView with title and icon per app, in this order, then the edit item. */
    private static void assertDock(DualMenuManagerService service, String... titles) {
        DockBar dock = service.getDockBar();
        // One more child than titles, for the edit item at the end.
        assertEquals(titles.length + 1, dock.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView item = (TextView) dock.getChildAt(i);
            assertEquals(titles[i], item.getText().toString());
            boolean icon = false;
            // Any of the four compound drawables counts as the icon.
            for (Drawable d : item.getCompoundDrawables()) icon |= d != null;
            assertTrue(titles[i] + " has an icon", icon);
        }
    }

    @Test
    public void twoInstalledListedAppsAreDockedInPositionOrder() {
        DualMenuManagerService service = start();
        // Settings at 2 comes before Calculator at 3, so the lists follow positions rather than
        // alphabetical titles, which would put Calculator first.
        assertEquals(Arrays.asList("Settings@2", "Calculator@3"), rows());
        List<DockItemInfo> showing = app.getModel().getShowingAppList();
        assertEquals(Arrays.asList("Settings", "Calculator"), titles(showing));
        for (DockItemInfo item : showing) {
            // Both apps resolve, so each carries its own icon rather than the fallback.
            assertNotNull(item.getIcon(null));
            assertFalse(item.usingFallbackIcon);
        }
        assertDock(service, "Settings", "Calculator");
    }

    @Test
    public void packageAddedAndRemovedChangeRowsAndDock() {
        DualMenuManagerService service = start();
        StartDualWindow.installApp("com.android.email", "com.android.email.activity.Welcome", "Email");
        send(Intent.ACTION_PACKAGE_ADDED, "com.android.email");
        // Email takes position 1 and goes first.
        assertEquals(Arrays.asList("Email@1", "Settings@2", "Calculator@3"), rows());
        assertEquals(Arrays.asList("Email", "Settings", "Calculator"), titles(app.getModel().getShowingAppList()));

        Shadows.shadowOf(app.getPackageManager()).removePackage("com.android.settings");
        send(Intent.ACTION_PACKAGE_REMOVED, "com.android.settings");
        // Removing Settings deletes its row while Calculator keeps position 3, so positions are
        // not renumbered.
        assertEquals(Arrays.asList("Email@1", "Calculator@3"), rows());
        assertEquals(Arrays.asList("Email", "Calculator"), titles(app.getModel().getShowingAppList()));
        assertDock(service, "Email", "Calculator");
    }

    @Test
    public void bootHandsTheSupportListToTheFramework() {
        StartDualWindow.registerFramework();
        // Emptied first, so the list asserted below is only what the boot broadcast handed over,
        // in that order.
        StartDualWindow.FRAMEWORK.supportAppList = new ArrayList<String>();
        send(Intent.ACTION_BOOT_COMPLETED, null);
        assertEquals(Arrays.asList("com.android.browser", "com.android.email", "com.android.settings",
                "com.android.calculator2", "com.android.gallery3d"), StartDualWindow.FRAMEWORK.supportAppList);
    }

    @Test
    public void secretModeBroadcastAndSecretAppsChangeReload() {
        start();
        DockModel model = app.getModel();
        setState("com.android.calculator2", DockFavorites.STATE_HIDDEN);
        // The secret-mode broadcast triggers the reload that picks up the hidden state.
        send(DockApplication.KEYGUARD_SECRET_MODE_INTENT, null);
        assertEquals(Arrays.asList("Settings"), titles(model.getShowingAppList()));
        // A hidden app's row is kept, not added again.
        assertEquals(Arrays.asList("Calculator"), titles(model.getHiddenAppList()));
        assertEquals(2, rows().size());

        setState("com.android.calculator2", DockFavorites.STATE_SHOWING);
        // A change notified on the secret-apps settings URI reloads the model too, bringing
        // Calculator back.
        app.getContentResolver().notifyChange(Uri.parse(DockApplication.SETTING_SECRET_APPS_URI), null);
        StartDualWindow.idle();
        assertEquals(Arrays.asList("Settings", "Calculator"), titles(model.getShowingAppList()));
    }

    @Test
    public void reloadWithoutPackageChangeKeepsRemovedAppWithDefaultIcon() {
        start();
        // No PACKAGE_REMOVED broadcast follows, so the row stays, and the reload keeps Calculator
        // listed but with the fallback icon.
        Shadows.shadowOf(app.getPackageManager()).removePackage("com.android.calculator2");
        app.getModel().forceReload();
        StartDualWindow.idle();
        List<DockItemInfo> showing = app.getModel().getShowingAppList();
        assertEquals(Arrays.asList("Settings", "Calculator"), titles(showing));
        assertFalse(showing.get(0).usingFallbackIcon);
        assertTrue(showing.get(1).usingFallbackIcon);
    }

    @Test
    public void editScreenIsRefreshedOnlyWhileSet() {
        start();
        final List<List<String>> refreshed = new ArrayList<List<String>>();
        DockModel.EditmodeCallbacks screen = new DockModel.EditmodeCallbacks() {
            // Each refresh adds two entries: the showing titles, then the hidden ones.
            public void refreshScreen(ArrayList<DockItemInfo> showing, ArrayList<DockItemInfo> hidden) {
                refreshed.add(titles(showing));
                refreshed.add(titles(hidden));
            }
            public void finishScreen() {}
        };
        DockModel model = app.getModel();
        model.setEditmodeScreen(screen);
        setState("com.android.settings", DockFavorites.STATE_HIDDEN);
        model.forceReload();
        StartDualWindow.idle();
        // One refresh, with Settings moved to the hidden list.
        assertEquals(Arrays.asList(Arrays.asList("Calculator"), Arrays.asList("Settings")), refreshed);

        model.setEditmodeScreen(null);
        model.forceReload();
        StartDualWindow.idle();
        // Still 2: with the screen cleared, the second reload refreshes nothing.
        assertEquals(2, refreshed.size());
    }

    @Test
    public void stoppedLoadAndDroppedBindsChangeNothing() {
        start();
        DockModel model = app.getModel();
        setState("com.android.settings", DockFavorites.STATE_HIDDEN);
        model.forceReload();
        // stopLoader right after forceReload, before anything is idled, leaves the lists
        // unchanged, so Settings still shows although it is marked hidden.
        model.stopLoader();
        StartDualWindow.idle();
        assertEquals(Arrays.asList("Settings", "Calculator"), titles(model.getShowingAppList()));

        model.forceReload();
        // Only the worker looper is idled, so loading finishes while its binds wait on the main
        // looper; unbinding then drops them and the lists stay as they were.
        Shadows.shadowOf(DockModel.sWorkerThread.getLooper()).idle();
        model.unbindItemInfosAndClearQueuedBindRunnables();
        StartDualWindow.idle();
        assertEquals(Arrays.asList("Settings", "Calculator"), titles(model.getShowingAppList()));
    }
}
