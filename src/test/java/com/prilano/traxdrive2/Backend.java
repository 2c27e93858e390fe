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
        pointAppAt("http://127.0.0.1:" + server.port() + "/");
        return server;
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

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("condition not met in time");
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
