/*
 * Starts the given intent from the given activity, adding nothing to it.
 */
package com.mivorio.dev903914.app1050273;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
