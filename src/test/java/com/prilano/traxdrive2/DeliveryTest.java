/*
 * Walks a driver through a stop on the route that RoutesActivity loads into Room: signing,
 * delivering, photos, notes, label scans, COD payment, marking a stop undelivered, returns and
 * part discrepancies. Each test opens StopDetailActivity or a sub-screen with extras and passes
 * each sub-screen's result back with Backend.returnResult. It then checks the Room rows, the
 * requests the server recorded, and the server world that those requests changed. Camera use is
 * played by hand: permissions are granted, the FileProvider is created, and a small picture is
 * written to the Uri the screen asked for.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.prilano.traxdrive2.activities.AddNotesActivity;
import com.prilano.traxdrive2.activities.AddReturnActivity;
import com.prilano.traxdrive2.activities.AddReturnSummaryActivity;
import com.prilano.traxdrive2.activities.CODActivity;
import com.prilano.traxdrive2.activities.ImageViewerActivity;
import com.prilano.traxdrive2.activities.MarkUndeliveredActivity;
import com.prilano.traxdrive2.ui.labelScanner.LabelScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import com.prilano.traxdrive2.activities.SignatureActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.delivery.DeliveryRequestManager;
import com.prilano.traxdrive2.ui.stopdetail.StopDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;

public class DeliveryTest extends BackendTest {

    @Before
    public void logInWithTheRouteLoaded() throws Exception {
        // Opening the routes screen makes the app fetch the route; the tests need stop 1000 in
        // Room, so setup waits for it.
        Robolectric.buildActivity(com.prilano.traxdrive2.ui.routes.RoutesActivity.class).setup();
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getStopStatic(1000) != null);
    }

    /**
     * Opens a stop on a started North Route and waits until its signature step is shown, which
     * marks the stop as loaded.
     */
    private StopDetailActivity openStop(int stopId) {
        Intent intent = new Intent(app, StopDetailActivity.class).putExtra("stopId", stopId).putExtra("routeStarted", true).putExtra("routeName", "North Route");
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class, intent).setup().get();
        Backend.await(() -> Backend.texts(stop).contains("Signature"));
        return stop;
    }

    /**
     * Returns the stop at the given index on the first route of the first route type in the server
     * world, where tests see what the delivery requests changed.
     */
    private JsonObject serverStop(int index) {
        return server.world().getAsJsonArray("routeTypes").get(0).getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject()
                .getAsJsonArray("stops").get(index).getAsJsonObject();
    }

    /**
     * Fills the signer's name, draws on the pad and taps the primary button; called with a blank
     * name, the screen refuses with a toast.
     */
    private static void sign(SignatureActivity signature, String name) {
        ((EditText) signature.findViewById(R.id.et_name)).setText(name);
        Backend.sign(signature.findViewById(R.id.lay_signature));
        signature.findViewById(R.id.ivBtnPrimary).performClick();
    }

    @Test
    public void deliverAStopAfterItsRequiredSignature() {
        StopDetailActivity stop = openStop(1000);
        assertTrue(Backend.texts(stop).contains("Main Street Garage"));
        // The first invoice starts out checked, so it is delivered without touching the list.
        assertTrue(((CheckBox) Backend.row(stop.findViewById(R.id.rvInvoices), 0).findViewById(R.id.checkBox)).isChecked());
        // Done before signing is refused.
        stop.findViewById(R.id.btnDone).performClick();
        assertEquals("Signature required", Backend.toastText());

        Backend.tapText(stop, "Signature");
        SignatureActivity signature = Backend.startedForResult(stop, SignatureActivity.class);
        sign(signature, "");
        assertEquals("Signature name is required.", Backend.toastText());
        sign(signature, "Sam Signer");
        assertTrue(signature.isFinishing());
        Backend.returnResult(stop, signature);

        // Moves the Robolectric clock on two seconds before Done is tapped again.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        stop.findViewById(R.id.btnDone).performClick();
        Backend.await(() -> !server.received("createDelivery2").isEmpty());
        JsonObject body = server.received("createDelivery2").get(0).getAsJsonObject("body");
        assertEquals("Sam Signer", body.get("signedBy").getAsString());
        // The delivery carries the signer's name and the ticket of the checked invoice, and the
        // server world marks the first stop delivered.
        assertEquals(5000, body.getAsJsonArray("ticketIds").get(0).getAsInt());
        assertTrue(serverStop(0).get("delivered").getAsBoolean());
        // By the time finishDelivery is seen, the signature must have been sent to
        // addDeliveryImage2 with imageType SIG.
        Backend.await(() -> !server.received("finishDelivery").isEmpty());
        assertEquals("SIG", server.received("addDeliveryImage2").get(0).getAsJsonObject("parts").get("imageType").getAsString());
        // One Wi-Fi callback waits for every pending image.
        assertEquals(1, shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).getNetworkCallbacks().stream()
                .filter(callback -> callback.getClass().getName().startsWith(DeliveryRequestManager.class.getName())).count());
    }

    /** The camera may be used and can write to the app's FileProvider. */
    private void allowCamera() {
        // Both permissions are granted up front so the screens go straight to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating the FileProvider from the provider info registered under the app's authority
        // lets the content resolver open the camera's output Uri.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.prilano.traxdrive2.provider", android.content.pm.PackageManager.GET_META_DATA));
    }

    /** Plays the camera that the screen opened: writes a picture where it asks and returns OK. */
    private void takePicture(android.app.Activity screen) throws Exception {
        // Skips other screens started for a result until the image-capture request, which carries
        // the output Uri.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()))
            request = shadowOf(screen).getNextStartedActivityForResult();
        Intent camera = request.intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // Writes a 40 by 30 picture as JPEG at quality 80.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Delivers RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT does.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
    }

    @Test
    public void aCodPhotoIsStoredWholeAndEncrypted() throws Exception {
        allowCamera();
        StopDetailActivity stop = openStop(1001);
        Backend.tapText(stop.findViewById(R.id.rvButtonsRequired), "COD Payment");
        CODActivity cod = Backend.startedForResult(stop, CODActivity.class);
        cod.findViewById(R.id.btnLayoutPhotos).performClick();
        takePicture(cod);
        // The photo must end up as exactly one file in the app's private directory named by
        // external_dir.
        java.io.File[] stored = app.getDir(app.getString(R.string.external_dir), android.content.Context.MODE_PRIVATE).listFiles();
        assertEquals(1, stored.length);
        byte[] png;
        // Files there are encrypted, so the content is read back through SimpleCrypt.decrypt.
        try (java.io.InputStream in = com.prilano.traxdrive2.utilities.SimpleCrypt.decrypt(new java.io.FileInputStream(stored[0]))) {
            png = com.google.android.gms.common.util.IOUtils.readInputStreamFully(in);
        }
        // A PNG starts with one byte and then "PNG", and ends with the IEND chunk type followed by
        // its 4-byte CRC, so both ends show that the JPEG was stored whole as a PNG.
        assertEquals("PNG", new String(png, 1, 3));
        assertEquals("IEND", new String(png, png.length - 8, 4));
        // No JPEG may be left behind in the external files directory.
        assertEquals(0, app.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".jpg")).length);
    }

    @Test
    public void photosAndNotesAreTakenAndAnAbandonedDeliveryLeavesNothing() throws Exception {
        allowCamera();
        StopDetailActivity stop = openStop(1000);
        // Add Photos opens the camera, and the new photo appears as one row.
        Backend.tapText(stop, "Add Photos");
        takePicture(stop);
        androidx.recyclerview.widget.RecyclerView photos = stop.findViewById(R.id.rvImages);
        Backend.await(() -> photos.getAdapter().getItemCount() == 1);

        // Tapping the photo opens the viewer, whose primary button asks before deleting it.
        Backend.row(photos, 0).performClick();
        ImageViewerActivity viewer = Backend.startedForResult(stop, ImageViewerActivity.class);
        viewer.findViewById(R.id.ivBtnPrimary).performClick();
        Backend.await(() -> Backend.dialogTexts().contains("Delete this photo?"));
        Backend.clickDialogButton("Yes");
        Backend.await(viewer::isFinishing);
        Backend.returnResult(stop, viewer);
        Backend.await(() -> photos.getAdapter().getItemCount() == 0);

        // Notes are written through AddNotesActivity and end up on the stop's delivery row.
        Backend.tapText(stop.findViewById(R.id.rvButtonsOptional), "Notes");
        AddNotesActivity notes = Backend.startedForResult(stop, AddNotesActivity.class);
        ((EditText) notes.findViewById(R.id.etNotes)).setText("Left with the front desk");
        notes.findViewById(R.id.ivBtnPrimary).performClick();
        Backend.returnResult(stop, notes);
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getDelivery(1000) != null
                && "Left with the front desk".equals(AppDatabase.getDatabase(app).routeDao().getDelivery(1000).notes));

        // Backing out asks to cancel; confirming removes the delivery row, notes included, and
        // closes the stop.
        stop.onBackPressed();
        Backend.await(() -> Backend.dialogTexts().contains("Cancel Delivery?"));
        Backend.clickDialogButton("Yes");
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getDelivery(1000) == null);
        assertTrue(stop.isFinishing());
    }

    @Test
    public void labelsScannedAtDeliveryCompleteTheScanStep() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        StopDetailActivity stop = openStop(1000);
        // The scan counter reads scanned labels over the stop's total, here 0 of 2.
        Backend.await(() -> Backend.texts(stop).contains("0/2"));
        Backend.tapText(stop.findViewById(R.id.rvButtonsOptional), "Scan");
        LabelScannerActivity scanner = Backend.startedForResult(stop, LabelScannerActivity.class);
        // Feeds the scanner a decoded barcode as the barcode library would.
        scanner.handleResult(new Result("700001", null, null, BarcodeFormat.CODE_128));
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getStopScannedLabelCount(1000) == 1);
        // Done with one label unscanned opens a popup menu that reports the count and offers to
        // finish without marking missing.
        scanner.findViewById(R.id.btnDone).performClick();
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("1 labels have not been scanned.", menu.getItem(0).getTitle().toString());
        assertEquals("Finish without marking missing", menu.getItem(2).getTitle().toString());
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        // Scanning the last label finishes the scanner by itself.
        scanner.handleResult(new Result("700002", null, null, BarcodeFormat.CODE_128));
        Backend.await(scanner::isFinishing);
        Backend.returnResult(stop, scanner);
        assertEquals(2, (int) AppDatabase.getDatabase(app).routeDao().getStopScannedLabelCount(1000));
        Backend.await(() -> Backend.texts(stop).contains("2/2"));
    }

    @Test
    public void codPaymentIsCollectedAndSentWithTheDelivery() {
        StopDetailActivity stop = openStop(1001);
        Backend.tapText(stop.findViewById(R.id.rvButtonsRequired), "COD Payment");
        CODActivity cod = Backend.startedForResult(stop, CODActivity.class);
        Backend.await(() -> Backend.texts(cod).contains("INV-5001"));
        EditText amount = cod.findViewById(R.id.etInvoiceAmount);
        // A lone decimal point is entered first, as a user might start typing, before the real
        // amount.
        amount.setText(".");
        amount.setText("19.99");
        android.widget.AutoCompleteTextView type = cod.findViewById(R.id.autoCompleteTextView);
        // Picks the first payment type, which must show as Cash.
        type.getOnItemClickListener().onItemClick(null, type, 0, 0);
        ((android.widget.BaseAdapter) ((android.widget.ListView) cod.findViewById(R.id.lvCodDealers)).getAdapter()).notifyDataSetChanged();
        Backend.await(() -> true);
        assertEquals("Cash", ((android.widget.AutoCompleteTextView) cod.findViewById(R.id.autoCompleteTextView)).getText().toString());
        cod.findViewById(R.id.btnDone).performClick();
        Backend.await(cod::isFinishing);
        Backend.returnResult(stop, cod);
        Backend.tapText(stop.findViewById(R.id.rvButtonsRequired), "Signature");
        SignatureActivity signature = Backend.startedForResult(stop, SignatureActivity.class);
        sign(signature, "Oscar Owner");
        Backend.returnResult(stop, signature);
        stop.findViewById(R.id.btnDone).performClick();
        Backend.await(() -> !server.received("createDelivery2").isEmpty());
        JsonObject codInvoice = server.received("createDelivery2").get(0).getAsJsonObject("body").getAsJsonArray("codInvoices").get(0).getAsJsonObject();
        assertEquals("Cash", codInvoice.get("paidType").getAsString());
        // 19.99 is sent as 1999 cents.
        assertEquals(1999, codInvoice.get("paidCents").getAsInt());
    }

    @Test
    public void backBeforeTheStopHasLoadedCloses() {
        // Stop 9999 is not in the loaded route, so the screen never finishes loading.
        Intent intent = new Intent(app, StopDetailActivity.class).putExtra("stopId", 9999).putExtra("routeStarted", true).putExtra("routeName", "North Route");
        StopDetailActivity stop = Robolectric.buildActivity(StopDetailActivity.class, intent).setup().get();
        stop.onBackPressed();
        assertTrue(stop.isFinishing());
    }

    @Test
    public void aStopIsMarkedUndeliverableWithItsReason() {
        StopDetailActivity stop = openStop(1001);
        stop.onOptionsItemSelected(new RoboMenuItem(R.id.mark_undelivered));
        MarkUndeliveredActivity undeliverable = Backend.startedForResult(stop, MarkUndeliveredActivity.class);
        // Tapping the primary button with no reason chosen only shows a toast.
        undeliverable.findViewById(R.id.ivBtnPrimary).performClick();
        assertTrue(Backend.toastText() != null);
        ((android.widget.RadioButton) undeliverable.findViewById(R.id.shopClosedRadio)).setChecked(true);
        ((EditText) undeliverable.findViewById(R.id.etNotes)).setText("Closed for inventory");
        undeliverable.findViewById(R.id.ivBtnPrimary).performClick();
        Backend.await(() -> !server.received("markUndelivered2").isEmpty());
        JsonObject body = server.received("markUndelivered2").get(0).getAsJsonObject("body");
        // The shop-closed choice is sent as reason 1, and the server marks the second stop
        // undelivered.
        assertEquals(1, body.get("reasonId").getAsInt());
        assertTrue(serverStop(1).get("undelivered").getAsBoolean());
    }

    @Test
    public void aReturnIsAddedAtAStop() {
        // Starts a return for ticket 5000 on stop 1000 of route 100.
        Intent intent = new Intent(app, AddReturnActivity.class).putExtra("ticketId", 5000).putExtra("routeId", 100).putExtra("stopId", 1000);
        AddReturnActivity search = Robolectric.buildActivity(AddReturnActivity.class, intent).setup().get();
        EditText number = search.findViewById(R.id.etSearch);
        number.setText("R-404");
        number.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> Backend.texts(search).contains("No return invoice R-404."));
        // Adds return invoice R-600 to the server world so that the next search finds it.
        server.world().getAsJsonArray("returnInvoices").add(com.google.gson.JsonParser.parseString("{\"invoiceNum\": \"R-600\", \"partDetails\": "
                + "[{\"ticketId\": 5000, \"itemId\": 305, \"qty\": 1, \"partNum\": \"SP-5\", \"description\": \"Spark plug\", \"price\": \"4.00\"}]}"));
        // A quantity chosen for another invoice's part is dropped by the next search.
        for (String invoice : new String[]{"R-600", "R-500"}) {
            number.setText(invoice);
            number.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            // Waits for each invoice's part, then sets the first row's quantity spinner to its
            // second entry.
            Backend.await(() -> Backend.texts(search).contains(invoice.equals("R-600") ? "Spark plug" : "Oil filter"));
            ((Spinner) Backend.row(search.findViewById(R.id.rvShopInvoices), 0).findViewById(R.id.spinnerQty)).setSelection(1);
            Backend.await(() -> true);
        }
        // Goes on to the summary with the chosen parts.
        search.findViewById(R.id.btnTopRight).performClick();
        Intent next = Backend.started(search, AddReturnSummaryActivity.class);
        AddReturnSummaryActivity summary = Robolectric.buildActivity(AddReturnSummaryActivity.class, next).setup().get();
        ((Spinner) summary.findViewById(R.id.spinnerReason)).setSelection(1);
        Backend.await(() -> true);
        // Saving sends saveReturnInvoice3 and adds the return as a second invoice on stop 1000.
        summary.findViewById(R.id.btnTopRight).performClick();
        Backend.await(() -> !server.received("saveReturnInvoice3").isEmpty());
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getStopStatic(1000).invoices.size() == 2);
        // Only item 301, from the last search, is sent with quantity 1; the quantity set for
        // R-600's item 305 is gone.
        assertEquals("[{\"itemId\":301,\"qty\":1}]", JsonParserHolder.parts(server.received("saveReturnInvoice3").get(0)));
    }

    @Test
    public void aPartDiscrepancyIsRecordedAndClearedFromTheInvoice() {
        // Opens the invoice whose ticket history id is 50000.
        Intent intent = new Intent(app, com.prilano.traxdrive2.ui.invoiceDetail.InvoiceDetailActivity.class).putExtra("ticketHistoryId", 50000);
        android.app.Activity detail = Robolectric.buildActivity(com.prilano.traxdrive2.ui.invoiceDetail.InvoiceDetailActivity.class, intent).setup().get();
        Backend.await(() -> Backend.texts(detail).contains("Oil filter"));
        detail.findViewById(R.id.partMenu).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly with the item titled Damaged.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu, "Damaged"));
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getAllPartDiscrepanciesByStop(1000).size() == 1);
        com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy recorded = AppDatabase.getDatabase(app).routeDao().getAllPartDiscrepanciesByStop(1000).get(0);
        assertEquals("Damaged", recorded.reason);
        // Damaged is stored with reasonId 2 against stop 1000 and then shown on the invoice.
        assertEquals(2, recorded.reasonId);
        Backend.await(() -> Backend.texts(detail).contains("Damaged"));
        detail.findViewById(R.id.partMenu).performClick();
        menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // "Clear" must remove the discrepancy again.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu, "Clear"));
        Backend.await(() -> AppDatabase.getDatabase(app).routeDao().getAllPartDiscrepanciesByStop(1000).isEmpty());
    }

    /**
     * Finds a popup item by its title and fails the test if none matches.
     */
    private static android.view.MenuItem item(android.widget.PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle()))
                return menu.getMenu().getItem(i);
        throw new AssertionError("no menu item " + title);
    }

    /** The returned parts as the app sent them. */
    private static class JsonParserHolder {
        /**
         * The query's data field holds a JSON string, so it is parsed before its parts array is
         * turned back into compact JSON text.
         */
        static String parts(JsonObject request) {
            return com.google.gson.JsonParser.parseString(request.getAsJsonObject("query").get("data").getAsString())
                    .getAsJsonObject().getAsJsonArray("parts").toString();
        }
    }
}
