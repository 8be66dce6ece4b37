/*
 * Drives the running service under Robolectric. The dock is opened by broadcast, and touches are
 * fed straight to the drag window's root in screen coordinates, as the window system would deliver
 * them. Taps, long presses and moves go through DragLayer to DockDragController. Each outcome is
 * read back from the activity the shadow application recorded as started, with its zone extra, or
 * from the drag layer's state and children.
 */
package com.almero.dualwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.almero.dualwindow.editmode.EditmodeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The dock bar and its drag, through the service as StartDualWindow starts it. */
@RunWith(RobolectricTestRunner.class)
public class DockBarTest {
    private DualMenuManagerService service;
    private ShadowApplication app;

    @Before
    public void start() {
        // Each test installs the start apps and starts the service anew before it runs.
        StartDualWindow.installStartApps();
        service = StartDualWindow.startService().get();
        // The shadow records started activities; getNextStartedActivity pops them one at a time.
        app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    private void openDock() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DualWindowAction.ACTION_MULTI_WINDOW_DOCK_BAR_OPEN));
        // Idling the main looper for a second runs the broadcast and whatever it posts in that
        // time before the test looks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View item(String title) {
        return StartDualWindow.itemTitled(service.getDockBar(), title);
    }

    private static int[] centre(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        // Integer halves, so the centre may be up to a pixel off; asserts that use it allow a
        // delta of 1.
        return new int[] {loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    /** Sends a touch at screen point (x, y) to the drag window's root, as the window would. */
    private void touch(int action, int x, int y) {
        DragLayer root = service.getDragLayer();
        int[] loc = new int[2];
        root.getLocationOnScreen(loc);
        long now = SystemClock.uptimeMillis();
        // obtain takes (x, y) as the screen point; setLocation then rewrites the local coordinates
        // relative to the root's position.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        ev.setLocation(x - loc[0], y - loc[1]);
        root.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private void tap(View v) {
        int[] c = centre(v);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        StartDualWindow.idle();
    }

    /** Long-presses v: the drag starts, the drag window covers the screen. */
    private void press(View v) {
        int[] c = centre(v);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // Waits past the long-press timeout, with 100 ms of margin, so the press becomes a drag.
        Shadows.shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        StartDualWindow.idle();
    }

    /** Moves to screen point (x, y) and ends there with action (UP or CANCEL). */
    private void moveAndEnd(int x, int y, int action) {
        touch(MotionEvent.ACTION_MOVE, x, y);
        StartDualWindow.idle();
        touch(action, x, y);
        StartDualWindow.idle();
    }

    private void nextStarted(String packageName, int zone) {
        Intent started = app.getNextStartedActivity();
        assertEquals(packageName, started.getComponent().getPackageName());
        // Defaulting to -1 makes a missing zone extra fail the comparison.
        assertEquals(zone, started.getIntExtra(DualWindowAction.MULTI_WINDOW_TYPE, -1));
    }

    @Test
    public void dockShowsInstalledListedAppsThenEditItem() {
        DockBar dock = service.getDockBar();
        assertEquals(3, dock.getChildCount());
        TextView first = (TextView) dock.getChildAt(0);
        TextView second = (TextView) dock.getChildAt(1);
        assertTrue(((DockItemInfo) first.getTag()).getPosition() < ((DockItemInfo) second.getTag()).getPosition());
        // Titles are compared as a set, since their order is already checked through positions
        // just above.
        assertEquals(new HashSet<String>(Arrays.asList("Calculator", "Settings")),
                new HashSet<String>(Arrays.asList(first.getText().toString(), second.getText().toString())));
        // Index 1 of getCompoundDrawables is the top drawable: the icon sits above the title.
        assertTrue(first.getCompoundDrawables()[1] != null);
        TextView edit = (TextView) dock.getChildAt(2);
        assertEquals("Edit", edit.getText().toString());
        assertTrue(((DockItemInfo) edit.getTag()).isEditmodeIcon);
        assertTrue(edit.getCompoundDrawables()[1] != null);
    }

    @Test
    public void tapStartsAppOppositeFocusAndClosesDock() {
        // The app starts in the zone opposite the focused one, so focus 1 gives zone 2 and focus 2
        // gives zone 1, and the dock closes after each tap.
        StartDualWindow.FRAMEWORK.focusZone = 1;
        openDock();
        assertEquals(DragLayer.DragLayerState.STATE_DOCK_OPENED, service.getDragLayer().getLayerState());
        tap(item("Settings"));
        nextStarted("com.android.settings", 2);
        assertEquals(DragLayer.DragLayerState.STATE_DOCK_CLOSED, service.getDragLayer().getLayerState());

        StartDualWindow.FRAMEWORK.focusZone = 2;
        openDock();
        tap(item("Calculator"));
        nextStarted("com.android.calculator2", 1);
        assertEquals(DragLayer.DragLayerState.STATE_DOCK_CLOSED, service.getDragLayer().getLayerState());
    }

    /** Zone 1 is the top half in portrait, the left half in landscape; the dock is elsewhere. */
    private void dragIntoZonesAndBack(int[] zone1, int[] zone2) {
        openDock();
        press(item("Settings"));
        // A drop inside a zone starts the dragged app in that zone.
        moveAndEnd(zone1[0], zone1[1], MotionEvent.ACTION_UP);
        nextStarted("com.android.settings", 1);
        openDock();
        press(item("Calculator"));
        moveAndEnd(zone2[0], zone2[1], MotionEvent.ACTION_UP);
        nextStarted("com.android.calculator2", 2);

        openDock();
        press(item("Settings"));
        int[] onDock = centre(item("Calculator"));
        // Dropping back on the dock starts nothing and leaves the dock open.
        moveAndEnd(onDock[0], onDock[1], MotionEvent.ACTION_UP);
        assertNull(app.getNextStartedActivity());
        assertEquals(DragLayer.DragLayerState.STATE_DOCK_OPENED, service.getDragLayer().getLayerState());
    }

    @Test
    public void dragIntoZonesInPortrait() {
        // 60 and 410 fall in the top and bottom halves of the portrait screen, with the same x.
        dragIntoZonesAndBack(new int[] {80, 60}, new int[] {80, 410});
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void dragIntoZonesInLandscape() {
        // On the 470 by 320 screen, x 60 and 410 fall in the left and right halves.
        dragIntoZonesAndBack(new int[] {60, 80}, new int[] {410, 80});
    }

    @Test
    public void editItemOpensEditmode() {
        openDock();
        tap(item("Edit"));
        Intent started = app.getNextStartedActivity();
        assertEquals(EditmodeActivity.class.getName(), started.getComponent().getClassName());
        // Starting an activity from the service's context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void tapWithFocusZoneNoneOrUnknown() {
        // Focus 0 behaves like zone 1 focused and starts in zone 2; an unknown 3 falls back to
        // MULTI_WINDOW_LAUNCH_TYPE_CLICK as the zone extra.
        StartDualWindow.FRAMEWORK.focusZone = 0;
        openDock();
        tap(item("Settings"));
        nextStarted("com.android.settings", 2);
        StartDualWindow.FRAMEWORK.focusZone = 3;
        openDock();
        tap(item("Settings"));
        nextStarted("com.android.settings", DualWindowAction.MULTI_WINDOW_LAUNCH_TYPE_CLICK);
    }

    @Test
    public void dragViewFollowsFingerAndCancelStartsNothing() {
        openDock();
        press(item("Settings"));
        assertEquals(View.VISIBLE, service.getGuide1Layer().getVisibility());
        assertEquals(View.VISIBLE, service.getGuide2Layer().getVisibility());
        touch(MotionEvent.ACTION_MOVE, 80, 60);
        StartDualWindow.idle();
        DragLayer layer = service.getDragLayer();
        // The drag view is added last, so it is the drag layer's top child.
        View dragView = layer.getChildAt(layer.getChildCount() - 1);
        assertTrue(dragView instanceof DragView);
        int[] c = centre(dragView);
        int dy = service.getResources().getDimensionPixelSize(R.dimen.dw_drag_view_offset_y);
        // Its centre sits at the finger in x and dw_drag_view_offset_y below it in y, within a
        // pixel.
        assertEquals(80, c[0], 1);
        assertEquals(60 + dy, c[1], 1);
        touch(MotionEvent.ACTION_CANCEL, 80, 60);
        StartDualWindow.idle();
        // CANCEL removes the drag view, hides the guides and starts nothing.
        assertTrue(!(layer.getChildAt(layer.getChildCount() - 1) instanceof DragView));
        assertTrue(service.getGuide1Layer().getVisibility() != View.VISIBLE);
        assertNull(app.getNextStartedActivity());
    }

    /** Ten apps overflow the dock: held at one end, it scrolls a cell each delay; at the other, back. */
    private void dragScrollsDockAtItsEnds() {
        ArrayList<DockItemInfo> items = new ArrayList<DockItemInfo>();
        for (int i = 0; i < 10; i++) {
            DockItemInfo info = new DockItemInfo();
            info.mTitle = "App" + i;
            // Tiny bitmaps are enough; ten cells are meant to overflow the scroll view in either
            // orientation.
            info.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            items.add(info);
        }
        service.getDockBar().bindItems(items);
        openDock();
        press(item("App0"));
        View scroll = (View) service.getDockBar().getParent();
        int[] loc = new int[2];
        scroll.getLocationOnScreen(loc);
        // A row scrolls along x and a column along y; the touch points sit 2 px inside the scroll
        // view's far and near ends, centred across it.
        boolean row = scroll.getWidth() > scroll.getHeight();
        int[] end = row ? new int[] {loc[0] + scroll.getWidth() - 2, loc[1] + scroll.getHeight() / 2}
                : new int[] {loc[0] + scroll.getWidth() / 2, loc[1] + scroll.getHeight() - 2};
        int[] start = row ? new int[] {loc[0] + 2, end[1]} : new int[] {end[0], loc[1] + 2};
        touch(MotionEvent.ACTION_MOVE, end[0], end[1]);
        // Two delays plus margin should scroll more than one cell height; adding scrollX and
        // scrollY covers either axis, since only one of them moves.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DragScroller.defaultScrollDelayTime * 2 + 100));
        int scrolled = scroll.getScrollX() + scroll.getScrollY();
        assertTrue(scrolled > service.getResources().getDimensionPixelSize(R.dimen.dockbar_cell_height));
        touch(MotionEvent.ACTION_MOVE, start[0], start[1]);
        // Holding at the near end for one delay scrolls back.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DragScroller.defaultScrollDelayTime + 100));
        assertTrue(scroll.getScrollX() + scroll.getScrollY() < scrolled);
        touch(MotionEvent.ACTION_UP, start[0], start[1]);
        StartDualWindow.idle();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void dragScrollsColumnInPortrait() {
        dragScrollsDockAtItsEnds();
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void dragScrollsRowInLandscape() {
        dragScrollsDockAtItsEnds();
    }
}
