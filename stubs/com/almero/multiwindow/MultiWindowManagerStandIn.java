/*
 * Stand-in for the phone framework's multi-window service ("multi_window"): it does not split
 * the screen, it keeps what the app tells it and answers from that. The focus zone is set by
 * whoever plays the host (a test or the start example).
 */
package com.almero.multiwindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiWindowManagerStandIn extends IMultiWindowManager.Stub {
    public int focusZone = 1;
    public boolean supportMulti = true;
    public int separatorX = -1;
    public int separatorY = -1;
    public final List<Integer> killedZones = new ArrayList<Integer>();
    public int swaps = 0;
    public int killAlls = 0;
    public List<String> supportAppList = new ArrayList<String>();
    public boolean framesInitialized = false;

    @Override
    public void framesInitialized(boolean initialized) {
        framesInitialized = initialized;
    }

    @Override
    public boolean isCurrentWindowSupportMulti() {
        return supportMulti;
    }

    @Override
    public int getFocusZone() {
        return focusZone;
    }

    @Override
    public void setSeparatorBarPos(int x, int y) {
        separatorX = x;
        separatorY = y;
    }

    @Override
    public void killActivity(int zone) {
        killedZones.add(zone);
    }

    @Override
    public void swapZone() {
        swaps++;
    }

    @Override
    public void killActivityAll() {
        killAlls++;
    }

    @Override
    public void setSupportAppList(String[] apps) {
        supportAppList = new ArrayList<String>(Arrays.asList(apps));
    }
}
