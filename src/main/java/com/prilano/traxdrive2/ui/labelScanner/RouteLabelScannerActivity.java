/*
 * Runs the loading scan for a whole route. The route id from the intent scopes a
 * RouteInvoiceLabelViewModel whose route, print labels and scanned count are observed into fields.
 * Each barcode is parsed as a label id and looked up on an io thread; labels not found, already
 * scanned, or on another route are rejected, and the rest are stamped with the LOADING scan type
 * and saved. Every exit path, whether the back button, Done or auto-finish, goes through
 * navigateBackToRoute, which records a print-label event before returning result code 7.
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
import android.view.Gravity;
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
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithRoute;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.utilities.Enums;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class RouteLabelScannerActivity extends BaseLabelScannerActivity implements ZXingScannerView.ResultHandler {

    RecyclerView rvStops;
    RouteInvoiceLabelViewModel invoiceLabelViewModel;
    RouteWithStops routeWithStops;
    RouteStopLabelsAdapter routeStopLabelsAdapter;
    TextView pipeText;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_route_label_scanner);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> navigateBackToRoute());
        checkCameraPermission();
        Intent intent = getIntent();
        int routeId = intent.getIntExtra("routeId", 0);
        invoiceLabelViewModel = new ViewModelProvider(this, new RouteInvoiceLabelViewModel.RouteInvoiceLabelViewModelFactory(getApplication(), routeId)).get(RouteInvoiceLabelViewModel.class);
        rvStops = findViewById(R.id.rvLabelStops);
        pipeText = findViewById(R.id.pipeText);
        scannedLabels = findViewById(R.id.scannedLabels);
        totalLabelCount = findViewById(R.id.totalLabelCount);

        // Each route emission rebuilds the stop adapter from the route's stops and rebinds the
        // counters.
        invoiceLabelViewModel.getRoute().observe(this, routeWithStops -> {
            this.routeWithStops = routeWithStops;
            updateLabelCount();
            routeStopLabelsAdapter = new RouteStopLabelsAdapter(shipRouteId, this);
            routeStopLabelsAdapter.setStops(this.routeWithStops.stops);
            RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvStops.setLayoutManager(lm);
            rvStops.setItemAnimator(new DefaultItemAnimator());
            rvStops.setAdapter(routeStopLabelsAdapter);
            rvStops.setVisibility(View.VISIBLE);
        });
        invoiceLabelViewModel.getPrintLabels().observe(this, printLabels -> this.printLabels = printLabels);
        invoiceLabelViewModel.getScannedLabelCount().observe(this, count -> {
            scannedLabelCount = count;
            // The non-zero size check stops a route with no labels from closing immediately on its
            // initial count of 0.
            if (printLabels != null && count == printLabels.size() && printLabels.size() != 0) {
                scannedLabelCount = 0;
                navigateBackToRoute();
            }
        });
        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(btn -> {
            if (SystemClock.elapsedRealtime() - lastClickTimeBtnDone < 1000) {
                return;
            } else {
                lastClickTimeBtnDone = SystemClock.elapsedRealtime();
            }
            // The repository decides whether scanning is finished; with no labels, Done leaves
            // directly instead of opening the discrepancy menu.
            if (!invoiceLabelViewModel.didFinishedScanning(this) && printLabels.size() != 0) {
                showMenu(btn, R.menu.label_discrepancy_menu, invoiceLabelViewModel.unscannedLabelCount());
            } else {
                navigateBackToRoute();
            }
        });
        deliveryContext = intent.getParcelableExtra("deliveryContext");
        setupFlashButton();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            final long labelId = Long.parseLong(rawResult.getText());
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .subscribe(done -> {
                        PrintLabelWithRoute printLabelWithRoute = invoiceLabelViewModel.getPrintLabelWithRoute(labelId);
                        TextView errorMessageText = findViewById(R.id.errorMessage);
                        final LinearLayout labelCountLayout = findViewById(R.id.labelCountLayout);
                        // Repeated scans of the same label are ignored
                        if (labelId != lastScanned) {
                            lastScanned = labelId;

                            if (printLabelWithRoute == null) {
                                runOnUiThread(() -> {
                                    labelCountLayout.setVisibility(View.GONE);
                                    errorMessageText.setVisibility(View.VISIBLE);
                                    errorMessageText.setText("Label does not belong to this route.");
                                    playSound("bad.mp3");
                                });
                            } else {
                                PrintLabel printLabel = printLabelWithRoute.printLabel;
                                // Any scan date counts as a rejection here, whatever the scan
                                // type, unlike the delivery screen, which only rejects DELIVERY
                                // scans.
                                if (printLabel.scannedDate != null) {
                                    runOnUiThread(() -> {
                                        errorMessageText.setText("Label already scanned.");
                                        labelCountLayout.setVisibility(View.GONE);
                                        errorMessageText.setVisibility(View.VISIBLE);
                                        playSound("bad.mp3");
                                    });
                                } else if (routeWithStops.route.routeId != printLabelWithRoute.route.routeId) {
                                    runOnUiThread(() -> {
                                        labelCountLayout.setVisibility(View.GONE);
                                        errorMessageText.setVisibility(View.VISIBLE);
                                        errorMessageText.setText("Wrong label belongs to another route ");
                                        playSound("bad.mp3");
                                    });
                                } else {
                                    runOnUiThread(() -> {
                                        labelCountLayout.setVisibility(View.VISIBLE);
                                        errorMessageText.setVisibility(View.GONE);
                                        playSound("good.mp3");
                                        routeStopLabelsAdapter.notifyDataSetChanged();
                                    });
                                    printLabel.scannedDate = System.currentTimeMillis();
                                    // Marking the label as LOADING still lets the delivery screen
                                    // accept it later, since that screen only rejects labels with
                                    // a DELIVERY scan.
                                    printLabel.scanType = Enums.ScanType.LOADING.getScanType();
                                    invoiceLabelViewModel.savePrintLabel(printLabel);
                                    Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (Build.VERSION.SDK_INT >= 26)
                                        vb.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                                    else
                                        vb.vibrate(100);
                                }
                            }
                        }
                        // Resumes the preview after every handled result, including ignored
                        // repeats, so scanning can continue.
                        runOnUiThread(() -> mScannerView.resumeCameraPreview(RouteLabelScannerActivity.this));
                    }, error -> {
                        // A scan before the route has loaded is dropped and may be repeated.
                        lastScanned = 0;
                        runOnUiThread(() -> mScannerView.resumeCameraPreview(RouteLabelScannerActivity.this));
                    });
        } catch (NumberFormatException e) {
            TextView errorMessageText = findViewById(R.id.errorMessage);
            LinearLayout labelCountLayout = findViewById(R.id.labelCountLayout);
            labelCountLayout.setVisibility(View.GONE);
            errorMessageText.setVisibility(View.VISIBLE);
            errorMessageText.setText("Invalid label scanned for this route.");
            runOnUiThread(() -> mScannerView.resumeCameraPreview(RouteLabelScannerActivity.this));
        }

    }

    @Override
    void updateLabelCount() {
        invoiceLabelViewModel.getScannedLabelCount().observe(this, count -> {
            // With no labels, the scanned count and its separator are hidden. The labels may not
            // have arrived yet when the first count does, as in the observer in onCreate.
            if (printLabels != null && printLabels.size() == 0) {
                pipeText.setVisibility(View.GONE);
                scannedLabels.setVisibility(View.GONE);
            } else {
                scannedLabels.setText(String.valueOf(count));
            }
        });
        invoiceLabelViewModel.getPrintLabels().observe(this, printLabels -> {
            // An empty label list replaces the total with a centred message at 18 sp in place of a
            // number.
            if (printLabels.size() == 0) {
                totalLabelCount.setTextSize(18);
                totalLabelCount.setGravity(Gravity.CENTER);
                totalLabelCount.setText("No labels to scan");
            } else {
                totalLabelCount.setText(String.valueOf(printLabels.size()));
            }
        });
    }

    /**
     * Launches with request code 0, passing the route id that onCreate reads back.
     */
    public static void startActivity(Activity activity, Route route, String routeName) {
        Intent intent = new Intent(activity, RouteLabelScannerActivity.class);
        intent.putExtra("routeId", route.routeId);
        intent.putExtra("routeName", routeName);

        activity.startActivityForResult(intent, 0);
    }

    @Override
    void updateScanStatus() {
        navigateBackToRoute();
    }

    private void navigateBackToRoute() {
        // Runs on every exit, including the back button, so each visit records an event and stores
        // the route's scan confirmation.
        invoiceLabelViewModel.createPrintLabelEvent();
        Intent intent = new Intent();
        setResult(7, intent);
        dismissActivity();
    }
}
