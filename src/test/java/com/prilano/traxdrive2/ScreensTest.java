/*
 * Robolectric tests that build single screens directly, with the plain runner and no server. Each
 * builds one activity, clicks where needed, and checks the texts, the activity started, or the
 * result handed back.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.prilano.traxdrive2.activities.QRLoginActivity;
import com.prilano.traxdrive2.base_activity.TabBar;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.main_login.ScanQrLoginActivity;
import com.prilano.traxdrive2.models.DeliverySettings;
import com.prilano.traxdrive2.ui.cod.AddCODNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that no job test opens on the way. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theQrIntroOpensTheScanner() {
        ScanQrLoginActivity intro = Robolectric.buildActivity(ScanQrLoginActivity.class).setup().get();
        // The intro shows the build's version text; StartTest checks the same number in the
        // footer.
        assertTrue(Backend.texts(intro).contains("Version 3.02.04 (212)"));
        intro.findViewById(R.id.qrScan).performClick();
        Backend.started(intro, QRLoginActivity.class);
    }

    @Test
    public void codNotesAreKeptOnTheDelivery() {
        // Route 100 and delivery 1000 travel in the context that reaches the screen as the
        // deliveryContext parcelable extra.
        DeliveryContext context = DeliveryContext.newContext(new DeliverySettings("O", "O", "O")).setDeliveryId(1000).setRouteId(100);
        Intent intent = new Intent(app, AddCODNotesActivity.class).putExtra("deliveryContext", context);
        AddCODNotesActivity notes = Robolectric.buildActivity(AddCODNotesActivity.class, intent).setup().get();
        ((EditText) notes.findViewById(R.id.etNotes)).setText("Paid with check 1042");
        notes.findViewById(R.id.ivBtnPrimary).performClick();
        // Saving finishes with result code 1889 and sends the context back under the same key, now
        // holding the typed notes in codNotes.
        assertEquals(1889, shadowOf(notes).getResultCode());
        DeliveryContext returned = shadowOf(notes).getResultIntent().getParcelableExtra("deliveryContext");
        assertEquals("Paid with check 1042", returned.codNotes);
    }

    @Test
    public void theTabBarScreenOpens() {
        TabBar tabs = Robolectric.buildActivity(TabBar.class).setup().get();
        // isShown is true only when the bar and every ancestor are visible and attached to a
        // window.
        assertTrue(tabs.findViewById(R.id.tabBar).isShown());
    }
}
