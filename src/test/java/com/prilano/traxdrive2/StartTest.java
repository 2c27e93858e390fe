/*
 * Opens the launcher screen with the plain Robolectric runner and no server, then checks its two
 * button labels and the version footer.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.prilano.traxdrive2.main_login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsLoginChoicesAndVersion() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
        assertEquals("Scan QR", ((Button) activity.findViewById(R.id.btnScanQr)).getText().toString());
        // Uses contains rather than equals, so the footer may hold more text around the version.
        assertTrue(((TextView) activity.findViewById(R.id.tvVersionFooter)).getText().toString().contains("3.02.04"));
    }
}
