/*
 * Runs process-wide startup and owns the driver's location-tracking life cycle. onCreate records
 * when Wi-Fi becomes available, creates notification channels and the shared GPS tracker, and
 * notes whether the stored on-duty flag was set. handleUpdateOnDuty applies server settings to the
 * LocationBuffer, sets up the optional geofence tracker and starts LocationService; going off duty
 * or losing authorization flushes the buffer and stops both. Each fix from onUpdateLocation goes
 * to the buffer and the geofence tracker. The wasInBackground flag, a capped debug-message log and
 * the current activity are shared state for the rest of the app.
 */
package com.prilano.traxdrive2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.geofence.OPSGeofenceTracker;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.models.DebugMessage;
import com.prilano.traxdrive2.models.LocationData;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.services.LocationService;
import com.prilano.traxdrive2.utilities.ActivityLifecycleCallback;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.GPSLocationTracker;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.LocationBuffer;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Timer;
import java.util.TimerTask;

public class TimerApplication extends Application implements CommonInterfaces.UpdateLocationDelegate, CommonInterfaces.TokenRefreshDelegate {

    private final static String LOGGER_TAG = TimerApplication.class.getName();
    /**
     * Receives the locations that MyReceiver takes from broadcast intents.
     */
    public CommonInterfaces.UpdateLocationDelegate updateLocationDelegate;
    protected MyReceiver myReceiver;
    public Context context;
    /**
     * Starts holding an empty deque, so addDebugMessage normally mutates and re-posts this same
     * instance.
     */
    private MutableLiveData<Deque<DebugMessage>> debugMessages = new MutableLiveData<>(new ArrayDeque<>());
    /**
     * Null until setCurrentActivity is called; requestPermissions uses it as the host activity.
     */
    private Activity mCurrentActivity = null;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private LocationBuffer locationBuffer;
    private OPSGeofenceTracker opsGeofenceTracker;
    /**
     * Tags crash reports with the stored user's name and identifiers; does nothing when no user
     * data is stored.
     */
    public void configCrashlytics() {
        UserData userData = CommonUtils.getUserData(this);
        if (userData != null) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCrashlyticsCollectionEnabled(true);
            crashlytics.setUserId(Globals.getDeviceToken(this));
            crashlytics.setCustomKey("Name", userData.fullname);
            crashlytics.setUserId(String.valueOf(userData.contactId));
        }
    }
    /**
     * Set by onTrimMemory and by the transition timer after 2 s; cleared only by
     * stopActivityTransitionTimer.
     */
    public boolean wasInBackground;
    /**
     * True when the process starts while the stored on-duty flag is set; nothing in this class
     * clears it.
     */
    public boolean recoverFromKill;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first because the location and duty methods below all use the buffer without a
        // null check.
        locationBuffer = new LocationBuffer(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                // Each time a Wi-Fi network becomes available, its wall-clock time is stored for
                // later use.
                connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        Globals.storeLastWifiTime(TimerApplication.this, System.currentTimeMillis());
                    }

                    @Override
                    public void onLosing(@NonNull Network network, int maxMsToLive) {
                        super.onLosing(network, maxMsToLive);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Register to know when the app is used or goes to background
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallback());


        createNotificationChannel();
        // Must exist before startLocationTracking, which calls isStarted on it without a null
        // check.
        SharedManager.getInstance().gpsLocationTracker = new GPSLocationTracker(this);
        if (Globals.getOnDuty(this)) {
            recoverFromKill = true;
        }
        UserData userData = CommonUtils.getUserData(this);
        if (userData != null) {
            SharedManager.lastContactId = userData.contactId;
        }

        RoutesRepository.appInitClearWork(this);
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(SharedManager.CHANNEL_ID, SharedManager.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Passing a null sound makes the default channel silent; the urgent channel keeps the
            // system sound.
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            NotificationChannel channel2 = new NotificationChannel(SharedManager.URGENT_CHANNEL_ID, SharedManager.CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel2);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Both the UI-hidden and the complete-trim levels count as having gone to the background;
        // other levels leave the flag as it is.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            wasInBackground = true;
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            wasInBackground = true;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached so that secondary dex files load before
        // onCreate.
        MultiDex.install(this);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }


    /**
     * Each call creates a new Timer; if stopActivityTransitionTimer is not called within 2000 ms,
     * for example when no activity resumes after one pauses at t=0, the flag becomes true at
     * t=2000.
     */
    public void startActivityTransitionTimer() {
        mActivityTransitionTimer = new Timer();
        mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
            }
        };

        mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, 2000);
    }

    /**
     * Handles a call made before any start, because both fields are null-checked; the flag is
     * cleared even if the task already fired.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }
        wasInBackground = false;
    }

    private boolean checkPermissions() {
        int locationResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        return locationResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Expects mCurrentActivity to be set; when a rationale is due, no request is made at all.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(mCurrentActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        if (!shouldProvideRationale) {
            // Asks only when no rationale is due. The request code is what the current activity's
            // permission result callback receives.
            ActivityCompat.requestPermissions(mCurrentActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, SharedManager.REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onUpdateLocation(Location currentLocation) {
        if (!SharedManager.isLoggedOut) {
            long now = System.currentTimeMillis();
            SharedManager.getInstance().currentLocation = currentLocation;
            LocationData currentLocationData = new LocationData(Globals.getDriverIdOnly(this), String.valueOf(CommonUtils.round(currentLocation.getLatitude(),5)), String.valueOf(CommonUtils.round(currentLocation.getLongitude(),5)), now);

            locationBuffer.addLocation(currentLocationData);
            // The geofence tracker is null when off duty or when no geofence config was sent.
            if(opsGeofenceTracker!= null){
                opsGeofenceTracker.newLocation(new com.prilano.traxdrive2.models.Location(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
        } else {
            stopLocationTracking();
            destroyOpsGeofenceTracker();
            handleUnauthorized();
        }
    }

    public void flushAndClearPoints(){
        locationBuffer.flushAndClearPoints();
    }

    public void flushPoints(){
        locationBuffer.flush();
    }

    @Override
    public void reloadAPI(String apiName) {
        //nothing to do
    }



    @Override
    public void gmsLocationUpdate(Location location) {
    }

    @Override
    public void appInBackgroundMode() {
    }

    @Override
    public void handleErrorResponse(String message) {
    }

    /**
     * Reads the last scanned GUID before clearing preferences and writes it back afterwards, so it
     * outlives logout; reversing these steps would lose it.
     */
    @Override
    public void handleUnauthorized() {
        stopLocationTracking();
        String lastScannedGuid = Globals.getLastScannedGuid(this);
        SharedPrefHandler.clearSharedPrefs(this);
        Globals.storeLastScannedGuid(this, lastScannedGuid);
        SharedManager.isLoggedOut = true;
        SharedManager.getInstance().currentLocation = null;
        destroyOpsGeofenceTracker();
        Intent userIdActivityIntent = new Intent(this, UserIdLoginActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        userIdActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(userIdActivityIntent);
    }

    public OPSGeofenceTracker getOpsGeofenceTracker() {
        return opsGeofenceTracker;
    }

    public void destroyOpsGeofenceTracker() {
        opsGeofenceTracker = null;
    }

    /**
     * A null config leaves the current tracker, if any, in place.
     */
    public void initOpsGeofenceTracker(OnDutyResponse.GeofenceConfig geofenceConfig){
        if(geofenceConfig != null){
            opsGeofenceTracker = new OPSGeofenceTracker(this, geofenceConfig);
        }
    }
    /**
     * When onDuty is true, response and its locationSettings and config must be non-null; when
     * false, response is not read and may be null.
     */
    public void  handleUpdateOnDuty(boolean onDuty, OnDutyResponse response) {
        Globals.saveOnDuty(this, onDuty);
        if (onDuty) {
            // A partition size of 0 is replaced by 50, so 0 gives 50 and 120 gives 120.
            locationBuffer.setMaxPartitionSize(response.locationSettings.maxLocationPartitionSize == 0 ? 50 : response.locationSettings.maxLocationPartitionSize);
            locationBuffer.setMaxTimeToKeepLocationDataHour(response.locationSettings.maxTimeToKeepLocationDataHour);
            // Geofence delivery is saved as false when no geofence config was sent.
            Globals.saveGeofenceDelivery(this, response.geofenceConfig != null && response.geofenceConfig.geofenceDelivery);
            Globals.storeDeliverySettingTdSignature(this, response.config.tdSignature);
            Globals.storeDeliverySettingTdPhotos(this, response.config.tdPhotos);
            Globals.storeDeliverySettingTdScanLabel(this, response.config.tdScanLabel);
            Globals.storeTdScanLabelAtLoading(this, response.config.tdScanLabelAtLoading);
            Globals.saveFinishRouteDistanceFromWarehouse(this, response.config.finishRouteDistanceFromWarehouse);
            Globals.storeLocationUpdateInterval(this, response.locationSettings.locationUpdateInterval);
            initOpsGeofenceTracker(response.geofenceConfig);
            // All settings are stored before tracking starts.
            startLocationTracking();
        } else {
            handleGoingOffDuty();
        }
    }

    public void handleGoingOffDuty() {
        destroyOpsGeofenceTracker();
        stopLocationTracking();
    }

    /**
     * Restarts the buffer's timer and flush clock, then seeds the buffer with a last-known fix
     * only when the GPS tracker is not already running, and finally asks LocationService to start.
     */
    public void startLocationTracking() {
        locationBuffer.startTimer();
        locationBuffer.resetLocationLastFlushTime();
        if (!SharedManager.getInstance().gpsLocationTracker.isStarted()) {
            sendLastKnownLocation();
        }
        Intent intent = new Intent(this, LocationService.class);
        intent.setAction("com.prilano.traxdrivecommon.location.action.start");
        startService(intent);

    }

    /**
     * Uses the GPS provider's last fix, falls back to the passive provider, and adds nothing when
     * fine-location permission is missing or neither provider has a fix.
     */
    private void sendLastKnownLocation() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (gpsEnabled) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if (location != null) {
                SharedManager.getInstance().currentLocation = location;

                LocationData currentLocationData = new LocationData(Globals.getDriverIdOnly(this), String.valueOf(CommonUtils.round(location.getLatitude(),5)), String.valueOf(CommonUtils.round(location.getLongitude(),5)), System.currentTimeMillis());
                locationBuffer.addLocation(currentLocationData);
            }
        }
    }


    /**
     * Flushes buffered points before stopping the timer so that pending locations are sent or
     * cleared first.
     */
    public void stopLocationTracking() {

        flushAndClearPoints();
        stopLocationTimer();
        try {
            Intent intent = new Intent(this, LocationService.class);
            intent.setAction("com.prilano.traxdrivecommon.location.action.stop");
            startService(intent);
        } catch (IllegalStateException ise) {
            GPSLocationTracker gpsLocationTracker = SharedManager.getInstance().gpsLocationTracker;
            if (gpsLocationTracker != null) {
                if (gpsLocationTracker.isStarted()) {
                    gpsLocationTracker.stopLocationTracking(this);
                }
            }
            ise.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent callers do not corrupt the shared deque; postValue lets
     * non-main threads publish.
     */
    public synchronized void addDebugMessage(String message) {
        try {
            Deque<DebugMessage> debugMessageList = debugMessages.getValue();
            if (debugMessageList != null) {
                // Removes the oldest entry only when the size is above 100, so the deque peaks at
                // 101 entries: 101 becomes 100 after the pop, then 101 again after the add.
                if (debugMessageList.size() > 100) {
                    debugMessageList.pop();
                }

                debugMessageList.add(new DebugMessage(message));
            }
            debugMessages.postValue(debugMessageList);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public LiveData<Deque<DebugMessage>> getDebugMessages() {
        return debugMessages;
    }

    /**
     * Forwards only non-null locations stored under the extra key built from the application ID.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra(BuildConfig.APPLICATION_ID + ".base_activity.location");

            if (location != null) {
                updateLocationDelegate.gmsLocationUpdate(location);
            }
        }
    }

    public void stopLocationTimer() {
        locationBuffer.stopTimer();
    }

}
