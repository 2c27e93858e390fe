/*
 * Shared base for the app's screens: it builds the toolbar, the bottom tab bar and one custom
 * toast used by every screen, and it runs the location permission and tracking flow. onCreate
 * registers three permission launchers. On API 29 and later, a granted fine-location request leads
 * into a background-location request, and a grant there starts tracking through TimerApplication
 * when the driver is on duty. onStart and onResume handle a return from background or from a
 * killed process: they re-verify the user, check the app version, resend on-duty state and restart
 * tracking. The class is also the default delegate for network callbacks, covering disabled or
 * unauthorized accounts, update prompts, on-duty changes and a warning about uploads stuck waiting
 * for Wi-Fi.
 */
package com.prilano.traxdrive2.base_activity;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.activities.ChatContactsActivity;
import com.prilano.traxdrive2.activities.SettingsActivity;
import com.prilano.traxdrive2.activities.StartBreakActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryRequestManager;
import com.prilano.traxdrive2.main_login.UserIdLoginActivity;
import com.prilano.traxdrive2.main_login.WelcomeActivity;
import com.prilano.traxdrive2.models.AppSetting;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ResponseMessage;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.services.LocationService;
import com.prilano.traxdrive2.ui.permissions.AskLocationPermissionDialog;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.Animations;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.GPSLocationTracker;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import dmax.dialog.SpotsDialog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every delegate interface has a default body here, many of them empty, so a subclass overrides
 * only the callbacks it needs. Header clicks reach onClick only after setToolBar or setHeader has
 * run, because initialize is what attaches the listeners.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        CommonInterfaces.UserAccountDelegate,
        CommonInterfaces.TokenRefreshDelegate,
        CommonInterfaces.RecyclerViewClickListener,
        CommonInterfaces.CheckboxDelegate,
        CommonInterfaces.VersionCheckDelegate,
        CommonInterfaces.GeoPointsBatchUploadDelegate,
        CommonInterfaces.UpdateLocationDelegate,
        CommonInterfaces.OnDutyDelegate,
        CommonInterfaces.UpdateLocationPermissionDelegate {


    public static String driverName;
    public static int driverId, shipRouteId;
    public static int routeStatus;
    public static boolean buildRoute;
    public static boolean routeStarted;
    public static boolean isLoggedOut;
    public static double currentSpeed;
    public static List<RouteStopData> routeStops;

    /**
     * These are static and are reassigned by setupToast in each onCreate, so the static show
     * methods always use the toast view of the most recently created screen. They need some
     * BaseActivity to have finished onCreate before the first call.
     */
    public static Toast toast;
    public static TextView tvToastMessage;
    public static GradientDrawable gradientDrawable;

    protected static int badgeCount;
    /**
     * Gate for the one-time location prompts. It starts false and this class only ever sets it to
     * false, so a subclass must set it true before alertGPSDisabled or alertLocationRequestReason
     * can show anything.
     */
    protected boolean askLocation;
    protected AppSetting appSetting;
    protected TextView tvMessage;
    protected RelativeLayout rlError;
    protected LinearLayout btnBack, tabBar;
    protected Button btnClose;
    protected TextView btnTopRight;
    protected Button btnTabHome, btnTabChat, btnTabBreak;
    protected RelativeLayout rlChat;
    protected ImageView imgBack;
    protected TextView tvTitle;
    protected TextView tvName;
    protected Toolbar toolBar;
    protected TextView tvChatBadge;
    protected Intent intent;
    protected Map<String, Object> parameters = new HashMap<>();

    /**
     * Holds only the latest progress dialog created by showDialog(Context, String), which is the
     * one dismissDialog closes.
     */
    private AlertDialog dialog;
    private TimerApplication application;

    private MaterialDialog.SingleButtonCallback showMore = null;
    /**
     * Set only from the connection callbacks below. onStart reads it to choose between reusing the
     * binder and binding anew.
     */
    private boolean locationServiceBound = false;
    private LocationService.LocationServiceBinder locationServiceBinder;
    /**
     * All three launchers must exist before the activity reaches STARTED, which is why
     * registerResultRequests runs inside onCreate.
     */
    private ActivityResultLauncher<String> requestLocPermAboveSDK29;
    private ActivityResultLauncher<String> requestLocPermUptoSDK29;
    private ActivityResultLauncher<String> requestLocBackground;

    /**
     * Connection to LocationService, bound in onStart. Once connected, the binder is kept so
     * tracking can be restarted by calling the service directly.
     */
    private ServiceConnection locationServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationServiceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationServiceBound = true;
            // The cast assumes LocationService returns its LocationServiceBinder from onBind.
            locationServiceBinder = (LocationService.LocationServiceBinder) service;
            // try to restart tracking, if available
            if (checkBackgroundLocationPermission(BaseActivity.this)) {
                restartLocationTracking();
            }
        }
    };

    /**
     * Needs a connected binder. Both callers guarantee this: onStart checks locationServiceBound
     * first, and onServiceConnected sets the binder just before calling.
     */
    private void restartLocationTracking() {
        locationServiceBinder.restartLocationTracking();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen is portrait from its first frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // The static toast must exist before any callback on this screen calls show.
        this.setupToast();
        application = (TimerApplication) getApplication();
        appSetting = Globals.getAppSetting(BaseActivity.this);

        // registerForActivityResult throws if it is called after the activity has started, so this
        // must stay in onCreate.
        registerResultRequests();
    }

    private void registerResultRequests() {
        // Used on API 29 and later. The background permission is asked only after fine location
        // has been granted, so this callback launches requestLocBackground on success.
        requestLocPermAboveSDK29 = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        requestLocBackground.launch(ACCESS_BACKGROUND_LOCATION);
                    }
                    // Runs on denial as well. updateLocationPermissionIfChanged only contacts the
                    // server when the status differs from the stored one, so calling it again
                    // costs nothing.
                    if (Globals.getOnDuty(this)) {
                        updateLocationPermissionIfChanged();
                    }
        });
        // Tracking starts only if shouldStartLocationTracking also confirms on-duty state,
        // permission and an idle tracker.
        requestLocBackground = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if(isGranted) {
                        if (shouldStartLocationTracking()) {
                            startLocationTracking();
                        }
                    }

                    if (Globals.getOnDuty(this)) {
                        updateLocationPermissionIfChanged();
                    }
        });
        // Below API 29 there is no separate background permission, so fine location alone enables
        // tracking. Unlike the other two callbacks, this one reports the permission status only
        // when it is granted.
        requestLocPermUptoSDK29 = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if(isGranted) {
                        if (shouldStartLocationTracking()) {
                            startLocationTracking();
                        }
                        if (Globals.getOnDuty(this)) {
                            updateLocationPermissionIfChanged();
                        }
                    }
        });
    }

    /**
     * Clears buffered points, preferences and the cached location, then switches the driver off
     * duty. It does not navigate, so the caller picks the next screen.
     */
    public void logout() {
        TimerApplication app = (TimerApplication) getApplication();
        app.flushAndClearPoints();

        SharedPrefHandler.clearSharedPrefs(this);
        SharedManager.getInstance().currentLocation = null;
        SharedManager.isLoggedOut = true;

        // Reset onDuty toggle and disable location updates
        Globals.saveOnDuty(this, false);
        app.handleGoingOffDuty();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // check if this activity took the app from background
        if (application.wasInBackground) {
            // The flag is cleared right away, so only the first screen that starts after a return
            // from background runs these checks.
            application.wasInBackground = false;

            if (CommonUtils.getUserData(BaseActivity.this) != null) {


                // Offline mode skips the server checks, but tracking below is still restarted.
                if (!Globals.isOfflineMode(this)) {
                    Globals.verifyUser(this, this, this);
                    Globals.versionCheck(this, getPackageName(), this);
                }
                // restart or start location tracking while on duty
                if (Globals.getOnDuty(this)) {
                    // If the service is already bound, the kept binder restarts tracking.
                    // Otherwise tracking is started through the application and the service is
                    // bound, and onServiceConnected then restarts it once the binder arrives.
                    if (locationServiceBound) {
                        if (checkBackgroundLocationPermission(this)) {
                            restartLocationTracking();
                        }
                    } else {
                        startLocationTracking();
                        Intent intent = new Intent(this, LocationService.class);
                        bindService(intent, locationServiceConn, Context.BIND_AUTO_CREATE);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the GPS provider is on and the location permission from
     * checkBackgroundLocationPermission is held. Both checks run, but whichever prompt shows first
     * clears askLocation, so one call shows at most one prompt.
     */
    protected boolean checkGpsEnabledAlertIfNot() {
        boolean enabled = true;
        if (!isGPSEnabled()) {
            alertGPSDisabled();
            enabled = false;
        }
        // Add a second alert if permission if access_background_location permission was not accepted
        if (!checkBackgroundLocationPermission(this)) {
            alertLocationRequestReason();
            enabled = false;
        }

        return enabled;
    }

    /**
     * On API 29 and later only the background permission counts. Earlier versions have no such
     * permission, so fine location stands in for it.
     */
    private boolean checkBackgroundLocationPermission(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean hasPermission = true;

        if (sdkVersion >= Build.VERSION_CODES.Q) {
            hasPermission = ActivityCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            hasPermission = ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermission;
    }

    /**
     * Both branches ask for fine location first. Only the API 29+ launcher goes on to ask for
     * background location in its callback.
     */
    public final void requestBackgroundLocationPermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            requestLocPermAboveSDK29.launch(ACCESS_FINE_LOCATION);
        } else {
            requestLocPermUptoSDK29.launch(ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Any exception from the location manager leaves the result false, so a failure counts as GPS
     * being off.
     */
    protected boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {

        }

        return isGPSEnabled;
    }

    /**
     * Shows at most once per install. getLocationAsked holds the time of the first prompt, and any
     * positive value suppresses later ones. That timestamp is shared with
     * alertLocationRequestReason, so whichever prompt appears first blocks the other one in later
     * calls.
     */
    protected void alertGPSDisabled() {
        if (!askLocation)
            return;

        // only ask if it has not been asked before
        if (Globals.getLocationAsked(this) > 0) {
            askLocation = false;
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage("For optimal experience, location services should be enabled and set to High Accuracy.");
        // There is no negative button. The user dismisses the dialog with back or by tapping
        // outside it.
        builder.setPositiveButton("Open Location Settings", (dialog, id) -> {
            // Navigate to GPS settings
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });

        builder.show(); //show alert dialog
        askLocation = false;
        Globals.storeLocationAsked(this, System.currentTimeMillis());
    }

    protected void alertLocationRequestReason() {
        if (!askLocation)
            return;

        // only ask if it has not been asked before
        if (Globals.getLocationAsked(this) > 0) {
            askLocation = false;
            return;
        }

        // The dialog is a fragment added over android.R.id.content and pushed on the back stack,
        // which is why popBackStack in the click handler removes it.
        FragmentManager fm = getSupportFragmentManager();
        AskLocationPermissionDialog fragment = new AskLocationPermissionDialog(new AskLocationPermissionDialog.ClickListener() {
            @Override
            public void onClick(boolean isContinue) {
                // Continue starts the permission request chain. Declining sends DENIED to the
                // server at once, without waiting for a status change.
                if (isContinue) {
                    requestBackgroundLocationPermission();
                } else {
                    // save if permission is denied
                    RestApiManager.updateLocationPermission(BaseActivity.this, false,
                            Enums.LocationPermissionStatus.DENIED,
                            BaseActivity.this,
                            BaseActivity.this);
                }
                // remove the fragment from the container
                fm.popBackStack();
            }
        });
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(android.R.id.content, fragment).addToBackStack(null).commit();

        askLocation = false;
        Globals.storeLocationAsked(this, System.currentTimeMillis());
    }

    /**
     * Delegates to TimerApplication only when checkGpsEnabledAlertIfNot passes. Otherwise it may
     * show one of the prompts instead and tracks nothing.
     */
    protected void startLocationTracking() {

        if (checkGpsEnabledAlertIfNot()) {
            TimerApplication timerApplication = ((TimerApplication) this.getApplication());

            // start receiving location updates
            timerApplication.startLocationTracking();
        }
    }

    /**
     * Stops unconditionally, with no permission or duty checks.
     */
    protected void stopLocationTracking() {
        TimerApplication timerApplication = ((TimerApplication) this.getApplication());

        // stop receiving location updates
        timerApplication.stopLocationTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        application.setCurrentActivity(this);
        TimerApplication app = (TimerApplication) getApplication();

        // Pairs with startActivityTransitionTimer in onPause. When one screen pauses and the next
        // resumes, the timer started by the first is stopped here.
        app.stopActivityTransitionTimer();

        // Cascading home navigation: homeTabAction sets the flag and finishes a chat, break or
        // settings screen. If the screen it reveals is another of those three, this finishes it
        // too, and so on until another screen resumes and clears the flag.
        if (SharedManager.getInstance().isHomeTabTapped && (this instanceof ChatContactsActivity
                || this instanceof StartBreakActivity || this instanceof SettingsActivity)) {
            finish();
        } else {
            SharedManager.getInstance().isHomeTabTapped = false;
        }

        // check if the app recovered from a killed state
        if (app.recoverFromKill) {
            // After process death, a stored on-duty response is replayed if one exists. Otherwise
            // the state is requested from the server, and the answer arrives in onDutyUpdated.
            app.recoverFromKill = false;

            String response = Globals.getOnDutyResponse(application);
            if (response != null && !response.isEmpty()) {
                OnDutyResponse dutyResponse = OnDutyResponse.parseResponse(response);
                application.handleUpdateOnDuty(Globals.getOnDuty(this), dutyResponse);
            } else {
                RestApiManager.updateOnDuty(application, Globals.getDriverIdOnly(application), Globals.getOnDuty(application), this, this);
            }
        }

        // Each resume while on duty re-runs the checks, so prompts can appear here, subject to
        // askLocation.
        if (Globals.getOnDuty(this)) {
            // enable GPS for active drivers
            startLocationTracking();
        }

        try {
            // Records the time of the latest Wi-Fi connection, which checkLastWifiAndWarn later
            // measures against.
            if (Globals.isWifiOnAndConnected(this)) {
                Globals.storeLastWifiTime(this, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TimerApplication) getApplication()).startActivityTransitionTimer();
        application.setCurrentActivity(this);

        // check if there was another activity and unbind service
        if(getApplicationContext().bindService(new Intent(getApplicationContext(), LocationService.class),
                locationServiceConn, BIND_AUTO_CREATE)) {
            getApplicationContext().unbindService(locationServiceConn);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. It clears the application's current activity only when it
        // is still this screen, so a newer screen that already registered itself is kept.
        clearReferences();
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Checks fine location only, unlike checkBackgroundLocationPermission, which checks background
     * location on API 29 and later.
     */
    protected boolean checkPermissions() {
        int result = ActivityCompat.checkSelfPermission(BaseActivity.this, ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void clearReferences() {
        if (this.equals(application.getCurrentActivity()))
            application.setCurrentActivity(null);
    }

    /**
     * The layout must contain R.id.toolBar. The action bar obtained right after
     * setSupportActionBar is the one set here, and its title and home icons are hidden in favour
     * of the custom header views.
     */
    protected void setToolBar() {
        toolBar = this.findViewById(R.id.toolBar);
        this.setSupportActionBar(toolBar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.initialize();
        if (CommonUtils.getUserData(BaseActivity.this) != null) {
            // Shows initials built from the stored user's full name, and only when user data
            // exists.
            tvName.setText(Globals.getHeaderNameInitials(CommonUtils.getUserData(BaseActivity.this).fullname));
        }
    }

    /**
     * Every id looked up here must exist in the screen's layout, because the listeners are
     * attached without null checks.
     */
    protected void initialize() {
        tvTitle = this.findViewById(R.id.tvTitle);
        tvName = this.findViewById(R.id.tvName);
        tvMessage = this.findViewById(R.id.tvMessage);
        btnTopRight = this.findViewById(R.id.btnTopRight);
        btnClose = this.findViewById(R.id.btnClose);
        btnBack = this.findViewById(R.id.btn_back);
        rlError = this.findViewById(R.id.rlError);
        imgBack = this.findViewById(R.id.imgBack);
        rlChat = this.findViewById(R.id.chatRL);
        tvMessage.setOnClickListener(this);
        btnTopRight.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * rightImage must not be null. An empty string removes the button background. Any other value
     * is looked up as a mipmap name at runtime, and an unknown name resolves to 0, which also
     * removes the background.
     */
    protected void setHeader(String title, String rightTitle, String rightImage, boolean showRightButton, boolean showBackButton) {
        setToolBar();
        tvTitle.setText(title);
        btnTopRight.setText(rightTitle);
        btnTopRight.setVisibility(showRightButton ? View.VISIBLE : View.GONE);
        imgBack.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        if (!rightImage.equalsIgnoreCase("")) {
            btnTopRight.setBackgroundResource(getResources().getIdentifier(rightImage, "mipmap", getPackageName()));
        } else {
            btnTopRight.setBackgroundResource(0);
        }
    }

    /**
     * The loop index is matched against the selected tab's index. For example, if geTabIndex
     * returns 1, the chat tab turns primary blue and home and break stay black. Indices above 2
     * are ignored.
     */
    protected void setTabBarButtons(Enums.TabBarButtons tabBarButtons) {
        setChatBadge();
        for (int i = 0; i < Enums.TabBarButtons.values().length; i++) {
            switch (i) {
                case 0:
                    btnTabHome = this.findViewById(R.id.homeBtn);
                    Drawable drawableHome = getResources().getDrawable(R.drawable.ic_home_black_icon);
                    highlightTabButton(btnTabHome, drawableHome, i == tabBarButtons.geTabIndex());
                    break;
                case 1:
                    btnTabChat = this.findViewById(R.id.chatBtn);
                    tvChatBadge = findViewById(R.id.tvChatBadge);
                    rlChat = findViewById(R.id.chatRL);
                    // Resets both alpha values to fully opaque every time the tab bar is set up.
                    tvChatBadge.setAlpha(1.0f);
                    rlChat.setAlpha(1.0f);
                    Drawable drawableChat = getResources().getDrawable(R.drawable.ic_messaging_black_icon);
                    highlightTabButton(btnTabChat, drawableChat, i == tabBarButtons.geTabIndex());
                    break;
                case 2:
                    btnTabBreak = this.findViewById(R.id.breakBtn);
                    Drawable drawableBreak = getResources().getDrawable(R.drawable.ic_breack_black_icon);
                    highlightTabButton(btnTabBreak, drawableBreak, i == tabBarButtons.geTabIndex());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The same colour is applied to the label and, through an SRC_IN filter, to the icon, so the
     * two always match. This also attaches this activity's onClick to the tab.
     */
    private void highlightTabButton(Button tabButton, Drawable tabButtonIcon, boolean isTabselected) {
        tabButton.setTextColor(getResources().getColor(isTabselected ? R.color.primaryBlue : R.color.black));
        tabButton.setOnClickListener(this);
        tabButtonIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(!isTabselected ? R.color.black : R.color.primaryBlue), PorterDuff.Mode.SRC_IN));
        tabButton.setCompoundDrawablesWithIntrinsicBounds(null, tabButtonIcon, null, null);
    }

    /**
     * Returns a 0-or-1 flag based on unread chat state, not an actual message count.
     */
    protected int getBadgeCount() {
        return SharedManager.getInstance().isHasUnreadChatMessages() ? 1 : 0;
    }

    /**
     * The null check lets screens without a chat badge call this safely.
     */
    public void setChatBadge() {
        tvChatBadge = findViewById(R.id.tvChatBadge);
        if (tvChatBadge != null) {
            if (getBadgeCount() > 0) {
                tvChatBadge.setVisibility(View.VISIBLE);
            } else {
                tvChatBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the message text or the close button fades out the error banner.
            case R.id.tvMessage:
            case R.id.btnClose:
                Animations.fadeInOut(rlError, false);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.homeBtn:
                homeTabAction();
                break;
            case R.id.breakBtn:
                startBreakTabAction();
                break;
            case R.id.chatBtn:
                // Chat needs a connection, so in offline mode only an informational alert is
                // shown.
                if (Globals.isOfflineMode(BaseActivity.this)) {
                    AlertUtils.withSingleButton(BaseActivity.this, getString(R.string.require_connection_prompt), "", (dialog, which) -> {
                    }, "Ok");
                } else {
                    chatTabAction();
                }
                break;
            default:
                break;
        }
    }

    protected void dismissActivity() {
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Chat, break and settings screens finish without animation and let onResume continue the
     * cascade. On RoutesActivity the flag is cleared at once because home is already showing. Any
     * other screen brings RoutesActivity forward.
     */
    protected void homeTabAction() {
        SharedManager.getInstance().isHomeTabTapped = true;
        if (this instanceof ChatContactsActivity || this instanceof StartBreakActivity || this instanceof SettingsActivity) {
            finish();
            overridePendingTransition(0, 0);
        } else if (this instanceof RoutesActivity) {
            SharedManager.getInstance().isHomeTabTapped = false;
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses an existing RoutesActivity and finishes every
            // screen above it, instead of creating a new one.
            startActivity(new Intent(BaseActivity.this, RoutesActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
            overridePendingTransition(0, 0);
        }
    }

    protected void addRouteTabAction() {
    }

    protected void chatTabAction() {
        // Only SINGLE_TOP is used, so a chat screen already on top is reused, but screens below it
        // are kept.
        startActivity(new Intent(BaseActivity.this, ChatContactsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        overridePendingTransition(0, 0);
    }

    protected void startBreakTabAction() {
        startActivity(new Intent(BaseActivity.this, StartBreakActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRecycleViewItemClick(int position) {

    }

    @Override
    public void onRecycleViewLongClick(View v) {

    }

    /**
     * Closes any progress dialog first so the error toast is not hidden behind it.
     */
    @Override
    public void handleErrorResponse(String errorMsg) {
        dismissDialog();
        show(errorMsg, Enums.ToastType.ERROR);
    }

    public void showDialog(String title, String message) {
        AlertUtils.withSingleButton(BaseActivity.this, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }, "Ok");
    }

    /**
     * Replaces the stored dialog reference. A progress dialog shown earlier and not yet dismissed
     * can no longer be closed through dismissDialog.
     */
    public void showDialog(Context context, String message) {
        dialog = new SpotsDialog(context, message);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    // Allows system wide customizable toast messages
    private void setupToast() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The inflated layout becomes the toast's custom view, and tvToastMessage is taken from it
        // so the static show methods can set the text.
        View layout = layoutInflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout_id));
        tvToastMessage = layout.findViewById(R.id.tvToastMessage);
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
    }

    /**
     * Builds a new rounded background for each toast, with a 3-pixel corner radius and a colour
     * chosen by toast type.
     */
    public static void setToastGradient(int toastType) {
        gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(3);
        gradientDrawable.setColor(Enums.ToastType.getColor(toastType));
        tvToastMessage.setBackground(gradientDrawable);
    }

    public static void showToast(String text, int duration, Enums.ToastType toastType) {
        // The duration stays on the shared toast. For example, verifyUserAccount passes 1, which
        // is Toast.LENGTH_LONG, so later show calls stay long until another screen's onCreate
        // resets the toast.
        toast.setDuration(duration);
        show(text, toastType);
    }

    public static void showToast(String text, Enums.ToastType toastType) {
        show(text, toastType);
    }

    public static void show(String text, Enums.ToastType toastType) {
        tvToastMessage.setText(text);
        setToastGradient(toastType.getToastType());
        toast.show();
    }

    @Override
    public void versionCheckResponse(AppSetting setting) {
        // Any difference from the server version triggers the prompt, not only an older local
        // version. An empty currentVersion turns the check off. If packageInfo is null, the outer
        // catch absorbs the resulting exception.
        try {
            String packageName = getPackageName();

            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String appVersion = packageInfo.versionName;

            if (!"".equals(setting.currentVersion) && !appVersion.equalsIgnoreCase(setting.currentVersion)) {
                if (setting.showNotification) {
                    AlertUtils.withTwoButtons(BaseActivity.this, "New Update Available", "A new version of TraxDrive is now available on the play store.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateApp();
                        }
                    }, "Update", null, "Cancel");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app's market scheme first, and opens the web store page when no app can
     * handle that scheme.
     */
    private void updateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void verifyUserAccount(ResponseMessage user) {
        dismissDialog();
        // A disabled account clears preferences and goes to login. Otherwise the user data and
        // token expiry are refreshed.
        if (user.status.equalsIgnoreCase("disabled")) {
            showToast("Unauthorized User Access. Please contact support.", 1, Enums.ToastType.ERROR);
            SharedPrefHandler.clearSharedPrefs(BaseActivity.this);
            SharedManager.isLoggedOut = true;
            Intent intent = new Intent(BaseActivity.this, UserIdLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if (user.userData != null) {
                Globals.storeUserData(BaseActivity.this, user.userData);
                // expiresIn is in seconds. For example, 3600 gives now + 3,600,000 ms, and the
                // 1000L multiplier keeps the product in long arithmetic.
                long time = new Date().getTime() + (user.userData.expiresIn * 1000L);
                Globals.storeAccessTokenExpirationTime(BaseActivity.this, time);
                Globals.insertAuthToken(this, new RoutesRepository.RequestStatus() {
                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }


    @Override
    public void handleUnauthorized() {
        // The shared cleanup runs first, then the stack is cleared back to the welcome screen.
        doHandleUnauthorized();

        // Send user back to welcome screen
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void doHandleUnauthorized() {
        // Get last known GUID
        String lastScannedGuid = Globals.getLastScannedGuid(this);

        SharedPrefHandler.clearSharedPrefs(BaseActivity.this);

        // Keep the GUID after clearing the preferences
        if (lastScannedGuid != null) {
            Globals.storeLastScannedGuid(this, lastScannedGuid);
        }

        SharedManager.isLoggedOut = true;
        SharedManager.getInstance().currentLocation = null;

        TimerApplication application = (TimerApplication) getApplication();
        // Stops tracking and removes the geofence tracker, so nothing keeps reporting for a
        // signed-out user.
        application.stopLocationTracking();
        application.destroyOpsGeofenceTracker();
    }

    @Override
    public void appInBackgroundMode() {

    }

    @Override
    public void gmsLocationUpdate(Location location) {
        // Do nothing
    }

    /**
     * On API 29 and later the fine-location result is overwritten, so only the background
     * permission decides the answer there.
     */
    public final boolean hasLocationPermission() {
        boolean isGranted = ActivityCompat.checkSelfPermission(this,
                ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isGranted = ActivityCompat.checkSelfPermission(this,
                    ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return isGranted;
    }

    /**
     * All four conditions must hold. A missing tracker counts as not startable, and an already
     * started one is never started twice.
     */
    protected boolean shouldStartLocationTracking() {
        GPSLocationTracker tracker = SharedManager.getInstance().gpsLocationTracker;
        return Globals.getOnDuty(this) && hasLocationPermission() && tracker != null && !tracker.isStarted();
    }

    @Override
    public void onBatchUpdateSuccess(boolean success) {
        // do nothing
    }

    @Override
    public void onDutyUpdated(boolean isOnDuty, OnDutyResponse response) {
        // Upload jobs and the badge refresh run only when going on duty. In that case response
        // must be non-null, because hasUnreadMessages is read from it. The application handler
        // below runs in both directions.
        if (isOnDuty) {
            RoutesRepository.startOneTimeDeliveryUploadRequest(application);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DeliveryRequestManager.registerWifiTriggeredImageUpload(application);
            }

            // update the chat badge with the unread messages state
            boolean hasUnreadMsg = response.hasUnreadMessages;
            SharedManager.getInstance().setHasUnreadChatMessages(hasUnreadMsg);
            setChatBadge();

            checkLastWifiAndWarn();
        }

        ((TimerApplication) getApplication()).handleUpdateOnDuty(isOnDuty, response);
    }

    /**
     * The database counts run on an IO thread, and only the dialog is posted back to the UI
     * thread.
     */
    public void checkLastWifiAndWarn() {
        // Check DB for images
        Observable.just(true).subscribeOn(Schedulers.io()).subscribe(success -> {
            int pref = Globals.getConnectionPref(this);

            Long lastWifi = Globals.getLastWifiTime(this);
            // A missing Wi-Fi timestamp means no time has been recorded, so no warning is shown.
            // pref must be at least 1.
            if (pref >= 1 && !Globals.isWifiOnAndConnected(this) && lastWifi != null) {
                AppDatabase db = AppDatabase.getDatabase(getApplicationContext());

                int imageCount = db.getDeliveryImageDao().getImagesCount();
                int eventCount = db.getDeliveryEventDao().countEvents();
                long timeDiff = (System.currentTimeMillis() - lastWifi) / 1000;

                // Notify user if the last Wi-Fi connection is older than 3 days and there are images or more than 3 events pending
                if (timeDiff > 3 * 24 * 60 * 60 && (imageCount > 0 || eventCount > 3)) {
                    String alertText;
                    if (imageCount > 0 && eventCount > 0) {
                        alertText = "There are currently " + eventCount + " events and " + imageCount + " images waiting to be uploaded to DeliveryTrax.";
                    } else if (imageCount > 0) {
                        alertText = "There are currently " + imageCount + " images waiting to be uploaded to DeliveryTrax.";
                    } else {
                        alertText = "There are currently " + eventCount + " events waiting to be uploaded to DeliveryTrax.";
                    }

                    String lastWifiDate = DateUtils.formatDateTime(this, lastWifi, DateUtils.FORMAT_SHOW_DATE);
                    String finalAlertText = alertText;
                    runOnUiThread(() -> {
                        try {
                            AlertUtils.withTwoButtons(this, "", finalAlertText + " Your connection settings are limited to Wi-Fi only " +
                                    "but this device has not been connected to a Wi-Fi network since " + lastWifiDate + ".", (dialog, which)
                                    -> startActivity(new Intent(this, SettingsActivity.class)), "Settings", null, "Ok");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDutyUpdatedFailed(boolean isOnDuty) {
    }

    @Override
    public void reloadAPI(String message) {

    }

    @Override
    public void onCheckboxChecked(int position) {

    }

    @Override
    public void onUpdateLocation(Location location) {
        // Do nothing
    }

    @Override
    public void updateLocationPermissionDelegateFinished() {
    }

    // Sends the location permission status and GPS state to the server if the status changed
    public final void updateLocationPermissionIfChanged() {
        Enums.LocationPermissionStatus status = Globals.getLocationPermissionStatus(this);

        if (!Globals.getLocationPermissionStatusSetting(this).equals(status.name())) {
            RestApiManager.updateLocationPermission(this, isGPSEnabled(),
                    status, this, this);
            Globals.saveLocationPermissionStatusSetting(this, status.name());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
