/*
 * Supplies fixed app build values: version code, version name, package name, and a debug flag that
 * is always off.
 */
package com.fenvatec.yxsj.other;

/**
 * Holds app information.
 */

public final class AppInfo {

    public static int getVersionCode() {
        return 13;
    }

    public static String getVersionName() {
        return "1.3";
    }

    public static String getPackageName() {
        return "com.fenvatec.yxsj";
    }

    public static boolean isDebug() {
        return false;
    }
}
