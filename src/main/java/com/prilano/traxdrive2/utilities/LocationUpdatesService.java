/*
 * Runs fused location updates for the app and republishes each fix as a local broadcast carrying
 * SharedManager.ACTION_BROADCAST and EXTRA_LOCATION. Clients bind to reach the instance through
 * LocalBinder, then call requestLocationUpdates or removeLocationUpdates. The on/off state lives
 * in LocationServiceUtils, so it persists between calls. While a client is bound the service stays
 * in the background. When the last client unbinds with updates still requested and no
 * configuration change under way, the service promotes itself to foreground with a notification
 * whose tap restarts it with a stop flag. onCreate must run first, since it builds the client and
 * the request.
 */
package com.prilano.traxdrive2.utilities;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.prilano.traxdrive2.R;

public class LocationUpdatesService extends Service {
    private static final String TAG = LocationUpdatesService.class.getSimpleName();

    // The desired interval for location updates. Inexact. Updates may be more or less frequent.
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000; //5 secs
    /**
     * Not final: onCreate replaces the 5000 ms default with the configured value, and because the
     * field is static the new value is shared by every instance.
     */
    private static long UPDATE_INTERVAL_IN_MILLISECONDS = 5000; //5 secs

    private final IBinder mBinder = new LocalBinder();
    /**
     * Set by onConfigurationChanged and cleared on bind or rebind, so an unbind caused by a
     * configuration change does not push the service into the foreground.
     */
    private boolean mChangingConfiguration = false;
    private NotificationManager mNotificationManager;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Handler mServiceHandler;
    /**
     * Built by createLocationRequest from the static interval; null until onCreate runs.
     */
    public LocationRequest mLocationRequest;
    /**
     * Holds the newest fix, seeded asynchronously by getLastLocation and then replaced by
     * onNewLocation.
     */
    private Location mLocation;
    /**
     * Both startForeground calls use this id, so a later call replaces the same notification
     * rather than adding another.
     */
    public static final int NOTIFICATION_ID = 12345678;

    public LocationUpdatesService() {
        // Created once so that requestLocationUpdates and removeLocationUpdates pass the very same
        // callback object, which is what removal matches on.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A result can batch several fixes; only the newest one is forwarded.
                onNewLocation(locationResult.getLastLocation());
            }
        };
    }

    @Override
    public void onCreate() {
        // The base context is attached only after construction, so context-dependent members are set up here.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // The configured value is treated as seconds and scaled to milliseconds, e.g. 30 becomes
        // 30000. This must happen before createLocationRequest reads the field.
        UPDATE_INTERVAL_IN_MILLISECONDS = Globals.getLocationUpdateInterval(this);
        UPDATE_INTERVAL_IN_MILLISECONDS*=1000;

        createLocationRequest();
        getLastLocation();

        // onDestroy clears this thread's pending messages and quits its looper.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());

        // Channels exist only from Android O on. This one is silent and uses the same CHANNEL_ID
        // that getNotification builds against, so the notification has a channel to post to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(SharedManager.CHANNEL_ID,
                    name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service started");
        // The flag is true only when the notification's PendingIntent started the service;
        // tracking then ends and the service stops, while a plain start leaves it running.
        boolean startedFromNotification = intent.getBooleanExtra(SharedManager.EXTRA_STARTED_FROM_NOTIFICATION, false);
        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service on its own.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mChangingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "in onBind()");
        // A newly bound client takes the service out of foreground and removes its notification;
        // onUnbind may restore it later.
        stopForeground(true);
        mChangingConfiguration = false;
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "in onRebind()");
        stopForeground(true);
        mChangingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "Last client unbound from service");
        // Goes foreground only when updates are still switched on and the unbind is not from a
        // configuration change; e.g. a rotation sets the flag, so no notification appears.
        if (!mChangingConfiguration && LocationServiceUtils.requestingLocationUpdates(this)) {
            Log.i(TAG, "Starting foreground service");
            startForeground(NOTIFICATION_ID, getNotification(LocationUpdatesService.class));
        }
        // Returning true makes the system call onRebind, not onBind, when a client binds again,
        // which is why both paths clear the foreground state.
        return true;
    }

    public static void startForegroundService(Class c) {
        LocationUpdatesService service = new LocationUpdatesService();
        service.startForeground(NOTIFICATION_ID, service.getNotification(GPSTracker.class));
    }

    @Override
    public void onDestroy() {
        // Queued work is cleared before the looper quits, so the handler thread ends.
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
    }

    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        LocationServiceUtils.setRequestingLocationUpdates(this, true);
        // Starting the service, not just binding it, keeps it alive after the last client unbinds,
        // so onUnbind can take it to foreground. Updates arrive on the calling thread's looper.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            // Without permission the flag is turned back off, so onUnbind does not go foreground
            // for updates that never started.
            LocationServiceUtils.setRequestingLocationUpdates(this, false);
            Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        // The flag is cleared first, so it stays off even if removal throws.
        LocationServiceUtils.setRequestingLocationUpdates(this, false);
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    /**
     * The tap intent targets currentClass with the stop flag. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras on each call.
     */
    public Notification getNotification(Class currentClass) {
        Intent intent = new Intent(this, currentClass);
        intent.putExtra(SharedManager.EXTRA_STARTED_FROM_NOTIFICATION, true);
        PendingIntent servicePendingIntent =
                PendingIntent.getService(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        return new NotificationCompat.Builder(this, SharedManager.CHANNEL_ID)
                .setContentTitle(SharedManager.CHANNEL_NAME)
                .setContentIntent(servicePendingIntent)
                .setOngoing(true)
                .setPriority(4)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();
    }


    /**
     * Asynchronous: mLocation is filled later, and only if the task succeeds with a non-null fix.
     * Otherwise a warning is logged and mLocation keeps its value.
     */
    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLocation = task.getResult();
                        } else {
                            Log.w(TAG, "Failed to get location.");
                        }
                    });
        } catch (SecurityException unlikely) {
            Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * LocalBroadcastManager keeps the broadcast inside this app's process; receivers read the fix
     * under EXTRA_LOCATION.
     */
    private void onNewLocation(Location location) {
        mLocation = location;
        Intent intent = new Intent(SharedManager.ACTION_BROADCAST);
        intent.putExtra(SharedManager.EXTRA_LOCATION, location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Hands bound clients the service object itself, so they call its public methods directly;
     * this works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    /**
     * Updates aim for the configured interval but may arrive as often as every 5000 ms when other
     * requests produce fixes, e.g. under a 30000 ms interval.
     */
    public void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Scans the running services for one whose class name equals this class and which is flagged
     * foreground, and returns false if none match.
     */
    public boolean serviceIsRunningInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (getClass().getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }
}
