/*
 * Drives the app under Robolectric the way the phone would: one shared FRAMEWORK binder is
 * registered under "multi_window", launcher apps go into the shadow package manager, and
 * MainActivity is set up with a command extra. The intent that MainActivity passes to startService
 * is then fed to buildService, so DualMenuManagerService is created and started as the system
 * would do it. The order is fixed: the service intent exists only after MainActivity has run, and
 * the windows and dock items are read only after idle() has drained the main looper and
 * DockModel's worker looper.
 */
package com.almero.dualwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.almero.multiwindow.IMultiWindowManager;
import com.almero.multiwindow.MultiWindowManagerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: plays the host's part, as the phone would. It registers the multi-window framework
 * stand-in, installs two of the apps that support_app_list names, launches MainActivity with
 * command=start, creates the service from the intent that MainActivity started, and prints the
 * windows that the service added and the titles that the dock shows.
 * Run: mvn -q test -Dtest=StartDualWindow
 */
@RunWith(RobolectricTestRunner.class)
public class StartDualWindow {
    /**
     * One instance shared by the test and the app: what the app sends is kept in its public
     * fields, and what the host sets there, such as focusZone, is what getFocusZone answers.
     */
    static final MultiWindowManagerStandIn FRAMEWORK = new MultiWindowManagerStandIn();

    /** Registers the framework stand-in; Robolectric's ServiceManager.addService does nothing. */
    static void registerFramework() {
        // Because FRAMEWORK is a local Stub that attached itself under its DESCRIPTOR, asInterface
        // on the binder looked up by this name hands back FRAMEWORK itself rather than null.
        ShadowServiceManager.addBinderService("multi_window", IMultiWindowManager.class, FRAMEWORK);
    }

    /** Installs an app with one launcher activity, as the package manager would list it. */
    static void installApp(String packageName, String className, String label) {
        Context context = RuntimeEnvironment.getApplication();
        // The label is set through nonLocalizedLabel on both the application and the activity so
        // that loadLabel returns it without any string resources in the package.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = className;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[] {activity};
        // Only this PackageInfo makes the package and its one activity known to the package
        // manager; calling installApp twice with the same package name installs it again.
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(packageName, className));
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher.getComponent());
    }

    /** Launches MainActivity with the command and returns the service intent that it started. */
    static Intent runMainActivity(String command) {
        // setup() runs the activity through create, start, resume and visible, so whatever
        // MainActivity does in those callbacks, including starting the service, has happened on
        // return.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                        .putExtra("command", command)).setup();
        // Takes the oldest startService intent still queued on the application and removes it from
        // that queue; it is null when MainActivity started no service.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return started;
    }

    /** Runs what is queued on the main thread and on the dock model's worker thread. */
    static void idle() {
        // Work run on one looper can post more work to the other, so both are drained in turns;
        // five rounds cover chains of up to five such hand-offs, and anything posted later stays
        // queued.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(DockModel.sWorkerThread.getLooper()).idle();
        }
    }

    /** The item of the dock or of an edit grid that shows this title. */
    static View itemTitled(ViewGroup items, String title) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child is cast to TextView, so a child of another type throws
            // ClassCastException; contentEquals compares the characters, so styled text still
            // matches, and with duplicate titles the first item wins.
            if (title.contentEquals(((TextView) items.getChildAt(i)).getText())) return items.getChildAt(i);
        }
        // Reaching here means no child showed the title, which fails the calling test.
        throw new AssertionError("no item " + title);
    }

    /** Installs the two listed apps that the start example installs: Settings and Calculator. */
    static void installStartApps() {
        installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        installApp("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
    }

    /**
     * Registers the framework stand-in, launches MainActivity with command=start and creates the
     * service from the intent that it started, as the system would.
     */
    static ServiceController<DualMenuManagerService> startService() {
        registerFramework();
        Intent serviceIntent = runMainActivity("start");
        System.out.println("MainActivity started: " + serviceIntent);
        // create() then startCommand(0, 1) gives onCreate followed by onStartCommand with no flags
        // and start id 1, the order and values of a first start.
        ServiceController<DualMenuManagerService> service = Robolectric.buildService(
                DualMenuManagerService.class, serviceIntent).create().startCommand(0, 1);
        // Without this, windows and dock items that the service posts from onCreate or
        // onStartCommand would not exist yet when the test reads them.
        idle();
        return service;
    }

    @Test
    public void start() throws Exception {
        installStartApps();
        DualMenuManagerService service = startService().get();

        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // MainActivity's own window is listed too, since it was added through a window
            // manager; its base application type is how it is told apart from the service's
            // windows.
            if (lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) continue; // MainActivity's
            // Width and height print as raw values, so a window sized match_parent by wrap_content
            // shows as "-1x-2".
            System.out.println("window: " + window.getClass().getSimpleName() + " \"" + lp.getTitle()
                    + "\" type=" + lp.type + " "
                    + lp.width + "x" + lp.height + " visible=" + (window.getVisibility() == View.VISIBLE));
        }
        // The loop guard lets the test print no items, rather than fail, when the service has no
        // dock bar.
        DockBar dock = service.getDockBar();
        for (int i = 0; dock != null && i < dock.getChildCount(); i++) {
            View item = dock.getChildAt(i);
            // Children that are not TextViews are printed through their toString.
            System.out.println("dock item: " + (item instanceof TextView ? ((TextView) item).getText() : item));
        }
    }
}
