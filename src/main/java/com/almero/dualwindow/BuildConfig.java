package com.almero.dualwindow;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
