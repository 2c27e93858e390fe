package com.prilano.traxdrive2;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The host's part, which Robolectric picks instead of TimerApplication: Android would run the
 * Firebase and WorkManager initialisation providers before the application starts.
 */
public class TestTimerApplication extends TimerApplication {

    @Override
    public void onCreate() {
        // Retrofit hands its callbacks to the main thread only on Android's VM, which it knows by
        // this name; the host's JVM answers as that VM does.
        System.setProperty("java.vm.name", "Dalvik");
        // Android names the process after the package; Robolectric leaves the name out when the
        // manifest's application has meta-data, and WorkManager then takes this for a secondary
        // process and runs no work.
        if (getApplicationInfo().processName == null)
            getApplicationInfo().processName = getPackageName();
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this);
        // Android would end the app on an uncaught exception; here it is printed and the test goes
        // on, instead of Crashlytics' fallback ending the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("Uncaught in " + thread.getName());
            e.printStackTrace(System.out);
        });
        // The device plays whatever sound the app hands its media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        resetWorkManager();
        resetStatics();
        WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }

    /** Each test is a new process: the app's singletons start anew. */
    private static void resetStatics() {
        try {
            Field database = com.prilano.traxdrive2.database.AppDatabase.class.getDeclaredField("INSTANCE");
            database.setAccessible(true);
            database.set(null, null);
            Field shared = com.prilano.traxdrive2.utilities.SharedManager.class.getDeclaredField("sharedInstance");
            shared.setAccessible(true);
            shared.set(null, null);
            com.prilano.traxdrive2.utilities.SharedManager.isLoggedOut = false;
            com.prilano.traxdrive2.utilities.SharedManager.currentActivity = null;
            Field wifi = com.prilano.traxdrive2.delivery.DeliveryRequestManager.class.getDeclaredField("wifiUploadCallback");
            wifi.setAccessible(true);
            wifi.set(null, null);
            // The FileProvider keeps the folders of the process it first served.
            Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric keeps static state between tests; each test gets a WorkManager of its own. */
    private static void resetWorkManager() {
        try {
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
