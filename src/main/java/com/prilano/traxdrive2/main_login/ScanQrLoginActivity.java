/*
 * Shows the QR login entry screen: a scan button opens QRLoginActivity, the footer shows the app
 * version, and back returns to WelcomeActivity. On creation it saves the device token and
 * configures crash reporting through the application object.
 */
package com.prilano.traxdrive2.main_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.activities.QRLoginActivity;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Globals;

public class ScanQrLoginActivity extends BaseActivity {

    /**
     * Activity Life Cycle Created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initializeIds, since each findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_scanqr_login);
        initializeIds();
        Globals.saveDeviceToken(this);
        TimerApplication theApp = ((TimerApplication) getApplication());
        theApp.configCrashlytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initializeIds() {
        ImageView btnBack = findViewById(R.id.btnBack);
        ImageView qrScan  = findViewById(R.id.qrScan);
        TextView tvVersionFooter = findViewById(R.id.tvVersionFooter);
        // LinkMovementMethod makes any links in the version text clickable.
        tvVersionFooter.setMovementMethod(LinkMovementMethod.getInstance());
        qrScan.setOnClickListener(v ->
                startActivity(new Intent(ScanQrLoginActivity.this, QRLoginActivity.class))
        );

        tvVersionFooter.setText(CommonUtils.getVersion(this));

        btnBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void reloadAPI(String tag) {
        super.reloadAPI(tag);
    }

    @Override
    public void handleErrorResponse(String errorResponse) {
        super.handleErrorResponse(errorResponse);
        // Closes any progress dialog after the base class has handled the error.
        dismissDialog();
    }

    /**
     * On Back pressed, redirect to WelcomeActivity
     */
    @Override
    public void onBackPressed() {
        // Back does not call super, so it never just finishes this screen; CLEAR_TOP reuses an
        // existing WelcomeActivity in the task and removes the activities above it.
        startActivity(new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
