/*
 * Pins an activity to the orientation it currently shows, and later restores the orientation it
 * had requested when this object was built. Call lockToCurrentOrientation first and
 * restoreOrientation later on the same instance.
 */
package com.meldaro.kids.journal.download;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Locks the screen orientation to the current one and restores the original later
 */
public class OrientationLock {

    private Activity activity;
    private int originalOrientation;

    public OrientationLock(Activity activity) {
        this.activity = activity;
        // Captured once, here, so restoring returns to the request that was in force before any
        // locking.
        originalOrientation = activity.getRequestedOrientation();
    }

    public void lockToCurrentOrientation() {
        // Landscape maps to sensor landscape, which allows both landscape sides. Portrait allows
        // only normal portrait. Any other value lifts the restriction.
        int current = activity.getResources().getConfiguration().orientation;
        if (current == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);          
        } else if (current == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);           
        } else {
            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);                
        }
    }

    public void restoreOrientation() {
        activity.setRequestedOrientation(originalOrientation);
    }
}
