/*
 * Runs the delivery label scan for a single stop. The stop id from the launching intent scopes an
 * InvoiceLabelViewModel, whose LiveData for the stop, its print labels, the scanned count and the
 * discrepancy count are copied into fields by observers. Each decoded barcode is parsed as a
 * numeric label id and looked up on an RxJava io thread, then checked against this stop and route.
 * A valid label is stamped with the current time and the DELIVERY scan type and saved, with sound
 * and UI feedback posted back through runOnUiThread. Finishing marks the delivery context as
 * scan-completed, inserts a delivery for the stop and returns result code 7 carrying that context.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.Result;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithStop;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.ui.stopdetail.StopDetailViewModel;
import com.prilano.traxdrive2.utilities.Enums;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LabelScannerActivity extends BaseLabelScannerActivity {

    RecyclerView rvInvoices;
    InvoiceLabelViewModel invoiceLabelViewModel;
    /**
     * Discrepancy count from the view model; the Done button subtracts it from the number of
     * labels that must be scanned.
     */
    int discrepancyCount;
    InvoiceLabelsAdapter invoiceLabelsAdapter;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_label_scanner);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> navigateBackToStop());
        checkCameraPermission();
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent, and the view model's queries are all scoped to
        // this id.
        int stopId = intent.getIntExtra("stopId", 0);
        invoiceLabelViewModel = new ViewModelProvider(this, new InvoiceLabelViewModel.InvoiceLabelViewModelFactory(getApplication(), stopId)).get(InvoiceLabelViewModel.class);
        rvInvoices = findViewById(R.id.rvInvoices);
        scannedLabels = findViewById(R.id.scannedLabels);
        totalLabelCount = findViewById(R.id.totalLabelCount);

        // Runs on every stop emission, rebuilding the invoice adapter and reattaching it, so the
        // list always reflects the latest stop and invoices.
        invoiceLabelViewModel.getStop().observe(this, stopWithInvoices -> {
            this.stopWithInvoices = stopWithInvoices;
            updateLabelCount();
            invoiceLabelsAdapter = new InvoiceLabelsAdapter(stopId, this, Enums.ScanType.DELIVERY);
            invoiceLabelsAdapter.setInvoices(stopWithInvoices.invoices);
            RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvInvoices.setLayoutManager(lm);
            rvInvoices.setItemAnimator(new DefaultItemAnimator());
            rvInvoices.setAdapter(invoiceLabelsAdapter);
            rvInvoices.setVisibility(View.VISIBLE);
        });
        invoiceLabelViewModel.getPrintLabels().observe(this, printLabels -> this.printLabels = printLabels);
        // Auto-finishes once every label is scanned, but only if the labels have already arrived;
        // if they come after the count, this check waits for the next count change. With an empty
        // label list, a count of 0 matches and finishes at once.
        invoiceLabelViewModel.getScannedLabelCount().observe(this, count -> {
            scannedLabelCount = count;
            if (printLabels != null && count == printLabels.size()) {
                scannedLabelCount = 0;
                updateScanStatus();
            }
        });
        invoiceLabelViewModel.getDiscrepancyCount().observe(this, count -> discrepancyCount = count);

        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(btn -> {
            // Ignores taps less than 1000 ms after the last accepted tap, so a double tap cannot
            // open the menu or finish twice.
            if (SystemClock.elapsedRealtime() - lastClickTimeBtnDone < 1000) {
                return;
            } else {
                lastClickTimeBtnDone = SystemClock.elapsedRealtime();
            }
            // Nothing can be checked before the labels have loaded.
            if (printLabels == null)
                return;
            List<PrintLabel> filtered = new ArrayList<>();
            for (PrintLabel pl : printLabels) {
                if (!pl.missing)
                    filtered.add(pl);
            }
            // Labels flagged missing and those counted as discrepancies are not expected. For
            // example, 10 labels with 2 missing and a discrepancy count of 1 give 7; 6 scanned
            // opens the discrepancy menu, while 7 or more finishes.
            int expectedScanCount = filtered.size() - discrepancyCount;
            if (scannedLabelCount < expectedScanCount) {
                showMenu(btn, R.menu.label_discrepancy_menu, invoiceLabelViewModel.unscannedLabelCount());
            } else {
                updateScanStatus();
            }
        });
        // Read here but used only when leaving, by navigateBackToStop and
        // saveScanLabelDeliveryData.
        deliveryContext = intent.getParcelableExtra("deliveryContext");
        setupFlashButton();
    }

    private void navigateBackToStop() {
        Intent intent = new Intent();
        intent.putExtra("deliveryContext", deliveryContext);
        // The caller receives result code 7 and the delivery context, including any scan-completed
        // flag set just before.
        setResult(7, intent);
        dismissActivity();
    }

    @Override
    void updateScanStatus() {
        // Saving comes first so the context returned by navigateBackToStop already carries the
        // completed flag.
        saveScanLabelDeliveryData();
        navigateBackToStop();
    }

    @Override
    void updateLabelCount() {
        invoiceLabelViewModel.getScannedLabelCount().observe(this, count -> scannedLabels.setText(String.valueOf(count)));
        invoiceLabelViewModel.getPrintLabels().observe(this, printLabels -> totalLabelCount.setText(String.valueOf(printLabels.size())));
    }

    /**
     * Needs stopWithInvoices loaded, since it reads the stop id from it.
     */
    private void saveScanLabelDeliveryData() {
        deliveryContext.setScanLabelCompleted(true);
        AppDatabase appDatabase = AppDatabase.getDatabase(getApplicationContext());
        RoutesRepository routesRepository = new RoutesRepository(appDatabase);
        routesRepository.insertDelivery(stopWithInvoices.stop.stopId);
    }

    /**
     * Launches for a result with the stop id and delivery context that onCreate reads back.
     */
    public static void startActivity(Activity activity, StopDetailViewModel stopDetailViewModel, DeliveryContext deliveryContext, int requestCode, String routeName) {
        Intent intent = new Intent(activity, LabelScannerActivity.class);
        intent.putExtra("stopId", stopDetailViewModel.getStopId());
        intent.putExtra("deliveryContext", deliveryContext);
        intent.putExtra("routeName", routeName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            // Non-numeric barcode text throws here and is handled by the catch below, before any
            // background work starts.
            final long labelId = Long.parseLong(rawResult.getText());
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .subscribe(done -> {
                        // The database lookup runs on the io scheduler; every view change in this
                        // block is posted with runOnUiThread.
                        PrintLabelWithStop printLabelWithStop = invoiceLabelViewModel.getPrintLabelWithStop(labelId);
                        TextView errorMessageText = findViewById(R.id.errorMessage);
                        final LinearLayout labelCountLayout = findViewById(R.id.labelCountLayout);
                        // Repeated scans of the same label are ignored
                        if (labelId != lastScanned) {
                            lastScanned = labelId;

                            if (printLabelWithStop == null) {
                                runOnUiThread(() -> {
                                    labelCountLayout.setVisibility(View.GONE);
                                    errorMessageText.setVisibility(View.VISIBLE);
                                    errorMessageText.setText("Label does not belong to this route.");
                                    playSound("bad.mp3");
                                });
                            } else {
                                // Branches are tested in order: already delivered, then wrong stop
                                // on this route, then another route, and otherwise the label is
                                // accepted.
                                PrintLabel printLabel = printLabelWithStop.printLabel;
                                // Only a DELIVERY scan counts as done here, so a label scanned at
                                // loading can still be delivered; calling equals on the enum value
                                // also tolerates a null scanType.
                                if (printLabel.scannedDate != null && Enums.ScanType.DELIVERY.getScanType().equals(printLabel.scanType)) {
                                    runOnUiThread(() -> {
                                        if (stopWithInvoices.stop.stopId != printLabel.stopId) {
                                            errorMessageText.setText("Label does not belong to this stop.");
                                        } else {
                                            errorMessageText.setText("Label already scanned.");
                                        }
                                        labelCountLayout.setVisibility(View.GONE);
                                        errorMessageText.setVisibility(View.VISIBLE);
                                        playSound("bad.mp3");
                                    });
                                } else if (stopWithInvoices.stop.stopId != printLabel.stopId &&
                                        printLabelWithStop.stop.routeId == stopWithInvoices.stop.routeId) {
                                    runOnUiThread(() -> {
                                        labelCountLayout.setVisibility(View.GONE);
                                        errorMessageText.setVisibility(View.VISIBLE);
                                        errorMessageText.setText("Wrong label belongs to stop " + printLabelWithStop.stop.name);
                                        playSound("bad.mp3");
                                    });
                                } else if (stopWithInvoices.stop.routeId != printLabelWithStop.stop.routeId) {
                                    runOnUiThread(() -> {
                                        labelCountLayout.setVisibility(View.GONE);
                                        errorMessageText.setVisibility(View.VISIBLE);
                                        errorMessageText.setText("Wrong label belongs to another route ");
                                        playSound("bad.mp3");
                                    });
                                } else {
                                    // The adapter refresh is posted to the UI thread, while the
                                    // label is stamped and saved on this background thread.
                                    runOnUiThread(() -> {
                                        labelCountLayout.setVisibility(View.VISIBLE);
                                        errorMessageText.setVisibility(View.GONE);
                                        playSound("good.mp3");
                                        invoiceLabelsAdapter.notifyDataSetChanged();
                                    });
                                    printLabel.scannedDate = System.currentTimeMillis();
                                    printLabel.scanType = Enums.ScanType.DELIVERY.getScanType();
                                    // The view model performs the write on its own io
                                    // subscription.
                                    invoiceLabelViewModel.savePrintLabel(printLabel);
                                    Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // API 26 and later take a VibrationEffect; older versions use
                                    // the plain duration overload. Either way, a 100 ms pulse
                                    // confirms the scan.
                                    if (Build.VERSION.SDK_INT >= 26)
                                        vb.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                    else
                                        vb.vibrate(100);
                                }
                            }
                        }
                        // Runs after every processed result, including ignored repeats, so the
                        // scanner keeps delivering new scans.
                        runOnUiThread(() -> mScannerView.resumeCameraPreview(LabelScannerActivity.this));
                    }, error -> {
                        // A scan before the stop has loaded is dropped and may be repeated.
                        lastScanned = 0;
                        runOnUiThread(() -> mScannerView.resumeCameraPreview(LabelScannerActivity.this));
                    });
        } catch (NumberFormatException e) {
            // This runs on the caller's thread rather than the io thread, and it shows an error
            // without playing the bad-scan sound.
            TextView errorMessageText = findViewById(R.id.errorMessage);
            LinearLayout labelCountLayout = findViewById(R.id.labelCountLayout);
            labelCountLayout.setVisibility(View.GONE);
            errorMessageText.setVisibility(View.VISIBLE);
            errorMessageText.setText("Invalid label scanned for this route.");
            runOnUiThread(() -> mScannerView.resumeCameraPreview(LabelScannerActivity.this));
        }
    }
}
