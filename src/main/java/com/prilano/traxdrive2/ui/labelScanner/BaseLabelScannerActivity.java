/*
 * Shared base for label-scanning screens. It owns the ZXing camera view, the flash toggle, sound
 * playback, the camera permission check, and a popup that marks every unscanned label as missing.
 * onResume adds the scanner view to content_frame on first use, registers this activity as result
 * handler and starts the camera, and onPause stops it. handleResult, updateScanStatus and
 * updateLabelCount are empty here and do nothing unless overridden. printLabels is read by the
 * popup but is not filled anywhere in this class.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.zxing.Result;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.IOException;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BaseLabelScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    ImageView flashButton;
    TextView scannedLabels;
    TextView totalLabelCount;
    ZXingScannerView mScannerView;

    DeliveryContext deliveryContext;
    StopWithInvoices stopWithInvoices;
    List<PrintLabel> printLabels;

    int scannedLabelCount;

    /**
     * Torch state as last set by switchFlash; it starts false, so the first tap turns the flash
     * on.
     */
    boolean isTorchOn;

    long lastScanned = 0;
    long lastClickTimeBtnDone = 0;

    /**
     * Reuses the layout's ivBtnPrimary view as the flash button and makes it visible.
     */
    public void setupFlashButton() {
        // Flash button
        this.flashButton = findViewById(R.id.ivBtnPrimary);
        this.flashButton.setVisibility(View.VISIBLE);
        this.flashButton.setOnClickListener(v -> {
            switchFlash();
        });
    }

    /**
     * Does nothing on a device without a camera flash. Otherwise it flips the torch, swaps the
     * button icon and updates isTorchOn in step. An exception is printed, and any steps before the
     * failing call stay applied.
     */
    public void switchFlash() {
        try {
            if (this.hasFlash()) {
                try {
                    if (this.isTorchOn) {
                        this.mScannerView.setFlash(false);
                        this.flashButton.setBackgroundResource(R.drawable.ic_baseline_flash_off_24);
                        this.isTorchOn = false;
                    } else {
                        this.mScannerView.setFlash(true);
                        this.flashButton.setBackgroundResource(R.drawable.ic_baseline_flash_on_24);
                        this.isTorchOn = true;
                    }
                } catch (Exception innerException) {
                    innerException.printStackTrace();
                }
            }
        } catch (Exception outerException) {
            outerException.printStackTrace();
        }
    }

    /**
     * Asked through the package manager on every toggle rather than cached.
     */
    private boolean hasFlash() {
        return this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Inflates the given menu and rewrites its first item's title with the unscanned count, so 3
     * gives "3 labels have not been scanned.". Choosing the item with order 1 marks each label in
     * printLabels that has no scannedDate as missing, stamps it with the current time and saves
     * it. Labels already scanned are left as they are, and every choice ends with
     * updateScanStatus.
     */
    void showMenu(View v, int menu, int totalUnscanned) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menu, popup.getMenu());

        // Set the item click listener
        popup.setOnMenuItemClickListener(item -> {
            AppDatabase database = AppDatabase.getDatabase(v.getContext());
            RoutesRepository rep = new RoutesRepository(database);

            // Matching is by the item's order attribute from the menu resource, not by its id or
            // title.
            if (item.getOrder() == 1) {
                for (PrintLabel label : this.printLabels) {
                    if (label.scannedDate == null) {
                        label.missing = true;
                        // Stamping scannedDate means a second run of this loop skips these labels,
                        // so repeating the choice marks nothing new.
                        label.scannedDate = System.currentTimeMillis();
                        rep.savePrintLabel(label);
                    }
                }
            }

            this.updateScanStatus();
            return false;
        });
        popup.setOnDismissListener(menu1 -> {});
        popup.getMenu().getItem(0).setTitle(totalUnscanned + " labels have not been scanned.");
        popup.show();
    }

    @Override
    public void handleResult(Result rawResult) { }

    @Override
    public void onResume() {
        super.onResume();

        // The scanner view is created once and kept across pause and resume. Later resumes only
        // register the handler again and restart the camera.
        if (this.mScannerView == null) {
            this.mScannerView = new ZXingScannerView(this);
            ViewGroup contentFrame = this.findViewById(R.id.content_frame);
            contentFrame.addView(this.mScannerView);
        }

        this.mScannerView.setResultHandler(this);
        this.mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        this.mScannerView.stopCamera();
    }

    /**
     * Plays a named asset on a new MediaPlayer for each call. An IOException, for example from a
     * missing asset, is printed and no sound plays.
     */
    void playSound(String fileName) {
        MediaPlayer mp = new MediaPlayer();
        AssetFileDescriptor afd;
        try {
            afd = this.getAssets().openFd(fileName);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            // Each scan has its own player, released once its tone has played.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Delegates to Globals.checkPermission for the camera. The click listener passed in closes
     * this screen when the dialog calls it.
     */
    void checkCameraPermission() {
        // Ask user for camera permission if not set
        Globals.checkPermission(this, Manifest.permission.CAMERA, "Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    void updateScanStatus() { }

    void updateLabelCount() { }
}
