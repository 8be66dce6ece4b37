/*
 * Drives the edit screen end to end: enter installs apps, starts DualMenuManagerService, clicks
 * the dock bar's last child and builds EditmodeActivity from the intent that click started. Items
 * are then moved with drop, which sends the drag framework's start, drop and end events straight
 * to a target view. Each test checks both the grids' titles and the rows written back to the
 * provider. The service and screen fields are set by enter, so grid, item and every assertion on
 * the screen need enter to run first.
 */
package com.almero.dualwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;


import com.almero.dualwindow.editmode.EditmodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The edit screen entered from a running service, its grids driven by the drag events they get. */
@RunWith(RobolectricTestRunner.class)
public class EditmodeTest {
    private final DockApplication app = (DockApplication) RuntimeEnvironment.getApplication();
    private DualMenuManagerService service;
    /**
     * Set by enter; grid and item read the live activity from it.
     */
    private ActivityController<EditmodeActivity> screen;

    /** Installs the apps, starts the service and opens the edit screen from the dock's edit item. */
    private EditmodeActivity enter(String... apps) {
        for (String app : apps) {
            // Each entry has the form package/class/title; one with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = app.split("/");
            StartDualWindow.installApp(parts[0], parts[1], parts[2]);
        }
        service = StartDualWindow.startService().get();
        DockBar dock = service.getDockBar();
        // The last child of the dock bar is the item that opens the edit screen; its click only
        // records an intent, which the next line consumes.
        dock.getChildAt(dock.getChildCount() - 1).performClick();
        screen = Robolectric.buildActivity(EditmodeActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup();
        // Lets work posted during setup run, so the grids are filled before the caller reads them.
        StartDualWindow.idle();
        return screen.get();
    }

    private static final String[] THREE = {
            "com.android.settings/com.android.settings.Settings/Settings",
            "com.android.calculator2/com.android.calculator2.Calculator/Calculator",
            "com.android.email/com.android.email.activity.Welcome/Email"};

    private GridLayout grid(int id) {
        return (GridLayout) screen.get().findViewById(id);
    }

    private static List<String> titles(ViewGroup items) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child must be a TextView or the cast throws; this holds for the grids and, in
            // the test that leaves edit mode, for the dock bar too.
            titles.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private View item(int gridId, String title) {
        return StartDualWindow.itemTitled(grid(gridId), title);
    }

    /** Drops the dragged view on the target (off its children), as the drag framework delivers it. */
    private static void drop(View dragged, View target) {
        // The point -1,-1 lies outside every child, so the target itself handles the events, in
        // the order the framework sends them: started, drop, ended.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(-1).setY(-1)
                    .setLocalState(dragged).build());
        }
        // Lets the grid and provider updates posted by the drop finish before anything is
        // asserted.
        StartDualWindow.idle();
    }

    /** The provider's rows as "title:state:position", by state then position. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Sorting by state descending puts showing rows (state 1) before hidden ones (state 0),
        // each group ordered by position.
        try (Cursor c = app.getContentResolver().query(DockFavorites.CONTENT_URI, null, null, null,
                "state DESC, position")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("title")) + ":" + c.getInt(c.getColumnIndex("state"))
                        + ":" + c.getInt(c.getColumnIndex("position")));
            }
        }
        return rows;
    }

    @Test
    public void showsShowingByPositionAndHiddenByTitleWhileTheDockHides() {
        enter(THREE);
        // The showing grid follows stored positions rather than insert order; the hidden grid
        // starts empty, so its empty panel shows, and the dock's drag layer is hidden while
        // editing.
        assertEquals(List.of("Email", "Settings", "Calculator"), titles(grid(R.id.editmode_gridlayout_showing)));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.editmode_empty_panel_hidden).getVisibility());
        assertEquals(View.GONE, service.getDragLayer().getVisibility());
        assertTrue(app.getEditmodeState());

        // Dropping on the hidden guide panel and dropping on the hidden grid itself both hide the
        // app.
        drop(item(R.id.editmode_gridlayout_showing, "Settings"), screen.get().findViewById(R.id.editmode_hidden_guide_panel));
        drop(item(R.id.editmode_gridlayout_showing, "Email"), grid(R.id.editmode_gridlayout_hidden));
        assertEquals(List.of("Calculator"), titles(grid(R.id.editmode_gridlayout_showing)));
        // The hidden grid lists Email before Settings whatever the order they were hidden in, and
        // its empty panel turns INVISIBLE rather than GONE.
        assertEquals(List.of("Email", "Settings"), titles(grid(R.id.editmode_gridlayout_hidden)));
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.editmode_empty_panel_hidden).getVisibility());
    }

    @Test
    public void dragWithinShowingGridWritesTheNewOrder() {
        enter(THREE);
        // Calculator dropped on Email takes Email's slot at index 0 and the rest shift right, so
        // the positions are rewritten as 0, 1, 2.
        drop(item(R.id.editmode_gridlayout_showing, "Calculator"), item(R.id.editmode_gridlayout_showing, "Email"));
        assertEquals(List.of("Calculator", "Email", "Settings"), titles(grid(R.id.editmode_gridlayout_showing)));
        assertEquals(List.of("Calculator:1:0", "Email:1:1", "Settings:1:2"), rows());
    }

    @Test
    public void hideAndShowAgainThroughBothGrids() {
        enter(THREE);
        // A showing app dropped on the hidden guide panel, then one on a hidden item: hidden, once each.
        drop(item(R.id.editmode_gridlayout_showing, "Settings"), screen.get().findViewById(R.id.editmode_hidden_guide_panel));
        drop(item(R.id.editmode_gridlayout_showing, "Calculator"), item(R.id.editmode_gridlayout_hidden, "Settings"));
        assertEquals(List.of("Calculator", "Settings"), titles(grid(R.id.editmode_gridlayout_hidden)));
        // The hidden rows carry their own positions, 0 and 1, matching the hidden grid's order,
        // and the one showing row is renumbered to 0.
        assertEquals(List.of("Email:1:0", "Calculator:0:0", "Settings:0:1"), rows());

        // A hidden app dropped on the showing grid goes last, one dropped on a showing item takes its place.
        drop(item(R.id.editmode_gridlayout_hidden, "Settings"), grid(R.id.editmode_gridlayout_showing));
        drop(item(R.id.editmode_gridlayout_hidden, "Calculator"), item(R.id.editmode_gridlayout_showing, "Email"));
        assertEquals(List.of("Calculator", "Email", "Settings"), titles(grid(R.id.editmode_gridlayout_showing)));
        // With the hidden grid empty again, its empty panel comes back to VISIBLE.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.editmode_empty_panel_hidden).getVisibility());
        assertEquals(List.of("Calculator:1:0", "Email:1:1", "Settings:1:2"), rows());
    }

    @Test
    public void leavingShowsTheDockWithTheNewOrder() {
        enter(THREE);
        drop(item(R.id.editmode_gridlayout_showing, "Email"), screen.get().findViewById(R.id.editmode_hidden_guide_panel));
        drop(item(R.id.editmode_gridlayout_showing, "Calculator"), item(R.id.editmode_gridlayout_showing, "Settings"));
        // Destroying the activity is what ends edit mode: the drag layer reappears and the edit
        // state flag clears.
        screen.pause().stop().destroy();
        StartDualWindow.idle();
        assertEquals(View.VISIBLE, service.getDragLayer().getVisibility());
        assertFalse(app.getEditmodeState());
        List<String> dock = titles(service.getDockBar());
        // The last dock child is the edit item, so it is cut off; Email was hidden, and Calculator
        // took Settings' place.
        assertEquals(List.of("Calculator", "Settings"), dock.subList(0, dock.size() - 1));
    }

    @Test
    public void scrollZonesShowPastTenAppsAndScrollOnHover() {
        String[] apps = new String[11];
        for (int i = 0; i < apps.length; i++) {
            // Eleven apps, one more than the ten the scroll zones need, are also stored as showing
            // rows with positions 0 to 10 so they all land in the showing grid.
            apps[i] = "app.n" + i + "/app.n" + i + ".Main/App " + i;
            ContentValues values = new ContentValues();
            values.put(DockFavorites.TITLE, "App " + i);
            // The stored intent names the same component as the installed app, written out with
            // toUri(0).
            values.put(DockFavorites.INTENT, new Intent().setClassName("app.n" + i, "app.n" + i + ".Main").toUri(0));
            values.put(DockFavorites.PACKAGE, "app.n" + i);
            values.put(DockFavorites.CLASSNAME, "app.n" + i + ".Main");
            values.put(DockFavorites.POSITION, i);
            values.put(DockFavorites.STATE, DockFavorites.STATE_SHOWING);
            app.getContentResolver().insert(DockFavorites.CONTENT_URI, values);
        }
        enter(apps);
        View down = screen.get().findViewById(R.id.editmode_scroll_detect_down);
        assertEquals(View.VISIBLE, down.getVisibility());
        ScrollView scroll = (ScrollView) screen.get().findViewById(R.id.editmode_scroll_showing);
        for (int i = 0; i < 6; i++) {
            // Six location events over the down zone; the scroll is posted, so the one-second idle
            // below lets it run, and any positive scrollY passes.
            down.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).build());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scroll.getScrollY() > 0);
    }
}
