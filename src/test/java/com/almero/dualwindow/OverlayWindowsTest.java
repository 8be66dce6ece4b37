/*
 * Checks the service's three overlay windows (the drag layer holding the dock, the split bar and a
 * ScreenDetect) as Robolectric's window manager records them. Tests drive them with broadcasts
 * sent through send, touches delivered straight to the split bar and direct DragLayer calls. The
 * service starts in @Before and is destroyed in @After, unless a test has already destroyed it and
 * cleared the controller. Calls made toward the multi-window framework land on the object held in
 * DualWindowAction.mMultiWindowManager, whose recorded fields the tests read. Positions are
 * checked as offsets from 235, the middle of the screen's longer side.
 */
package com.almero.dualwindow;

import static com.almero.dualwindow.DualWindowAction.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.almero.multiwindow.MultiWindowManagerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The overlay windows, on a 320x470 px mdpi screen (longer side 470, middle 235): handle 24x96
 * (96x24 in landscape), split bar 8 px (40 expanded), windows at least 80 px, status bar 25 px.
 * The split is kept for the process, so the tests read it rather than assume the middle.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayWindowsTest {
    private static final DragLayer.DragLayerState DOCK_OPENED = DragLayer.DragLayerState.STATE_DOCK_OPENED;
    private static final DragLayer.DragLayerState DOCK_CLOSED = DragLayer.DragLayerState.STATE_DOCK_CLOSED;
    private ServiceController<DualMenuManagerService> mController;
    private DualMenuManagerService mService;
    private MultiWindowManagerStandIn mFramework;

    @Before
    public void startService() {
        mController = StartDualWindow.startService();
        mService = mController.get();
        // The framework object lives in a static field of DualWindowAction, so what it records can
        // carry over from earlier tests in the process.
        mFramework = (MultiWindowManagerStandIn) DualWindowAction.mMultiWindowManager;
    }

    @After
    public void stopService() {
        // Tests that destroy the service themselves set the controller to null so it is not
        // destroyed twice.
        if (mController != null) mController.destroy();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
        List<View> ours = new ArrayList<View>();
        for (View v : ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews()) {
            // Base application windows are skipped so only the service's overlays are counted, in
            // the order they were added.
            if (lp(v).type != LayoutParams.TYPE_BASE_APPLICATION) ours.add(v);
        }
        return ours;
    }

    private static LayoutParams lp(View window) {
        return (LayoutParams) window.getLayoutParams();
    }

    private static int[] frame(View window) {
        LayoutParams lp = lp(window);
        // The order width, height, x, y is the order every frame assertion uses.
        return new int[] {lp.width, lp.height, lp.x, lp.y};
    }

    private static int bg(View v) {
        // Gives the resource id the view's background drawable was created from, so backgrounds
        // can be compared by id.
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void send(String action, int zone) {
        mService.sendBroadcast(new Intent(action).putExtra(EXTRA_MULTI_WINDOW_WINDOW_ZONE, zone));
        // The zone extra rides on every action, and idling lets the receiver handle the broadcast
        // before the caller checks anything.
        StartDualWindow.idle();
    }

    private static void touch(View v, int action, int x, int y) {
        // Calls onTouchEvent directly with down and event time 0, so touch dispatch and listeners
        // are bypassed.
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the split bar from one screen point to another, then lets its posted work run. */
    private static void drag(SplitBar bar, int x0, int y0, int x1, int y1) {
        touch(bar, MotionEvent.ACTION_DOWN, x0, y0);
        touch(bar, MotionEvent.ACTION_MOVE, x1, y1);
        touch(bar, MotionEvent.ACTION_UP, x1, y1);
        // The 200 ms idle lets the work the split bar posts on release run before the caller reads
        // its position.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private View content() {
        // The dock's content view, GONE while the dock is closed and VISIBLE once it opens.
        return mService.getDragLayer().mSlidingDrawer.findViewById(R.id.content);
    }

    @Test
    public void startAddsThreeWindowsWithTheDockClosedAtTheSplitAndTheSplitBarHidden() {
        List<View> windows = windows();
        assertEquals(3, windows.size());
        DragLayer layer = mService.getDragLayer();
        assertEquals(layer, windows.get(0));
        assertEquals(mService.getSplitBar(), windows.get(1));
        assertTrue(windows.get(2) instanceof ScreenDetect);
        assertEquals(DOCK_CLOSED, layer.getLayerState());
        assertEquals(View.GONE, content().getVisibility());
        // Closed, the layer is just the 24x96 handle at x 0, with y at split - 235 + 10; for a
        // split at the middle, 235, that gives y 10.
        assertArrayEquals(new int[] {24, 96, 0, layer.getSplitPositionY() - 235 + 10}, frame(layer));
        // The split bar sits 25 px lower than the split; at the middle its y is 25.
        assertEquals(layer.getSplitPositionY() - 235 + 25, lp(mService.getSplitBar()).y);
        assertEquals(View.GONE, mService.getSplitBar().getVisibility());
    }

    @Test
    public void handleAndBroadcastsOpenCloseShowAndHideTheDock() {
        DragLayer layer = mService.getDragLayer();
        layer.mSlidingDrawer.findViewById(R.id.slide_button).performClick();
        assertEquals(DOCK_OPENED, layer.getLayerState());
        assertEquals(View.VISIBLE, content().getVisibility());
        // Opening stretches the layer to wrap_content by match_parent at 0,0.
        assertArrayEquals(new int[] {LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0, 0}, frame(layer));

        send(ACTION_MULTI_WINDOW_DOCK_BAR_CLOSE, 0);
        assertEquals(DOCK_CLOSED, layer.getLayerState());
        // Closing returns the layer to the same handle frame as at start.
        assertArrayEquals(new int[] {24, 96, 0, layer.getSplitPositionY() - 235 + 10}, frame(layer));

        send(ACTION_MULTI_WINDOW_DOCK_BAR_OPEN, 0);
        assertEquals(DOCK_OPENED, layer.getLayerState());

        send(ACTION_MULTI_WINDOW_DOCK_BAR_HIDE, 0);
        // Hide and show change only the layer's visibility; the open state set just before is not
        // checked here.
        assertEquals(View.GONE, layer.getVisibility());
        send(ACTION_MULTI_WINDOW_DOCK_BAR_SHOW, 0);
        assertEquals(View.VISIBLE, layer.getVisibility());
    }

    @Test
    public void centerBarBroadcastsShowAndHideTheSplitBar() {
        send(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW, 0);
        assertEquals(View.VISIBLE, mService.getSplitBar().getVisibility());
        send(ACTION_MULTI_WINDOW_CENTER_BAR_HIDE, 0);
        assertEquals(View.GONE, mService.getSplitBar().getVisibility());
    }

    @Test
    public void splitBarButtonsReachTheFramework() {
        mFramework.killedZones.clear();
        int swaps = mFramework.swaps, killAlls = mFramework.killAlls;
        SplitBar bar = mService.getSplitBar();
        bar.findViewById(R.id.close_first).performClick();
        bar.findViewById(R.id.reverse).performClick();
        bar.findViewById(R.id.close02).performClick();
        bar.findViewById(R.id.close_second).performClick();
        // close_first and close_second kill zones 1 and 2, reverse counts a swap and close02
        // counts one kill-all; the counts are compared with their values before the clicks.
        assertEquals(Arrays.asList(1, 2), mFramework.killedZones);
        assertEquals(swaps + 1, mFramework.swaps);
        assertEquals(killAlls + 1, mFramework.killAlls);
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void draggingTheSplitBarMovesItToTheLimitTellsTheFrameworkAndMovesTheDock() {
        send(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW, 0);
        SplitBar bar = mService.getSplitBar();
        DragLayer layer = mService.getDragLayer();
        drag(bar, 100, 10, 380, 50); // now at 360 or more
        // A second drag 280 px further would pass the right edge, so the bar stops at 390, which
        // is 470 - 80; its x offset becomes 390 - 235 = 155.
        drag(bar, 100, 10, 380, 50); // 280 further: stops 80 px short of the right edge
        assertArrayEquals(new int[] {390 - 235, 0}, new int[] {lp(bar).x, lp(bar).y});
        int[] location = new int[2];
        bar.getLocationOnScreen(location);
        // The framework is told the bar's left edge on screen, not its layout offset.
        assertEquals(location[0], mFramework.separatorX);
        assertEquals(40, lp(bar).width);
        // While the bar is expanded to 40 px the dock's handle follows it, at 155 + 20 = 175.
        assertEquals(390 - 235 + 20, lp(layer).x);
        assertEquals(View.VISIBLE, layer.mSlidingDrawer.findViewById(R.id.slide_button).getVisibility());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Three idle seconds later the bar shrinks back to its normal 8 px.
        assertEquals(8, lp(bar).width);
    }

    @Test
    public void focusBroadcastSelectsTheSplitBarBackground() {
        SplitBar bar = mService.getSplitBar();
        send(ACTION_MULTI_WINDOW_NOTIFY_FOCUS_WINDOW, 1);
        // The window zone in the focus broadcast selects both the background type and its
        // drawable: zone 1 gives the _01 pair and zone 2 the _02 pair.
        assertEquals(SplitBar.SPLIT_BG_TYPE.SELECT_01, bar.getCurrentBgType());
        assertEquals(R.drawable.dual_windows_dock_light_nor_bg_01, bg(bar));
        send(ACTION_MULTI_WINDOW_NOTIFY_FOCUS_WINDOW, 2);
        assertEquals(SplitBar.SPLIT_BG_TYPE.SELECT_02, bar.getCurrentBgType());
        assertEquals(R.drawable.dual_windows_dock_light_nor_bg_02, bg(bar));
    }

    @Test
    public void fullScreenChangesMoveTheGuidesBelowTheStatusBarAndBack() {
        View detector = windows().get(2);
        ViewGroup.MarginLayoutParams guide1 = (ViewGroup.MarginLayoutParams) mService.getGuide1Layer().getLayoutParams();
        int split = mService.getDragLayer().getSplitPositionY();
        // The third window is the ScreenDetect; laying it out from y 25 tells the service the
        // status bar shows.
        detector.layout(0, 25, 1, 470); // the status bar shows
        assertEquals(25, guide1.topMargin);
        // Guide 1 starts below the status bar and its height shrinks by the same 25 px, so its
        // bottom stays on the split.
        assertEquals(split - 25, guide1.height);
        detector.layout(0, 0, 1, 470); // full screen
        assertEquals(0, guide1.topMargin);
        assertEquals(split, guide1.height);
    }

    @Test
    public void rotationRebuildsTheWindowsKeepingTheSplitAndTheOpenDock() {
        send(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW, 0);
        DragLayer old = mService.getDragLayer();
        // The target is 40 px from the current split toward the middle, so it stays inside the
        // limits; a split at 235 goes to 195.
        int split = old.getSplitPositionY() < 235 ? old.getSplitPositionY() + 40 : old.getSplitPositionY() - 40;
        drag(mService.getSplitBar(), 0, 200, 0, 200 + split - old.getSplitPositionY());
        send(ACTION_MULTI_WINDOW_DOCK_BAR_OPEN, 0);

        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        // The service is handed the configuration change directly after the qualifiers switch to
        // landscape.
        mService.onConfigurationChanged(mService.getResources().getConfiguration());
        StartDualWindow.idle();

        DragLayer layer = mService.getDragLayer();
        // Rotation replaces the drag layer with a new one but still adds exactly three windows.
        assertNotSame(old, layer);
        assertEquals(3, windows().size());
        assertTrue(layer.isLandscape());
        // The split value carries over from y in portrait to x in landscape, and the bar's x
        // becomes split - 235.
        assertEquals(split, layer.getSplitPositionX());
        assertEquals(split - 235, lp(mService.getSplitBar()).x);
        assertEquals(View.VISIBLE, mService.getSplitBar().getVisibility());
        assertEquals(DOCK_OPENED, layer.getLayerState());
        // The open dock keeps its state, and in landscape its layer spans the full width.
        assertEquals(LayoutParams.MATCH_PARENT, lp(layer).width);
        assertEquals(View.VISIBLE, content().getVisibility());
    }

    @Test
    public void endCommandStopsTheServiceRemovingItsWindowsAndEndingItsAnimations() {
        // With the choreographer paused, the opening animation stays on its first frame.
        ShadowChoreographer.setPaused(true); // frames wait for the clock, which stands still
        send(ACTION_MULTI_WINDOW_DOCK_BAR_OPEN, 0);
        View content = content();
        // The content is still offset by 72 px, so the destroy below has an animation in flight to
        // end.
        assertEquals(72f, content.getTranslationX(), 0f); // the dock is still sliding in
        // Set to false so that seeing it true after the destroy shows the service's teardown set
        // it.
        mFramework.framesInitialized = false;

        StartDualWindow.runMainActivity("end");
        // Robolectric records the stop request but does not destroy the service, so the controller
        // does it on the next line.
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(DualMenuManagerService.class.getName(), stopped.getComponent().getClassName());
        mController.destroy(); // what the system does on stopService
        mController = null;

        assertEquals(0, windows().size());
        // Tearing down ends the slide, leaving the content at translation 0.
        assertEquals(0f, content.getTranslationX(), 0f);
        assertTrue(mFramework.framesInitialized);
        assertReceiverUnregistered();
    }

    private static void assertReceiverUnregistered() {
        // Every receiver still registered with the application is checked; none may be the
        // service's MultiWindowReceiver.
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof DualWindowAction.MultiWindowReceiver);
        }
    }

    @Test
    public void endWithoutTheFrameworkServiceStillClearsTheSplitAndTheReceiver() {
        send(ACTION_MULTI_WINDOW_CENTER_BAR_SHOW, 0);
        // With no framework object, destroying the service must still clear the split state and
        // unregister the receiver without throwing.
        DualWindowAction.mMultiWindowManager = null; // the phone has no multi_window service
        mController.destroy();
        mController = null;
        assertFalse(DualWindowAction.isSplited());
        assertReceiverUnregistered();
    }

    /** A phone whose window manager lacks the dock's window type, 2301, and refuses that window. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class NoDockWindowType extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (((LayoutParams) params).type == 2301) throw new WindowManager.BadTokenException("type 2301");
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = NoDockWindowType.class)
    public void withoutTheDockWindowTypeRotationAddsNoWindowsAndTheServiceLives() {
        // With that type refused, the service starts with no overlay windows at all, not just
        // without the dock.
        assertEquals(0, windows().size());
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        mService.onConfigurationChanged(mService.getResources().getConfiguration());
        StartDualWindow.idle();
        assertEquals(0, windows().size());
        // A rotation also adds nothing and leaves no drag layer, and the service takes the failure
        // without throwing.
        assertNull(mService.getDragLayer());
    }

    @Test
    public void splitBarLimitsKeepEitherWindowAtLeast80PxAlongTheSplit() {
        DragLayer layer = mService.getDragLayer(); // portrait: the bar sits 25 px below the split
        // Along the 470 px side a split is a limit below 80 or above 390 (470 - 80): 79 and 391
        // are limits, 80 and 390 are not.
        assertTrue(layer.isLimit(0, 79));
        assertFalse(layer.isLimit(0, 80));
        assertFalse(layer.isLimit(0, 390));
        assertTrue(layer.isLimit(0, 391));
        // A bar offset past either end is clamped to the nearest allowed split, converted back to
        // the bar's offset: 80 - 235 + 25 = -130 and 390 - 235 + 25 = 180; x is forced to 0 in
        // portrait.
        assertArrayEquals(new int[] {0, 80 - 235 + 25}, layer.checkLmitedSplitBar(new int[] {7, -1000}));
        assertArrayEquals(new int[] {0, 390 - 235 + 25}, layer.checkLmitedSplitBar(new int[] {7, 1000}));
        // An offset of 25 is the bar for a split at the middle and already inside the limits, so
        // it passes unchanged.
        assertArrayEquals(new int[] {0, 25}, layer.checkLmitedSplitBar(new int[] {7, 25}));
    }

    @Test
    public void dockDragCoversTheScreenWithZonesSplitAtTheSplitThenGoesBack() {
        DragLayer layer = mService.getDragLayer();
        int split = layer.getSplitPositionY();
        int[] before = frame(layer);
        layer.onDragStart(mService.getDockBar(), null, DockDragController.DRAG_ACTION_MOVE);
        // During a drag the layer covers the whole screen: -1 is MATCH_PARENT for both width and
        // height, at 0,0.
        assertArrayEquals(new int[] {-1, -1, 0, 0}, frame(layer));
        View guide1 = mService.getGuide1Layer(), guide2 = mService.getGuide2Layer();
        assertEquals(View.VISIBLE, guide2.getVisibility());
        // A point just above the split falls in zone 1 and lights guide 1.
        assertEquals(1, layer.getDropZone(100, split - 1));
        assertEquals(R.drawable.dual_windows_dock_frame_active, bg(guide1));
        // The split itself belongs to zone 2, which lights guide 2 and turns guide 1 back to
        // inactive.
        assertEquals(2, layer.getDropZone(100, split));
        assertEquals(R.drawable.dual_windows_dock_frame_active, bg(guide2));
        assertEquals(R.drawable.dual_windows_dock_frame_inactive, bg(guide1));
        layer.onDragEnd();
        // Ending the drag restores the exact frame from before and hides the guides.
        assertArrayEquals(before, frame(layer));
        assertEquals(View.GONE, guide1.getVisibility());
    }
}
