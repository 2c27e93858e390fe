package com.prilano.traxdrive2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilano.traxdrive2.network.ApiClient;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.server.BackendServer;
import com.prilano.traxdrive2.utilities.Enums;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Starts the back-end stand-in on a free 127.0.0.1 port and points the app at it through its
 * server setting (UrlType.OTHER with otherUrl), as the start and the tests do.
 */
public final class Backend {
    public static final String SAMPLE_WORLD = "stubs/server/sample-world.json";

    private Backend() {
    }

    public static BackendServer start(String worldFile) throws IOException {
        BackendServer server;
        try (Reader reader = Files.newBufferedReader(Paths.get(worldFile))) {
            server = new BackendServer(reader);
        }
        server.start(0);
        // The device has been up a while: the screens' double-tap guards compare with uptime.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        onWifi();
        pointAppAt("http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** The device's part: the active network is Wi-Fi. */
    public static void onWifi() {
        network(android.net.NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** The device's part: the active network is mobile data. */
    public static void onMobileData() {
        network(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    private static void network(int transport) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        boolean wifi = transport == android.net.NetworkCapabilities.TRANSPORT_WIFI;
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        if (wifi)
            shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Sets the app's server setting; clients built before (kept in static fields) are dropped. */
    public static void pointAppAt(String base) {
        ApiClient.urlType = Enums.UrlType.OTHER;
        ApiClient.otherUrl = base + "app/api/";
        EventApiClient.urlType = Enums.UrlType.OTHER;
        EventApiClient.otherUrl = base + "traxd/api/";
        try {
            for (Class<?> client : new Class<?>[]{ApiClient.class, EventApiClient.class}) {
                for (String name : new String[]{"sharedInstance", "refreshTokenInstance", "imageClientInstance"}) {
                    try {
                        Field field = client.getDeclaredField(name);
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (NoSuchFieldException ignored) {
                        // ApiClient has no image client.
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in through the login screen and waits until on-duty has been reported and the uploads
     * that the report queues after it (the image upload comes last) have finished.
     */
    public static void logIn(BackendServer server, String user, String password) {
        com.prilano.traxdrive2.main_login.UserIdLoginActivity activity = org.robolectric.Robolectric
                .buildActivity(com.prilano.traxdrive2.main_login.UserIdLoginActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.etUserId)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        int reports = server.received("updateOnDuty2").size();
        await(() -> server.received("updateOnDuty2").size() > reports);
        await(() -> {
            java.util.List<androidx.work.WorkInfo> images = androidx.work.WorkManager.getInstance(activity)
                    .getWorkInfosForUniqueWork("ImageUploadWorker").get();
            return !images.isEmpty() && images.stream().allMatch(work -> work.getState().isFinished());
        });
    }

    /** Every text shown in the activity's window, in layout order, joined by newlines. */
    public static String texts(android.app.Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (!view.isShown())
            return;
        if (view instanceof android.widget.TextView)
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
    }

    /** The texts of the dialogs that show, one after the other ("" when none shows). */
    public static String dialogTexts() {
        StringBuilder sb = new StringBuilder();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing())
                collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    /** The row at a position of a list, scrolled into view. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(list.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Draws a stroke on the signature pad that the container holds, as a finger would. */
    public static void sign(android.view.ViewGroup container) {
        android.view.View pad = container.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 50, 30, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 80, 40, 0));
    }

    /** The device's GPS fix at a place, handed to the app as its location service hands one. */
    public static void fixAt(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        ((TimerApplication) org.robolectric.RuntimeEnvironment.getApplication()).onUpdateLocation(fix);
    }

    /** Touches the view with a finger, as the device would: a disabled view takes no click. */
    public static void touch(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows this text (or the nearest clickable view around it). */
    public static void tapText(android.app.Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    public static void tapText(android.view.View root, String text) {
        android.view.View view = find(root, text);
        if (view == null)
            throw new AssertionError("nothing shows " + text);
        while (!view.isClickable() && view.getParent() instanceof android.view.View)
            view = (android.view.View) view.getParent();
        view.performClick();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The intent that started the screen of this type, passing over other screens started before it. */
    public static android.content.Intent started(android.app.Activity caller, Class<? extends android.app.Activity> type) {
        android.content.Intent[] found = {null};
        await(() -> {
            android.content.Intent next;
            while (found[0] == null && (next = shadowOf(caller).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()))
                    found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Opens what a tapped notification names, as Android would over the screen on top: a screen of
     * that type on top takes the intent in onNewIntent when its manifest entry or the intent asks
     * for single top; otherwise CLEAR_TOP finishes it and a new one starts.
     */
    public static android.app.Activity launch(org.robolectric.android.controller.ActivityController<?> top, android.content.Intent intent) throws Exception {
        android.content.pm.ActivityInfo info = top.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean singleTop = info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (top.get().getComponentName().equals(intent.getComponent())) {
            if (singleTop) {
                top.newIntent(intent);
                return top.get();
            }
            top.pause().stop().destroy();
        }
        return org.robolectric.Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class), intent).setup().get();
    }

    private static org.robolectric.shadows.ShadowActivity.IntentForResult pendingRequest;

    /** Starts the screen the caller asked for a result from, as Android would. */
    public static <T extends android.app.Activity> T startedForResult(android.app.Activity caller, Class<T> type) {
        pendingRequest = null;
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while (pendingRequest == null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName()))
                    pendingRequest = next;
            }
            return pendingRequest != null;
        });
        return org.robolectric.Robolectric.buildActivity(type, pendingRequest.intent).setup().get();
    }

    /** Hands the finished screen's result back to the caller, as Android would. */
    public static void returnResult(android.app.Activity caller, android.app.Activity finished) {
        shadowOf(caller).receiveResult(pendingRequest.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        await(() -> true);
    }

    /** Taps the button with this text in the dialogs that show. */
    public static void clickDialogButton(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && click(dialog.getWindow().getDecorView(), text))
                return;
        }
        throw new AssertionError("no button " + text);
    }

    private static boolean click(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equalsIgnoreCase(((android.widget.Button) view).getText().toString()) && view.isShown())
            return view.performClick();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (click(((android.view.ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The text of the app's latest (custom) toast, or null. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.tvToastMessage)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    TimerApplication app = (TimerApplication) org.robolectric.RuntimeEnvironment.getApplication();
                    StringBuilder log = new StringBuilder("condition not met in time; the app's debug messages:");
                    if (app.getDebugMessages().getValue() != null)
                        for (com.prilano.traxdrive2.models.DebugMessage m : app.getDebugMessages().getValue())
                            log.append("\n  ").append(m.message);
                    log.append("\n  work: ").append(androidx.work.WorkManager.getInstance(app).getWorkInfosForUniqueWork("DeliveryUploadWorker").get());
                    throw new AssertionError(log.toString());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
