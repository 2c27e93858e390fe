/*
 * Registered as application lifecycle callbacks, this records the resumed activity in a shared
 * weak reference and clears it on pause. The field is therefore non-null only between an
 * activity's resume and its pause. The other callbacks do nothing.
 */
package com.prilano.traxdrive2.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps SharedManager.currentActivity on the activity in front, for the push messages that talk
 * to it.
 */
public class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // The weak reference keeps the shared field from holding a finished activity in memory.
        SharedManager.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the one recorded, so a pause arriving after
        // another activity has resumed leaves the newer entry in place.
        if (SharedManager.currentActivity != null && SharedManager.currentActivity.get() == activity)
            SharedManager.currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
