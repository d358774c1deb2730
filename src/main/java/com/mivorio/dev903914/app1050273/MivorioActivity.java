/*
 * Fixes the order of a screen's setup: onCreate calls the subclass's applyLayout right after the
 * platform's onCreate, so a subclass that calls super first can find its views at once. Subclasses
 * answer the abstract questions about title, ads, drawer, screen name and sibling activity
 * classes, and helpers such as AdBanner query them.
 */
package com.mivorio.dev903914.app1050273;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/** The base of the app's screens: the subclass gives its layout, title and ad support. */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdSupported();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void applyLayout();

    protected abstract boolean isDrawerEnabled();

    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayout();
    }

    protected void setActivityTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Screens with no action bar get no title, and no error is raised.
            actionBar.setTitle(resId);
        }
    }

    public void refreshAds() {
    }

    public static class ActivityHelper {
        /** Whether ads of the given network may be shown; "none" turns them off. */
        public boolean isSupported(Context context, String adNetwork) {
            // Any value other than "none", including null, counts as supported.
            return !"none".equals(adNetwork);
        }
    }
}
