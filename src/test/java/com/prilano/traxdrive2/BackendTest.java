package com.prilano.traxdrive2;

import android.app.Application;

import com.prilano.traxdrive2.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A test against the back-end stand-in: it starts before each test with the sample world, the
 * user that user() names logs in through the login screen (none for null), and it stops after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer server;

    protected String user() {
        return "driver";
    }

    @Before
    public void startBackend() throws Exception {
        server = Backend.start(Backend.SAMPLE_WORLD);
        if (user() != null)
            Backend.logIn(server, user(), "secret");
    }

    @After
    public void stopBackend() {
        server.stop();
    }
}
