/*
 * Static helpers for a delivery-driver app, most of which save or read one value in shared
 * preferences through SharedPrefHandler. Each reader turns the stored text back into a boolean,
 * number, model or Gson-decoded map, and falls back to a default when the key is missing. The
 * stop-geofence tickets are kept as one JSON array under a single key, so every update reads the
 * whole list, changes it in memory and writes it all back. The driver id depends on whether a QR
 * login is active: route data supplies it in QR mode and the stored user supplies it otherwise.
 * Other helpers format dates, money and names, build intents for map navigation and the settings
 * screen, and check permissions and connectivity to decide whether the app runs offline.
 */
package com.prilano.traxdrive2.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.geofence.PersistedGeofenceState;
import com.prilano.traxdrive2.models.AppSetting;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.models.ShipRouteData;
import com.prilano.traxdrive2.models.StopGeoFenceTicket;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.network.RestApiManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Globals {
    public static final int MIN_SDK_FOR_LATEST_LOCATION_SERVICE = 24;
    public static int MapPageNo;
    public static final int REQUEST_CODE = 111;
    public static final int RESULT_CODE = 222;
    /**
     * Process-wide mutable state shared by every caller; it is lost when the process dies, unlike
     * the break start that setStartBreakTime persists.
     */
    public static long breakStartTime;
    public static long breakStopTime;
    public static int add = 3368601;
    public static int breakId;
    public static String password = "";

    /**
     * Convert date from one format to another.
     *
     * @param strDate
     * @return
     */
    public static String dateStringFromDate(String strDate) {
        // The input must match this local-time pattern from its first character;
        // DateFormat.parse(String) ignores trailing text such as fractional seconds, but a missing
        // 'T' or seconds throws, and the method then returns an empty string. Both parsing and
        // formatting use the default time zone, so the clock time is not shifted.
        final String OLD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
        String newDateString = "";
        SimpleDateFormat oldFormater = new SimpleDateFormat(OLD_FORMAT);
        try {
            Date d = oldFormater.parse(strDate);
            newDateString = stringFromDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateString;
    }

    /**
     * Validate email address.
     *
     * @param target
     * @return
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the matcher runs, so the matcher never sees
        // null.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Get string from date object.
     *
     * @param date
     * @return
     */
    public static String stringFromDate(Date date) {
        // Uses a 12-hour clock with no leading zero on the hour, so 14:05 renders as "2:05 PM";
        // the AM/PM text follows the default locale.
        final String NEW_FORMAT = "MM/dd/yy h:mm a";
        SimpleDateFormat f = new SimpleDateFormat(NEW_FORMAT);
        return f.format(date);
    }

    /**
     * Get currency format from a double value
     *
     * @param rawAmount
     * @return
     */
    public static String currencyFormatFromString(double rawAmount) {
        // Symbol, grouping and fraction digits come from the default locale; in a US locale 1234.5
        // becomes "$1,234.50".
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String newOutput = formatter.format(rawAmount);
        return newOutput;
    }

    /**
     * Get integer color from a hex code.
     *
     * @param valueHex
     * @return
     */
    public static int colorFromHex(int valueHex) {
        // Masks and shifts pull out each byte: 0x3366CC gives red 0x33 = 51, green 0x66 = 102 and
        // blue 0xCC = 204. Any alpha in the top byte is dropped, and Color.rgb makes the result
        // fully opaque.
        int redInt = (valueHex & 0xFF0000) >> 16;
        int greenInt = (valueHex & 0x00FF00) >> 8;
        int blueInt = (valueHex & 0x0000FF);

        return Color.rgb(redInt, greenInt, blueInt);
    }

    /**
     * Get persisted geofence state
     *
     * @param context
     * @return
     */
    public static PersistedGeofenceState getGeofenceState(Context context) {
        // The state is stored as the JSON of its toMap() output; a missing or empty entry yields
        // null instead of a default state.
        String mapString = (String) SharedPrefHandler.fetchSharedPrefs(context, "persistedGeofenceState");
        PersistedGeofenceState record = null;
        if (!TextUtils.isEmpty(mapString))
            record = PersistedGeofenceState.fromMap(GsonHandler.getHashMap(mapString));

        return record;
    }

    /**
     * Save geofence state
     *
     * @param context
     * @param state
     */
    public static void saveGeofenceState(Context context, PersistedGeofenceState state) {
        // Passing null deletes the key, so a later getGeofenceState returns null.
        if (state == null)
            SharedPrefHandler.removeSharedPref(context, "persistedGeofenceState");
        else
            SharedPrefHandler.saveData(context, "persistedGeofenceState", GsonHandler.getJsonString(state.toMap()));
    }

    /**
     * Save location permission setting.
     *
     * @param context
     * @param status
     */
    public static final void saveLocationPermissionStatusSetting(Context context, String status) {
        SharedPrefHandler.saveSharedPrefsString(context, "locPermStatus", status);
    }

    /**
     * Fetch location permission setting.
     *
     * @param context
     * @return
     */
    public static String getLocationPermissionStatusSetting(Context context) {
        String settings = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "locPermStatus");
        if (value != null)
            settings = (String) value;
        return settings;
    }

    /**
     * Store device token number.
     *
     * @param context
     */
    public static void saveDeviceToken(Context context) {
        // The device token is the platform ANDROID_ID, not a push token; getDeviceToken reads it
        // back and verifyUser sends it to the server.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPrefHandler.saveData(context, "deviceToken", androidId);
    }

    /**
     * Fetches stored device token .
     *
     * @param context
     * @return
     */
    public static String getDeviceToken(Context context) {
        String token = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "deviceToken");
        if (value != null)
            token = (String) value;
        return token;
    }

    /**
     * Store last route device token.
     *
     * @param context
     * @param token
     */
    public static void saveLastRouteDeviceToken(Context context, String token) {
        SharedPrefHandler.saveData(context, "lastRouteDeviceToken", token);
    }

    /**
     * Store on-duty status.
     *
     * @param context
     * @param status
     */
    public static void saveOnDuty(Context context, boolean status) {
        SharedPrefHandler.saveData(context, "onDuty", String.valueOf(status));
    }

    /**
     * saveOnDuty stores "true" or "false" as text; a missing key gives false, and parseBoolean
     * treats any text other than a case-insensitive "true" as false.
     */
    public static boolean getOnDuty(Context context) {
        boolean isOnDuty = false;
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "onDuty");
        if (value != null)
            isOnDuty = Boolean.parseBoolean((String) value);
        return isOnDuty;
    }

    /**
     * Store geofence delivery status.
     *
     * @param context
     * @param status
     */
    public static void saveGeofenceDelivery(Context context, boolean status) {
        SharedPrefHandler.saveData(context, "geofenceDelivery", String.valueOf(status));
    }

    public static boolean getGeofenceDelivery(Context context) {
        boolean isGeofenceDelivery = false;
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "geofenceDelivery");
        if (value != null)
            isGeofenceDelivery = Boolean.parseBoolean((String) value);
        return isGeofenceDelivery;
    }

    /**
     * Fetch stored last route device token.
     *
     * @param context
     * @return
     */
    public static String getLastRouteDeviceToken(Context context) {
        // Falls back to "n/a" when no token has been stored.
        String token = "n/a";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "lastRouteDeviceToken");
        if (value != null && value != "")
            token = (String) value;
        return token;
    }

    /**
     * Check if is QRLogin.
     *
     * @param context
     * @return
     */
    public static boolean isQRLogin(Context context) {
        // storeQRCodeLogin saves an int, but it comes back here as text, hence the String cast;
        // non-numeric text would throw NumberFormatException.
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "isQRCodeLogin");

        if (value == null || value == "")
            return false;

        int qrLoginStatus = Integer.parseInt((String)value);
        // Any nonzero value, negatives included, counts as a QR login.
        if (qrLoginStatus == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Store last scanned guid.
     *
     * @param context
     * @param guid
     */
    public static void storeLastScannedGuid(Context context, String guid) {
        SharedPrefHandler.saveData(context, "last_scanned_guid", guid);
    }

    /**
     * This method sets start break time
     */
    public static void setStartBreakTime(Context context,String startBreak) {
        // null clears the key, so getStartBreakTime then returns null.
        if(startBreak == null)
            SharedPrefHandler.removeSharedPref(context,"start_break_time");
        else
            SharedPrefHandler.saveData(context, "start_break_time", startBreak);
    }

    /**
     * This method gets start break time
     */
    public static Long getStartBreakTime(Context context) {
        // Returns null rather than 0 when no break is recorded or the stored text is empty, so
        // callers can tell "no break" apart from a timestamp; non-numeric text throws
        // NumberFormatException.
        Long startBreak = null;
        String start = null;
        Object startBreakTime = SharedPrefHandler.fetchSharedPrefs(context,"start_break_time");
        if (startBreakTime != null) {
            start = (String) startBreakTime;
            if(!start.isEmpty())
                startBreak = Long.valueOf(start);
        }
        return startBreak;
    }

    /**
     * Get last scanned guid.
     *
     * @param context
     * @return
     */
    public static String getLastScannedGuid(Context context) {
        String guid = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "last_scanned_guid");
        if (value != null)
            guid = (String)value;

        return guid;
    }

    /**
     * Store user data on success login.
     *
     * @param context
     * @param data
     */
    public static void storeUserData(Context context, UserData data) {
        // The in-memory last contact id is updated before the user JSON is written, so both hold
        // the same contact; a null argument throws here.
        SharedManager.lastContactId = data.contactId;
        SharedPrefHandler.saveSharedPrefsString(context, "userDataDict", GsonHandler.getJsonString(data));
    }

    /**
     * Runs on an RxJava io thread, so the database work stays off the caller's thread, and
     * onFinish is called on that background thread too. Callbacks that touch views must switch to
     * the main thread. The token row is keyed with getDriverIdOnly, the user's driverId, not the
     * QR-aware getDriverId.
     */
    public static void insertAuthToken(Context context, RoutesRepository.RequestStatus requestStatus) {
        Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    AppDatabase appDatabase = AppDatabase.getDatabase(context);

                    RoutesRepository routesRepository = new RoutesRepository(appDatabase);
                    routesRepository.insertAuthToken(context, Globals.getDriverIdOnly(context));

                    requestStatus.onFinish();

                });
    }

    /**
     * Store next access token expect time.
     *
     * @param context
     * @param time
     */
    public static void storeAccessTokenExpirationTime(Context context, long time) {
        // Subtracts 3,600,000 ms (one hour), so the stored time is an hour earlier than the server
        // expiry; an expiry at T is saved as T - 3600000, and any check against it trips an hour
        // early.
        time = time - 3600000;
        SharedPrefHandler.saveSharedPrefsString(context, "tokenExpire", "" + time);
    }

    /**
     * Returns 0 when nothing is stored or the value is empty.
     */
    public static long getAccessTokenExpirationTime(Context context) {
        long time = 0;
        Object obj = SharedPrefHandler.fetchSharedPrefs(context, "tokenExpire");
        if (obj != null && !((String) obj).isEmpty())
            time = Long.parseLong((String) obj);
        return time;
    }

    /**
     * Store settings data of selected customer.
     *
     * @param context
     * @param data
     */
    public static void storeDeliverySettingTdSignature(Context context, String data) {
        // Customer delivery settings are kept as raw strings, and their getters return "" when
        // absent.
        SharedPrefHandler.saveSharedPrefsString(context, "tdSignature", data);
    }

    public static void storeDeliverySettingTdPhotos(Context context, String data) {
        SharedPrefHandler.saveSharedPrefsString(context, "tdPhotos", data);
    }

    public static void storeDeliverySettingTdScanLabel(Context context, String data) {
        SharedPrefHandler.saveSharedPrefsString(context, "tdScanLabel", data);
    }

    public static void storeTdScanLabelAtLoading(Context context, String data) {
        SharedPrefHandler.saveSharedPrefsString(context, "tdScanLabelAtLoading", data);
    }

    /**
     * The key carries the route id, so route 42 uses "scanConfirm-42" and each route keeps its own
     * flag.
     */
    public static void storeScanConfirm(Context context, boolean isConfirmScan, int shipRouteId) {
        SharedPrefHandler.saveSharedPrefs(context, "scanConfirm" + "-" + shipRouteId, isConfirmScan);
    }

    public static boolean isScanConfirmed(Context context, int shipRouteId) {
        Object obj = SharedPrefHandler.fetchSharedPrefs(context, "scanConfirm"  + "-" + shipRouteId);

        // The boolean comes back as text, so it is compared with "true"; calling equals on the
        // literal also returns false when nothing is stored.
        return "true".equals(obj);
    }

    /**
     * Get stored settings data.
     *
     * @param context
     * @return
     */
    public static String getDeliverySettingTdSignature(Context context) {
        String data = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "tdSignature");
        if (value != null)
            data = (String)value;

        return data;
    }

    public static String getDeliverySettingTdPhotos(Context context) {
        String data = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "tdPhotos");
        if (value != null)
            data = (String)value;

        return data;
    }

    public static String getDeliverySettingTdScanLabel(Context context) {
        String data = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "tdScanLabel");
        if (value != null)
            data = (String)value;

        return data;
    }

    public static String getTdScanLabelAtLoading(Context context) {
        String data = "";
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "tdScanLabelAtLoading");
        if (value != null)
            data = (String)value;

        return data;
    }

    /** Store current time when user pressed deny or not.
     *
     * @param context
     * @param timestamp
     */
    public static void storeLocationAsked(Context context, long timestamp) {
        // Saved as a long but read back as text in getLocationAsked, which parses it.
        SharedPrefHandler.saveSharedPrefs(context, "locationAsked", timestamp);
    }

    /** Get stored time when user pressed allow/deny.
     *
     * @param context
     * @return
     */
    public static long getLocationAsked(Context context) {
        long timestamp = 0;
        Object value = SharedPrefHandler.fetchSharedPrefs(context, "locationAsked");
        if (value != null && !((String) value).isEmpty())
            timestamp = Long.parseLong((String) value);
        return timestamp;
    }

    /**
     * Store location update interval.
     *
     * @param context
     * @param interval
     */
    public static void storeLocationUpdateInterval(Context context, int interval) {
        SharedPrefHandler.saveSharedPrefs(context, "locationUpdateInterval", interval);
    }

    /**
     * Get stored location update interval.
     *
     * @param context
     * @return
     */
    public static Integer getLocationUpdateInterval(Context context){
        // Defaults to 120 when no interval is stored or the value is empty.
        Integer i = 120;  //  default interval
        String s = (String) SharedPrefHandler.fetchSharedPrefs(context, "locationUpdateInterval");
        if(!TextUtils.isEmpty(s))
            i = Integer.parseInt(s);

        return i;
    }

    /**
     * Store distance from warehouse upon finish route.
     *
     * @param context
     * @param distance
     */
    public static void saveFinishRouteDistanceFromWarehouse(Context context, int distance) {
        SharedPrefHandler.saveSharedPrefs(context, "finishRouteDistanceFromWarehose", distance);
    }

    /**
     * Get stored distance from warehouse.
     *
     * @param context
     * @return
     */
    public static Integer getFinishRouteDistanceFromWarehouse(Context context) {
        // Returns null, not a default, when nothing is stored, so callers must handle the missing
        // case.
        Integer i = null;
        String s = (String) SharedPrefHandler.fetchSharedPrefs(context, "finishRouteDistanceFromWarehose");
        if(!TextUtils.isEmpty(s))
            i = Integer.parseInt(s);

        return i;
    }


    public static void storeQRCodeLogin(Context context, int status) {
        SharedPrefHandler.saveSharedPrefs(context, "isQRCodeLogin", status);
    }

    /**
     * Store qr login response.
     *
     * @param context
     * @param response
     */
    public static void storeQRLoginData(Context context, Map<String,Object> response) {
        // The whole response map is stored as one JSON string.
        SharedPrefHandler.saveSharedPrefsString(context, "qrLoginData", GsonHandler.getJsonString(response));
    }

    public static void storeShipRouteData(Context context, ShipRouteData shipRouteData) {
        // getShipRouteData reads this key back as JSON text and rebuilds a ShipRouteData from the
        // decoded map.
        SharedPrefHandler.saveSharedPrefs(context, "shipRouteDataDict", shipRouteData.dataDict);
    }

    /**
     * Store qr route data response.
     *
     * @param context
     * @param response
     */
    public static void storeQRRouteData(Context context, Map<String,Object> response) {
        SharedPrefHandler.saveData(context, "qrRouteData", GsonHandler.getJsonString(response));
    }

    public static Map<String, Object> getQRRouteData(Context context) {
        Object obj = SharedPrefHandler.fetchSharedPrefs(context, "qrRouteData");
        return GsonHandler.getHashMap((String) obj);
    }

    public static Map<String, Object> getQRRouteDetailsData(Context context) {
        Object obj = SharedPrefHandler.fetchSharedPrefs(context, "routeDetailsData");
        return GsonHandler.getHashMap((String) obj);
    }

    /**
     * Store connection preference
     * 0, "Anything"
     * 1, "Wifi only"
     *
     * @param context
     * @param connectionPref
     */
    public static void storeConnectionPref(Context context, int connectionPref) {
        // isOfflineMode compares this value with Enums.ConnectionPref.WIFIONLY.ordinal(), so the
        // stored int is an enum ordinal; reordering that enum changes what saved values mean.
        SharedPrefHandler.saveSharedPrefs(context, "connectionPref", connectionPref);
    }

    /**
     * Fetch connection preference.
     *
     * @param context
     * @return <p/>
     * 0, "Anything"
     * 1, "Wifi only"
     */
    public static Integer getConnectionPref(Context context) {
        // 0, "Anything", when nothing is stored.
        Integer i = 0; // default
        String s = (String) SharedPrefHandler.fetchSharedPrefs(context, "connectionPref");
        if (!TextUtils.isEmpty(s))
            i = Integer.parseInt(s);

        return i;
    }

    public static void storeLastWifiTime(Context context, long lastWifiTime) {
        SharedPrefHandler.saveSharedPrefs(context, "lastWifiTime", lastWifiTime);
    }

    public static Long getLastWifiTime(Context context) {
        // null when no Wi-Fi time has been recorded yet.
        Long i = null;
        String s = (String) SharedPrefHandler.fetchSharedPrefs(context, "lastWifiTime");
        if (!TextUtils.isEmpty(s))
            i = Long.valueOf(s);

        return i;
    }

    /**
     * Returns shiproute data.
     *
     * @param context
     * @return
     */
    public static ShipRouteData getShipRouteData(Context context) {
        ShipRouteData data = null;
        String strData = (String) SharedPrefHandler.fetchSharedPrefs(context, "shipRouteDataDict");
        // A missing or empty entry yields null instead of an empty ShipRouteData.
        if (strData != null && !strData.equalsIgnoreCase(""))
            data = new ShipRouteData(GsonHandler.getHashMap(strData));

        return data;
    }

    public static void storeAppSetting(Context context, Map<String, Object> data) {
        SharedPrefHandler.saveData(context, "appSetting", GsonHandler.getJsonString(data));
    }

    public static AppSetting getAppSetting(Context context) {
        AppSetting data;
        String strData = (String) SharedPrefHandler.fetchSharedPrefs(context, "appSetting");
        data = new AppSetting(GsonHandler.getHashMap(strData));

        return data;
    }

    public static void storeLastRouteStartedId(Context context, Object routeStartedId) {
        // Accepts any object; getLastRouteStartId reads it back as text and parses it as an int.
        SharedPrefHandler.saveData(context, "lastRouteStartedId", routeStartedId);
    }

    public static int getLastRouteStartId(Context context) {
        // -1 means no started route has been recorded; text that is not an integer throws
        // NumberFormatException.
        int routeStartId = -1;
        Object obj = SharedPrefHandler.fetchSharedPrefs(context, "lastRouteStartedId");
        if (obj == null)
            return routeStartId;
        String routeStartIdValue = (String) obj;
        if (routeStartIdValue != "")
            routeStartId = Integer.parseInt(routeStartIdValue);

        return routeStartId;
    }

    /**
     * Store stop geofence tickets.
     *
     * @param context
     * @param stopGeoFenceTickets
     */
    public static void storeStopGeoFenceTickets(Context context, List<StopGeoFenceTicket> stopGeoFenceTickets) {
        SharedPrefHandler.saveSharedPrefsString(context, "stopGeoFenceTickets", GsonHandler.getJsonString(stopGeoFenceTickets));
    }

    /**
     * Update stop geofence ticket.
     *
     * @param context
     * @param ticket
     */
    public static void updateStopGeoFenceTicket(Context context, StopGeoFenceTicket ticket) {
        // Replaces the first stored ticket with the same stopId, compared with Integer.equals, or
        // appends the ticket if none matches. While every write goes through here, the list holds
        // at most one ticket per stop.
        boolean isAdded = false;
        List<StopGeoFenceTicket> tickets = getStopGeoFenceTickets(context);  //  get existing array

        int index = 0;
        for (StopGeoFenceTicket temp : tickets) {
            if (temp.stopId.equals(ticket.stopId)) {
                // set() inside the for-each does not change the list size, so it raises no
                // ConcurrentModificationException, and the loop breaks right after anyway.
                tickets.set(index, ticket);
                isAdded = true;
                break;
            }
            index++;
        }

        if (!isAdded)
            tickets.add(ticket);

        Globals.storeStopGeoFenceTickets(context, tickets);
    }

    /**
     * Update stop enter time.
     *
     * @param context
     */
    public static void updateStopEntryTime(Context context) {
        // Stamps the current time on the first ticket not yet delivered, in stored order, which is
        // the order tickets were appended. If every ticket is delivered, nothing changes but the
        // list is still written back.
        List<StopGeoFenceTicket> tickets = getStopGeoFenceTickets(context);  //  get existing array
        int index = 0;
        for (StopGeoFenceTicket temp : tickets) {
            if (temp.delivered == false) {
                temp.entryTime = System.currentTimeMillis();
                tickets.set(index, temp);
                break;
            }
            index++;
        }

        Globals.storeStopGeoFenceTickets(context, tickets);
    }

    /**
     * Get stored geofence stop tickets.
     *
     * @param context
     * @return
     */
    public static List<StopGeoFenceTicket> getStopGeoFenceTickets(Context context) {
        String strData = (String) SharedPrefHandler.fetchSharedPrefs(context, "stopGeoFenceTickets");
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // StopGeoFenceTicket objects instead of plain maps.
        Type type = new TypeToken<ArrayList<StopGeoFenceTicket>>() {
        }.getType();
        List<StopGeoFenceTicket> tickets = gson.fromJson(strData, type);
        // Gson returns null for a null JSON string, so a missing key becomes a fresh mutable list
        // that callers can add to.
        if (tickets == null)
            tickets = new ArrayList<>();

        return tickets;
    }

    /**
     * Get stored stop ticket.
     *
     * @param context
     * @param stopId
     * @return
     */
    public static StopGeoFenceTicket getStopGeoFenceTicket(Context context, Integer stopId) {
        StopGeoFenceTicket stopTicket = null;
        List<StopGeoFenceTicket> tickets = getStopGeoFenceTickets(context);
        for (StopGeoFenceTicket ticket : tickets) {
            // Linear scan that returns the first match; tickets with a null stopId are skipped,
            // and null is returned when none matches.
            if (ticket.stopId != null && ticket.stopId.equals(stopId)) {
                stopTicket = ticket;
                break;
            }
        }

        return stopTicket;
    }

    public static StopGeoFenceTicket getCloseoutStopTicket(Context context) {
        StopGeoFenceTicket stopTicket = null;
        List<StopGeoFenceTicket> tickets = getStopGeoFenceTickets(context);
        for (StopGeoFenceTicket ticket : tickets) {
            // The closeout ticket is the first one marked delivered whose stop has not yet been
            // exited.
            if (ticket.delivered && !ticket.exitedStop) {
                stopTicket = ticket;
                break;
            }
        }

        return stopTicket;
    }

    /**
     * Find stored stop entry time.
     *
     * @param context
     * @param stopId
     * @return
     */
    public static Long findStopEntryDate(Context context, Integer stopId) {
        Long entryDate = null;
        // Returns null when no ticket exists for the stop.
        StopGeoFenceTicket stopTicket = getStopGeoFenceTicket(context, stopId);
        if (stopTicket != null)
            entryDate = stopTicket.entryTime;

        return entryDate;
    }

    /**
     * Removes stored stop tickets,
     *
     * @param context
     */
    public static void removeStopGeoFenceTickets(Context context) {
        SharedPrefHandler.removeSharedPref(context, "stopGeoFenceTickets");
    }

    /**
     * Check if response is OK or not.
     *
     * @param context
     * @param data
     * @return
     */
    public static boolean isSuccessResponse(Context context, Object data) {
        // data must be a JSON string; "status" is compared case-insensitively with "ok". A missing
        // status gives false, and a non-string status would throw ClassCastException.
        Map<String, Object> mapData = GsonHandler.getHashMap((String) data);
        boolean isSuccess = false;
        if (mapData.get("status") != null)
            isSuccess = ((String) mapData.get("status")).equalsIgnoreCase("ok");

        return isSuccess;
    }

    /**
     * Check user has D2_CHANGE_ROUTE role or not.
     *
     * @param context
     * @return
     */
    public static boolean hasChangeRouteRole(Context context) {
        // false when no user is stored.
        boolean hasChangeRole = false;
        UserData userData = CommonUtils.getUserData(context);
        if (userData != null)
            hasChangeRole = userData.roles.contains(UserData.RoleType.getRoleType(UserData.RoleType.D2_CHANGE_ROUTE));

        return hasChangeRole;
    }

    /**
     * Check user has DELIVER_ROUTE role or not.
     *
     * @param context
     * @return
     */
    public static Object hasDeliverRouteRole(Context context) {
        // Returns a three-state Object: Boolean true or false, or null when the user data is
        // missing or the role lookup throws, so callers can tell "unknown" apart from "no role".
        boolean hasDeliverRouteRole = false;
        try {
            UserData userData = CommonUtils.getUserData(context);
            hasDeliverRouteRole = userData.roles.contains(UserData.RoleType.getRoleType(UserData.RoleType.DELIVER_ROUTE));
        } catch (Exception e) {
            return null;
        }

        return hasDeliverRouteRole;
    }

    /**
     * Get COD types. (Cash, Check, Card, Other).
     *
     * @return
     */
    public static List<String> getCODTypes() {
        // A new mutable list in a fixed order on each call, so callers may change it freely.
        List<String> codType = new ArrayList<>();
        codType.add("Cash");
        codType.add("Check");
        codType.add("Card");
        codType.add("Other");

        return codType;
    }

    /**
     * Set signature / photo name.
     *
     * @param id
     * @return
     */

    public static String createImageName(int id) {
        // Id 7 gives "7_" followed by day, month, year, hour, minute, second and milliseconds,
        // ending in ".png"; millisecond resolution keeps names for the same id distinct unless two
        // are made within the same millisecond.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS");
        return id + "_" + sdf.format(new Date()) + ".png";
    }

    /**
     * Refresh stop listings and unassigned invoices.
     *
     * @param context
     * @param delegate
     */
    public static void displayUnassignedInvoiceAlert(Context context, CommonInterfaces.RouteStopsDelegate delegate, CommonInterfaces.RefreshUnassignedInvoiceDelegate refreshUnassignedInvoiceDelegate, boolean isShow) {
        // context and isShow are not read; the stop list is refreshed first, then "Success" is
        // reported to the invoice delegate.
        delegate.refreshRouteStops();
        refreshUnassignedInvoiceDelegate.refreshUnassignedInvoiceDelegate("Success");

    }

    /**
     * Navigate to selected stop location.
     *
     * @param context
     * @param stop
     */
    public static void navigateStop(Context context, Stop stop) {
        // Address, city, state and zip are joined by spaces into the destination query, and every
        // space then becomes '+' for the URL.
        String format = "http://maps.google.com/maps?f=d&hl=en&daddr=%s %s %s %s";
        String stopAddress = String.format(format, stop.address, stop.city, stop.state, stop.zip);

        stopAddress = stopAddress.replaceAll(" ", "+");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stopAddress));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Check permission.
     *
     * @param context
     * @param permissionName
     * @param message
     * @param listener
     * @return
     */
    public static boolean checkPermission(final Context context, final String permissionName, String message, DialogInterface.OnClickListener listener) {
        // Returns the state before any request. When permission is missing, context must be an
        // Activity, because of the cast, and the user's answer arrives later in that activity's
        // onRequestPermissionsResult with request code 1.
        boolean granted = (context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED);
        if (!granted) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permissionName}, 1);
        }
        return granted;
    }

    /**
     * Parse route stops JSON string to model class.
     *
     * @param stops
     * @return
     */
    public static List<RouteStopData> parseRouteStops(String stops) {
        List<RouteStopData> stopList = new ArrayList<>();

        // Each JSON object becomes a RouteStopData in array order.
        List<Map<String, Object>> mapList = GsonHandler.getArrayHashMap(stops);
        RouteStopData routeStopData;
        for (Map<String, Object> obj : mapList) {
            routeStopData = GsonHandler.convertToClassObject(obj, RouteStopData.class);
            stopList.add(routeStopData);
        }

        return stopList;
    }

    /**
     * Unwind segue.
     *
     * @param context
     * @param target
     */
    public static void unwindToActivity(Context context, Class target) {
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing target and hands the
        // intent to that instance through onNewIntent instead of recreating it.
        Intent intent = new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Hide keyboard on screen.
     *
     * @param activity
     * @param view
     */
    public static void hideKeyboard(Context activity, View view) {
        try {
            // Failures such as a null view are printed and ignored.
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check whether the user account is enabled or not.
     *
     * @param context
     * @param delegate
     */
    public static void verifyUser(Context context, CommonInterfaces.UserAccountDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate) {
        try {
            // Does nothing when no user is stored; otherwise it sends the contact id and the
            // ANDROID_ID token, and the result comes back through the delegates.
            UserData userData = CommonUtils.getUserData(context);
            if (userData != null)
                RestApiManager.verifyUserAccountEnabled(userData.contactId, getDeviceToken(context), context, delegate, tokenRefreshDelegate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check whether newer version get available for the app.
     *
     * @param context
     * @param token
     * @param delegate
     */
    public static void versionCheck(Context context, String token, CommonInterfaces.VersionCheckDelegate delegate) {
        RestApiManager.versionCheck(context, token, delegate);
    }

    /**
     * Goto device settings screen for permission enabling.
     *
     * @param context
     */
    public static void gotoSettings(Context context) {
        // Opens this app's own detail settings page, where the user can grant permissions they
        // denied earlier.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Get app version and build number.
     *
     * @param context
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName "2.1" and versionCode 45 give "and 2.1 45"; an empty string is returned
            // if the package lookup fails.
            return "and " + packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

    }

    /**
     * Get name initials from full name.
     */
    public static String getHeaderNameInitials(String fullName) {
        // Null or empty input gives "- -". Otherwise only the first letters of the first two words
        // are used, upper-cased: "alpha beta gamma" gives "AB" and "alpha" gives "A".
        if (fullName != null && !fullName.equals("")) {
            String first = "";
            String last = "";
            if (fullName.contains(" ")) {
                // The " +" regex treats runs of spaces as one separator, and trim() first drops
                // leading spaces that would produce an empty first element.
                String[] names = fullName.trim().split(" +");
                if (names.length == 0)
                    return "";
                first = String.valueOf(names[0].charAt(0)).toUpperCase();
                if (names.length > 1)
                    last = String.valueOf(names[1].charAt(0)).toUpperCase();
            } else {
                if (fullName.length() == 0)
                    return "";
                first = String.valueOf(fullName.trim().charAt(0)).toUpperCase();
            }
            return first + last;
        }
        return "- -";
    }

    public static Map<String, String> loadQRLoginDetails() {

        // Builds a new map on every call, holding the fixed QR-login account name and password
        // used for the QR login request.
        Map<String, String> login = new HashMap<>();
        login.put("username", "qrlogin");
        login.put("password", "YOUR_QR_LOGIN_PASSWORD");
        return login;
    }

    public static void saveShipRouteId(Context context, String routeIds) {
        // The ids are kept as one comma-joined string. A new id is appended only if it is absent,
        // so stored "12,15" stays unchanged when "15" is saved and becomes "12,15,20" when "20" is
        // saved.
        String existingValue = (String) SharedPrefHandler.fetchSharedPrefs(context, "qr_shipRouteIds");
        List<String> listIds = new ArrayList<>();
        if (existingValue != null && !existingValue.equals(""))
            listIds.addAll(Arrays.asList(existingValue.split(",")));

        if (!listIds.contains(routeIds)) {
            listIds.add(String.valueOf(routeIds));
            SharedPrefHandler.saveSharedPrefsString(context, "qr_shipRouteIds", TextUtils.join(",", listIds));
        }
    }

    public static ArrayList<Integer> getShipRouteIds(Context context) {
        // Splits the comma-joined string written by saveShipRouteId; a non-numeric entry throws
        // NumberFormatException.
        String shipRouteIds = (String) SharedPrefHandler.fetchSharedPrefs(context, "qr_shipRouteIds");
        ArrayList<String> listIds = new ArrayList<>();
        if (shipRouteIds != null && !shipRouteIds.equals(""))
            listIds.addAll(Arrays.asList(shipRouteIds.split(",")));

        ArrayList<Integer> listIntIds = new ArrayList<>();
        for (String routeId : listIds) {
            listIntIds.add(Integer.parseInt(routeId));
        }

        return listIntIds;
    }

    /**
     * Compress bitmap to JPEG and encode it as Base64.
     *
     * @param bitmap
     * @return
     */
    public static String getBase64Image(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 75; NO_WRAP yields one line of Base64 with no newline characters, which
        // can be embedded in a JSON field as is.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] b = baos.toByteArray();
        System.out.printf("image size %s%n", b.length);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static void removeQrRouteData(Context context) {
        // Both QR keys are cleared together, so getQRRouteData and getShipRouteIds see no stored
        // route afterwards.
        SharedPrefHandler.removeSharedPref(context, "qrRouteData");
        SharedPrefHandler.removeSharedPref(context, "qr_shipRouteIds");
    }

    public static int getDriverId(Context context)
    {
        // In QR mode the id comes from the stored ship route's driverId; otherwise it is the
        // user's contactId, not driverId. Each branch returns 0 when its data is missing.
        int driverId = 0;
        if (Globals.isQRLogin(context)) {
            ShipRouteData shipRouteData = getShipRouteData(context);
            if (shipRouteData != null)
                driverId = shipRouteData.driverId;

        } else {
            UserData userData = CommonUtils.getUserData(context);
            if (userData != null)
                driverId = userData.contactId;
        }

        return driverId;
    }

    /**
     * Returns only the logged-in user's driver id.
     * @param context
     * @return
     */
    public static int getDriverIdOnly(Context context){
        // Unlike getDriverId, this ignores QR mode and always takes userData.driverId, or 0 with
        // no user.
        int driverId = 0;
        UserData userData = CommonUtils.getUserData(context);
        if (userData != null)
            driverId = userData.driverId;

        return driverId;
    }

    public static int getContactId(Context context)
    {
        // 0 when no user is stored.
        int contactId = 0;

        UserData userData = CommonUtils.getUserData(context);
        if (userData != null)
            contactId = userData.contactId;


        return contactId;
    }

    public static void saveFirebaseToken(Context context, String token) {
        SharedPrefHandler.saveData(context, "firebaseToken", token);
    }

    public static String getFirebaseToken(Context context) {
        // null when no token has been saved.
        return (String) SharedPrefHandler.fetchSharedPrefs(context, "firebaseToken");
    }

    public static InputFilter[] setMaxLimit(Enums.CharacterCount maxLength) {
        // The LengthFilter caps both typed and pasted text at the enum's character count.
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength.getCharacterCount())};
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as not available.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Selected views show resful; any other enabled view shows res drawn at alpha 126 of 255,
     * about half opacity. A StateListDrawable uses the first entry that matches, and a selected
     * view is usually enabled as well, so the selected entry must be added first. res must be a
     * BitmapDrawable, or the cast below throws.
     */
    public static Drawable setDrawableSelector(Context ctxt, int res, int resful)
    {
        // selected
        Drawable picture = ContextCompat.getDrawable(ctxt, res);
        Drawable check = ContextCompat.getDrawable(ctxt, resful);

        // enabled: semi-transparent copy of the picture
        Bitmap tmp = ((BitmapDrawable) picture).getBitmap();
        Bitmap result = Bitmap.createBitmap(picture.getIntrinsicWidth(), picture.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAlpha(126);
        mCanvas.drawBitmap(tmp, 0, 0, paint);

        Drawable picture2 = new BitmapDrawable(ctxt.getResources(), result);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_selected}, check);
        states.addState(new int[] {android.R.attr.state_enabled}, picture2);
        return states;
    }

    /**
     *  Delete file at the given path.
     *
     * @param file
     */
    public static boolean deleteFile(String file) {
        File fileToDelete = new File(file);
        // Returns false when the file is missing or the delete fails.
        if (fileToDelete.exists())
            return fileToDelete.delete();

        return false;
    }

    /**
     * Get location permission status.
     *
     * @param context activity context
     * @return permission status
     */
    public static final Enums.LocationPermissionStatus getLocationPermissionStatus(Context context) {
        // On Android Q and later, "always" needs the background-location grant; below Q the fine
        // grant alone counts as always. On Q+, fine alone gives AUTHORIZED_WHEN_IN_USE, and
        // neither grant gives DENIED.
        boolean isFineGranted = (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        boolean isPermissionGranted = isFineGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionGranted = (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
        if (isPermissionGranted)
            return Enums.LocationPermissionStatus.AUTHORIZED_ALWAYS;

        if (isFineGranted)
            return Enums.LocationPermissionStatus.AUTHORIZED_WHEN_IN_USE;
        return Enums.LocationPermissionStatus.DENIED;
    }

    public static String getOsVersionAndDevice() {
        // The OS release and device name are joined with a single comma and no space.
        return Build.VERSION.RELEASE + "," + getDeviceName();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive; it avoids repeating the maker's name when the model
        // string already begins with it.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of each whitespace-separated word.
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder builder = new StringBuilder();
        // capitalizeNext stays true across leading non-letters, so "9xa b" becomes "9Xa B"; only
        // whitespace sets it again after a letter.
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String getOnDutyResponse(Context context) {
        // Raw JSON text saved by saveOnDutyResponse, or null if none was saved.
        return (String) SharedPrefHandler.fetchSharedPrefs(context, "onDutyConfig");
    }

    public static void saveOnDutyResponse(Context context, String onDutyJson) {
        SharedPrefHandler.saveData(context, "onDutyConfig", onDutyJson);
    }

    public static boolean isWifiOnAndConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Q and later the active network's transports decide; if capabilities are unavailable,
        // an unmetered active network is taken as Wi-Fi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network net = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(net);
            if (networkCapabilities != null) {
                return networkCapabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                return !connectivityManager.isActiveNetworkMetered();
            }
        } else {
            // Below Q, Wi-Fi counts only if the radio is on and joined to a network; a network id
            // of -1 means it is not associated.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager.isWifiEnabled()){
                return wifiManager.getConnectionInfo().getNetworkId() != -1;
            } else
                return false;
        }
    }

    public static boolean isDataConnected(Context context) {
        ConnectivityManager connMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false; // Assume disabled
        // Reads the user's mobile-data switch through the hidden getMobileDataEnabled method by
        // reflection; this reports the setting, not whether data is actually flowing, and any
        // failure leaves false.
        try {
            Class cmClass = Class.forName(connMan.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean)method.invoke(connMan);
        } catch (Exception e) {
            // Some problem accessing private API
            e.printStackTrace();
        }

        return mobileDataEnabled;
    }

    public static boolean isOfflineMode(Context context) {
            // Offline when neither Wi-Fi nor the mobile-data switch is on, or when the preference
            // is Wi-Fi only and no Wi-Fi is connected; with preference 1 on cellular data alone
            // this returns true.
            return isNotConnected(context) || (Globals.getConnectionPref(context) == Enums.ConnectionPref.WIFIONLY.ordinal() && !isWifiOnAndConnected(context));
    }

    private static boolean isNotConnected(Context context) {
        // Connected means either Wi-Fi or the mobile-data switch is on.
        return !isWifiOnAndConnected(context) && !isDataConnected(context);
    }

    /**
     * Blocks the calling thread for up to 30 seconds until the push token task completes. Its
     * listener runs on the main thread by default, so waiting on the main thread lasts until the
     * timeout. A failed fetch appends the text "null", a timeout returns whatever has been
     * appended so far, and an interrupt returns null.
     */
    private String getFirebaseToken() {
        StringBuilder tokenStringBuilder = new StringBuilder();
        final CountDownLatch latch = new CountDownLatch(1);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    String token;
                    if (!task.isSuccessful()) {
                        Log.w("Globals", "Fetching FCM registration token failed", task.getException());
                        token  = null;
                    } else {
                        // Get new FCM registration token
                        token = task.getResult();
                    }

                    tokenStringBuilder.append(token);

                    latch.countDown();
                });

        try {
            latch.await(30, TimeUnit.SECONDS);
            return  tokenStringBuilder.toString();
        }
        catch (InterruptedException v) {
            return  null;
        }
    }

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    public boolean wasInBackground;
    String android_id="";
}
