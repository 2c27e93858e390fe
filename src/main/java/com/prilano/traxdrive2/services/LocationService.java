/*
 * Runs a foreground service that switches the shared GPS location tracker on or off, depending on
 * the action of each start intent. The tracker comes from the SharedManager singleton, so the
 * service only toggles it and does not own it. Starting also puts the service in the foreground
 * with an ongoing notification that opens RoutesActivity. Stopping halts the tracker, the
 * application's location timer and the service itself. Bound clients receive a
 * LocationServiceBinder, which asks the same tracker to request location updates again without
 * starting or stopping tracking.
 */
package com.prilano.traxdrive2.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.GPSLocationTracker;
import com.prilano.traxdrive2.utilities.SharedManager;

public class LocationService extends Service {

    private static final String LOGGER_TAG = LocationService.class.getName();

    public LocationService(){

    }

    /**
     * Created once per service instance and returned by every onBind call, so all bound clients
     * share it.
     */
    LocationServiceBinder mBinder = new LocationServiceBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Looked up on every command so that start and stop intents act on the same shared
        // tracker, even if the service was recreated between them.
        GPSLocationTracker locationGpSLocationTracker = SharedManager.getInstance().gpsLocationTracker;

        // Handle tracking based on intent
        if (intent != null && intent.getAction() != null) {

            String locationServiceAction = intent.getAction();
            if (locationServiceAction.equals("com.prilano.traxdrivecommon.location.action.start")) {

                // check permission to increase warning safety
                if (hasLocationPermission())
                    start(locationGpSLocationTracker);

            } else if (locationServiceAction.equals("com.prilano.traxdrivecommon.location.action.stop")) {

                stop(locationGpSLocationTracker);

            }
        }

        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * The isStarted guard keeps repeated start intents from restarting tracking, but each call
     * still rebuilds the notification and calls startForeground again with id 101, which replaces
     * the existing notification.
     */
    private void start(GPSLocationTracker gpsLocationTracker) {
        // Start tracking if not already started
        if (!gpsLocationTracker.isStarted()) {
            Log.d(LOGGER_TAG, "start");
            gpsLocationTracker.startLocationTracking(this);
        }

        // Used to launch main activity from notification
        Intent intent = new Intent(this, RoutesActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Intent actionIntent = new Intent(this, LocationService.class);
        actionIntent.setAction("com.prilano.traxdrivecommon.location.action.notifClicked");

        // From Android O onward a notification must belong to a channel, so the channel
        // constructor is used only there.
        Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new Notification.Builder(this, SharedManager.CHANNEL_ID) : new Notification.Builder(this);

        Notification notification = builder.setContentTitle("TraxDrive")
                .setTicker("TraxDrive")
                .setContentText("On Duty")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setOngoing(true).build();

        startForeground(101, notification);
    }

    /**
     * Order matters: tracking and the location timer stop before the foreground state is dropped
     * and the service ends itself.
     */
    private void stop(GPSLocationTracker gpsLocationTracker) {

        // Stop tracking if already started
        if (gpsLocationTracker.isStarted()) {
            Log.d(LOGGER_TAG, "stop");
            gpsLocationTracker.stopLocationTracking(this);
        }

        TimerApplication timerApplication = (TimerApplication) getApplication();

        // Stop all timers
        timerApplication.stopLocationTimer();

        // Passing true also removes the ongoing notification posted by start.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Reached only through the binder; it requests fresh updates from the tracker without checking
     * or changing its started state.
     */
    private void restart(GPSLocationTracker gpsLocationTracker) {
        gpsLocationTracker.requestLocationUpdates(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only fine location is checked; when it is denied, a start intent is ignored without any
     * message.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    public class LocationServiceBinder extends Binder {
        public void restartLocationTracking(){
            GPSLocationTracker locationGpSLocationTracker = SharedManager.getInstance().gpsLocationTracker;
            restart(locationGpSLocationTracker);
        }
    }
}
