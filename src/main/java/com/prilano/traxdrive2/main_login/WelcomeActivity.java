/*
 * Landing screen that either sends a returning user straight to RoutesActivity or offers ID and QR
 * login buttons. onCreate wires the buttons and footer, saves the device token and configures
 * crash reporting. On each onResume, if user data is stored, it waits for RoutesRepository data
 * migration and then runs resume on the UI thread. resume picks one of three paths: restore a QR
 * session from the stored qrLoginData, open routes directly in offline mode, or show a spinner and
 * verify the account with the server, whose answer arrives in verifyUserAccount or
 * handleErrorResponse.
 */
package com.prilano.traxdrive2.main_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.ResponseMessage;
import com.prilano.traxdrive2.ui.developer.DeveloperActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class WelcomeActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private Button btnLogin, btnScanQr;
    private RelativeLayout rlAuth;
    private ProgressBar progressBar;
    /**
     * Counts footer taps since the last onResume; the seventh tap opens DeveloperActivity.
     */
    private int versionClickedCount = 0;

    /**
     * Activity Life Cycle Created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> {
            startActivity(new Intent(WelcomeActivity.this, UserIdLoginActivity.class));
            // The welcome screen is dismissed after starting a login screen, and those screens
            // come back here through CLEAR_TOP on back.
            dismissActivity();
        });

        btnScanQr = findViewById(R.id.btnScanQr);
        btnScanQr.setOnClickListener(v -> {
            startActivity(new Intent(WelcomeActivity.this, ScanQrLoginActivity.class));
            dismissActivity();
        });

        initializeIds();

        Globals.saveDeviceToken(this);
        // Configure Crashlytics
        TimerApplication theApp = ((TimerApplication) getApplication());
        theApp.configCrashlytics();
    }

    /**
     * Check if already logged in and redirect to RoutesActivity.
     * Else Display Login Form
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means the developer taps must all happen within one visit to this screen.
        versionClickedCount = 0;

        // If the user data present
        if(CommonUtils.getUserData(this) != null) {

            RoutesRepository.dataMigrationInit(this, new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {
                    // The migration callback may run off the main thread, so resume, which starts
                    // activities and changes views, is posted to the UI thread.
                    WelcomeActivity.this.runOnUiThread(() -> {
                        resume();
                    });

                }
            });
        }
    }


    private void resume() {

        ArrayList<Integer> shipRouteIds =  Globals.getShipRouteIds(this);

        // A QR session is restored only when the QR flag is set and at least one ship route ID is
        // stored; otherwise the ID login checks below apply.
        if (Globals.isQRLogin(this) && shipRouteIds.size() != 0  ) {
            // If logging in via QR Code
            Map<String, Object> qrLoginData = GsonHandler.getHashMap((String) SharedPrefHandler.fetchSharedPrefs(WelcomeActivity.this, "qrLoginData"));
            // IDs are read through String.valueOf and Double.parseDouble, so a number stored as
            // 12.0 becomes the int 12, while a missing key gives "null" and throws
            // NumberFormatException.
            shipRouteId = (int) Double.parseDouble(String.valueOf(qrLoginData.get("shipRouteId")));
            driverId = (int) Double.parseDouble(String.valueOf(qrLoginData.get("driverId")));
            intent = new Intent(WelcomeActivity.this, RoutesActivity.class);
            intent.putExtra("shipRouteId", shipRouteId);
            intent.putExtra("driverId", driverId);
            // A missing deviceToken or routeName becomes an empty string rather than a null extra.
            intent.putExtra("deviceToken", qrLoginData.get("deviceToken") == null ? "" : Objects.requireNonNull(qrLoginData.get("deviceToken")).toString());
            intent.putExtra("routeName", qrLoginData.get("routeName") == null ? "" : Objects.requireNonNull(qrLoginData.get("routeName")).toString());

            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);

        } else {
            if(Globals.isOfflineMode(this)) {
                if(CommonUtils.getUserData(this) != null) {
                    intent = new Intent(WelcomeActivity.this, RoutesActivity.class);
                    startActivity(intent);
                }
            } else {
                if(CommonUtils.getUserData(this) != null){
                    // Hides the login buttons behind the progress bar until the verification
                    // callback hides the bar again.
                    showSpinner();
                    Globals.verifyUser(this, this, this);
                }
            }
        }
    }

    protected void initializeIds() {
        TextView tvVersionFooter = findViewById(R.id.tvVersionFooter);
        tvVersionFooter.setText(CommonUtils.getVersion(this));
        tvVersionFooter.setMovementMethod(LinkMovementMethod.getInstance());

        tvVersionFooter.setOnClickListener(v -> {
            // The check runs before the increment, so the count is 6 only on the seventh tap;
            // later taps pass 6 and do nothing until onResume resets it.
            if (versionClickedCount == 6) {
                Intent intent = new Intent(WelcomeActivity.this, DeveloperActivity.class);
                startActivity(intent);
            }
            versionClickedCount++;
        });
        progressBar = findViewById(R.id.progressBar1);
        rlAuth = findViewById(R.id.rlAuth);
    }

    @Override
    public void reloadAPI(String tag) {
        super.reloadAPI(tag);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Go is consumed without any other action.
            return true;
        }

        return false;
    }

    @Override
    public void verifyUserAccount(ResponseMessage response) {
        hideSpinner();

        // A disabled account clears all shared preferences and marks the user logged out, leaving
        // them on this screen.
        if (response.status.equalsIgnoreCase("disabled")) {
            showToast("Unauthorized User Access. Please contact support.", Toast.LENGTH_LONG, Enums.ToastType.ERROR);
            SharedPrefHandler.clearSharedPrefs(this);
            SharedManager.isLoggedOut = true;
        } else {
            if(response.userData != null)  {
                Globals.storeUserData(this, response.userData);
                // Expiry is stored as an absolute time in milliseconds: with expiresIn 3600 it is
                // now plus 3,600,000, and the L suffix keeps the multiplication in long
                // arithmetic.
                Globals.storeAccessTokenExpirationTime(this, System.currentTimeMillis() + response.userData.expiresIn*1000L);
                //push token to db
                Globals.insertAuthToken(this, new RoutesRepository.RequestStatus() {
                    @Override
                    public void onFinish() {

                    }
                      });
            }
            // RoutesActivity opens for any status other than disabled, even when no userData came
            // back.
            intent = new Intent(WelcomeActivity.this, RoutesActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void handleErrorResponse(String errorResponse) {
        super.handleErrorResponse(errorResponse);
        // Restores the login buttons so the user can choose a login method after a failed check.
        hideSpinner();
    }

    private void showSpinner() {
        progressBar.setVisibility(View.VISIBLE);
        rlAuth.setVisibility(View.GONE);
    }

    private void hideSpinner() {
        progressBar.setVisibility(View.GONE);
        rlAuth.setVisibility(View.VISIBLE);
    }

    /**
     * Disable the back button for landing views
     */
    @Override
    public void onBackPressed() {
        //Disable backbutton
    }
}
