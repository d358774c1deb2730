/*
 * Answers whether debug behaviour is on, which here is always false.
 */
package com.mivorio.dev903914.app1050273;

public final class DebugFlags {
    /** This is a release build: wallpaper actions stay on. */
    public static boolean isDebug() {
        return false;
    }
}
