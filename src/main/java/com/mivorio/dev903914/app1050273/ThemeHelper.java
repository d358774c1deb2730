/*
 * Reads the saved theme index, with 0 as the default when none is saved.
 */
package com.mivorio.dev903914.app1050273;

import android.content.Context;
import android.preference.PreferenceManager;

public final class ThemeHelper {
    public static int getThemeIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
    }
}
