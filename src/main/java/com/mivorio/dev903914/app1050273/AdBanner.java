/*
 * Shows or hides a screen's ad layout according to that activity's own isAdSupported answer, and
 * leaves a null layout alone.
 */
package com.mivorio.dev903914.app1050273;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: no ad network is carried in this build, so no banner is ever
 * loaded. A screen that supports no ads has its ad slot hidden.
 */
public final class AdBanner {
    public static void showBanner(MivorioActivity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            // GONE rather than INVISIBLE, so a hidden slot takes no room in the layout.
            adLayout.setVisibility(activity.isAdSupported() ? View.VISIBLE : View.GONE);
        }
    }
}
