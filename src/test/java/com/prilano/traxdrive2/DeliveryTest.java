package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.prilano.traxdrive2.activities.AddNotesActivity;
import com.prilano.traxdrive2.activities.SignatureActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.server.BackendServer;
import com.prilano.traxdrive2.ui.stopdetail.StopDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInWithTheRouteLoaded() throws Exception {
        server = Backend.start(Backend.SAMPLE_WORLD);
        Backend.logIn(server, "driver", "secret");
        Robolectric.buildActivity(com.prilano.traxdrive2.ui.routes.RoutesActivity.class).setup();
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getStopStatic(1000) != null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private StopDetailActivity openStop(int stopId) {
        Intent intent = new Intent(app, StopDetailActivity.class).putExtra("stopId", stopId).putExtra("routeStarted", true).putExtra("routeName", "North Route");
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class, intent).setup().get();
        Backend.await(() -> Backend.texts(stop).contains("Signature"));
        return stop;
    }

    private JsonObject serverStop(int index) {
        return server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject()
                .getAsJsonArray("stops").get(index).getAsJsonObject();
    }

    private static void sign(SignatureActivity signature, String name) {
        ((EditText) signature.findViewById(R.id.et_name)).setText(name);
        View pad = ((LinearLayout) signature.findViewById(R.id.lay_signature)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 40, 0));
        signature.findViewById(R.id.ivBtnPrimary).performClick();
    }

    @Test
    public void deliverAStopAfterItsRequiredSignature() {
        StopDetailActivity stop = openStop(1000);
        assertTrue(Backend.texts(stop).contains("Main Street Garage"));
        stop.findViewById(R.id.btnDone).performClick();
        assertEquals("Signature required", Backend.toastText());

        Backend.tapText(stop, "Signature");
        SignatureActivity signature = Backend.startedForResult(stop, SignatureActivity.class);
        sign(signature, "");
        assertEquals("Signature name is required.", Backend.toastText());
        sign(signature, "Sam Signer");
        assertTrue(signature.isFinishing());
        Backend.returnResult(stop, signature);

        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        stop.findViewById(R.id.btnDone).performClick();
        Backend.await(() -> !server.received("createDelivery2").isEmpty());
        JsonObject body = server.received("createDelivery2").get(0).getAsJsonObject("body");
        assertEquals("Sam Signer", body.get("signedBy").getAsString());
        assertEquals(5000, body.getAsJsonArray("ticketIds").get(0).getAsInt());
        assertTrue(serverStop(0).get("delivered").getAsBoolean());
        Backend.await(() -> !server.received("finishDelivery").isEmpty());
        assertEquals("SIG", server.received("addDeliveryImage2").get(0).getAsJsonObject("parts").get("imageType").getAsString());
    }

    @Test
    public void photosAndNotesAreTakenAndAnAbandonedDeliveryLeavesNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.prilano.traxdrive2.provider", android.content.pm.PackageManager.GET_META_DATA));
        StopDetailActivity stop = openStop(1000);
        Backend.tapText(stop, "Add Photos");
        Intent camera = shadowOf(stop).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(stop).receiveResult(shadowOf(stop).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        androidx.recyclerview.widget.RecyclerView photos = stop.findViewById(R.id.rvImages);
        Backend.await(() -> photos.getAdapter().getItemCount() == 1);

        Backend.tapText(stop.findViewById(R.id.rvButtonsOptional), "Notes");
        AddNotesActivity notes = Backend.startedForResult(stop, AddNotesActivity.class);
        ((EditText) notes.findViewById(R.id.etNotes)).setText("Left with the front desk");
        notes.findViewById(R.id.ivBtnPrimary).performClick();
        Backend.returnResult(stop, notes);
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getDelivery(1000) != null
                && "Left with the front desk".equals(AppDatabase.getDatabase(app).routeDao().getDelivery(1000).notes));

        stop.onBackPressed();
        Backend.await(() -> Backend.dialogTexts().contains("Cancel Delivery?"));
        Backend.clickDialogButton("Yes");
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getDelivery(1000) == null);
        assertTrue(stop.isFinishing());
    }
}
