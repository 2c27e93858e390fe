/*
 * Logs a driver in, or attaches a route, by scanning a QR code and treating its text as a route
 * guid. A scan, or a "last_scanned_guid" intent extra, calls qrLogin when no user data is stored
 * and getShipRouteByGuid otherwise. qrLoginSuccess stores the login, user and token data, then
 * fetches the route by the same guid. shipRouteGuidResponse stores the route, copies its vendor
 * into the user data and marks the driver on duty. onDutyUpdated then reloads the stored route,
 * and finishQrLogin either passes the route id to the static addRouteDelegate and closes, or opens
 * RoutesActivity. The guid field carries the scanned value across every callback and reloadAPI
 * retry.
 */
package com.prilano.traxdrive2.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.Result;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ShipRouteData;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRLoginActivity extends BaseActivity implements ZXingScannerView.ResultHandler, CommonInterfaces.QRLoginDelegate, CommonInterfaces.LoginDelegate, CommonInterfaces.UpdateShipRouteDriverDelegate {

    private ZXingScannerView mScannerView;
    /**
     * Static and set by whichever screen opens this one with "addRoute"; finishQrLogin calls it
     * without a null check, so it must be set first.
     */
    public static CommonInterfaces.AddRouteDelegate addRouteDelegate;
    private String deviceToken;
    private String guid = "";
    private Button btnCancelRoute;
    private Map<String, Object> shipRouteGuidResponseData;
    private String lastScannedGuid;
    private ViewGroup contentFrame;
    /**
     * Read from the intent only in the camera branch of onResume; it decides whether finishQrLogin
     * adds a route or opens the routes list.
     */
    private boolean addRoute= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_login);
        setHeader("Scan QR Code", "", "", false, true);
        btnBack.setVisibility(View.GONE);
        initializeIds();
        checkCameraPermission();

    }

    private void initializeIds() {
        contentFrame = findViewById(R.id.content_frame);
        btnCancelRoute = findViewById(R.id.btn_cancel_route);
        btnCancelRoute.setOnClickListener(this);

        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    private void checkCameraPermission() {
        // The listener passed here closes this screen; Globals.checkPermission decides when it is
        // invoked.
        Globals.checkPermission(QRLoginActivity.this, Manifest.permission.CAMERA, "Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                QRLoginActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_route:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A guid passed in the intent skips the camera and logs in with it at once; otherwise the
        // scanner is armed.
        lastScannedGuid = getIntent().getStringExtra("last_scanned_guid");
        if (lastScannedGuid != null && !lastScannedGuid.isEmpty()) {
            guid = lastScannedGuid;
            RestApiManager.qrLogin(lastScannedGuid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
        } else {
            // Results go to handleResult.
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera(); // Start camera on resume
            addRoute = getIntent().getBooleanExtra("addRoute", false);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void reloadAPI(String apiName) {
        super.reloadAPI(apiName);
        // Retries the call named by apiName using the current guid, so a retry repeats the last
        // scan.
        if (apiName.equalsIgnoreCase(TraxApiConstants.GET_SHIP_ROUTE_GUID)) {
            RestApiManager.getShipRouteByGuid(guid, this, this, this);
        } else if (apiName.equalsIgnoreCase(TraxApiConstants.QR_LOGIN)) {
            RestApiManager.qrLogin(guid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
        }
    }

    @Override
    public void qrLoginSuccess(Object responseObject) {
        dismissDialog();
        Map<String, Object> responseMap = (Map<String, Object>) responseObject;
        // The QR login flag is stored before the status is checked, so it is set even when the
        // status is not "ok".
        Globals.storeQRCodeLogin(this, 1);
        String status = (String) responseMap.get("status");
        if (status.equals("ok")) {
            SharedManager.isLoggedOut = false;
            // Parsing through Double accepts both "42" and "42.0" and truncates to 42, which also
            // covers numbers decoded into a map as doubles.
            driverId = (int) Double.parseDouble(responseMap.get("driverId").toString());
            shipRouteId = (int) Double.parseDouble(responseMap.get("shipRouteId").toString());
            Map<String, Object> qrRouteData = new HashMap<>();
            // The key repeats the route id around a colon: id 17 is stored as "17:17" mapped to
            // "17".
            qrRouteData.put(String.valueOf(shipRouteId)+":"+String.valueOf(shipRouteId),String.valueOf(shipRouteId));
            Globals.storeQRRouteData(this, qrRouteData);
            Globals.storeQRLoginData(this, responseMap);
            // A missing deviceToken is kept as an empty string, not null.
            deviceToken = responseMap.get("deviceToken") == null ? "" : responseMap.get("deviceToken").toString();
            Map<String, Object> userDataObject = (Map<String, Object>) responseMap.get("userData");
            UserData userData = GsonHandler.convertToClassObject(userDataObject, UserData.class);
            Globals.storeUserData(this, userData);
            // expiresIn is treated as seconds: 3600 becomes now plus 3,600,000 ms. The long
            // literal keeps the multiplication from overflowing int.
            Globals.storeAccessTokenExpirationTime(this, System.currentTimeMillis() + userData.expiresIn * 1000L);

            // The route lookup starts only after insertAuthToken reports onFinish, so the new
            // token is stored before that request is made.
            Globals.insertAuthToken(QRLoginActivity.this, new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {
                    RestApiManager.getShipRouteByGuid(guid, QRLoginActivity.this, QRLoginActivity.this,
                            QRLoginActivity.this);
                }
            });
        } else {
            // A non-ok status shows an alert only when the response includes a message; otherwise
            // nothing is shown.
            Object messageObject = responseMap.get("message");
            if (messageObject != null) {
                String title = (String) messageObject;
                AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
                alertBox.setTitle(title);
                alertBox.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBox.show();
            }
        }
    }

    @Override
    public void loginSuccess() {
        // After a normal login the same guid is used to fetch the route.
        RestApiManager.getShipRouteByGuid(guid, this, this, this);
    }

    @Override
    public void loginFailure(String errorMessage) {
        showToast(errorMessage, Enums.ToastType.ERROR);
    }

    @Override
    public void shipRouteGuidResponse(Object jsonMap) {
        dismissDialog();
        Map<String, Object> responseData = GsonHandler.getHashMap(jsonMap.toString());
        // An unassigned route only shows the server message, and the user stays on the scanner to
        // try again.
        if (responseData.get("status").equals("route-unassigned")) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
            alertBox.setTitle((String) responseData.get("message"));
            alertBox.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertBox.show();
        } else {
            shipRouteGuidResponseContinue(responseData, true);
        }
    }

    /**
     * With updateDriver true, the flow continues through updateOnDuty and resumes in
     * onDutyUpdated. With false, it finishes at once.
     */
    private void shipRouteGuidResponseContinue(Map<String, Object> responseData, boolean updateDriver) {
        ShipRouteData shipRouteData = new ShipRouteData(responseData);
        Globals.storeShipRouteData(this, shipRouteData);

        UserData userData = CommonUtils.getUserData(this);
        userData.shipVendorId = shipRouteData.shipVendorId;
        userData.shipVendorName = shipRouteData.shipVendorName;
        Globals.storeUserData(QRLoginActivity.this, userData);
        Globals.storeLastScannedGuid(this, guid);
        shipRouteId = shipRouteData.shipRouteId;
        deviceToken = shipRouteData.deviceToken;
        driverId = shipRouteData.driverId;
        // These fields are inherited from BaseActivity and are set from the route just stored, so
        // later screens read the same values.
        routeStatus = shipRouteData.routeDetails.routeStatus;
        driverName = shipRouteData.driverName;
        routeStarted = shipRouteData.routeDetails.routeStarted;
        if ( updateDriver ) {
            RestApiManager.updateOnDuty(QRLoginActivity.this, driverId, true, this, this);
        } else {
            finishQrLogin( shipRouteData );
        }
    }

    private void finishQrLogin( ShipRouteData shipRouteData )
    {
        // addRoute reports only the route id to the delegate and closes, leaving the stored login
        // data as it is.
        if ( addRoute ) {
            addRouteDelegate.addShipRouteId(shipRouteId);
            finish();
        } else {
            navigateToRouteStops( shipRouteData.routeName );
        }
    }

    @Override
    public void onShipRouteDriverUpdated(Object jsonMap) {
        Map<String, Object> responseData = GsonHandler.getHashMap(jsonMap.toString());
        // An ok status resumes the continuation with updateDriver false, which goes straight to
        // finishQrLogin; any other status clears the held response.
        if ( responseData.get("status").equals( "ok" ) ) {
            shipRouteGuidResponseContinue( shipRouteGuidResponseData, false );
        } else {
            shipRouteGuidResponseData = null;
        }
    }

    private void navigateToRouteStops(String routeName) {
        intent = new Intent(QRLoginActivity.this, RoutesActivity.class);
        // Tags the launch with this class's simple name under "src". finish() then removes the
        // scanner from the back stack.
        intent.putExtra("src", QRLoginActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    public void handleResult(final Result rawResult) {
        // The loading dialog is closed by whichever response handler runs next, including
        // handleErrorResponse.
        showDialog(this, StandardPopUp.LOADING_MESSAGE);

        guid = rawResult.getText();
        // Any exception while reading stored user data is handled like missing data, with a fresh
        // qrLogin.
        try {
            UserData userData = CommonUtils.getUserData(this);
            if (userData == null) {
                RestApiManager.qrLogin(guid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
            } else {
                RestApiManager.getShipRouteByGuid(guid, this, this, this);
            }
        } catch (Exception e) {
            RestApiManager.qrLogin(guid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
        }

        // The scanner sends one result and then pauses its preview; after 2000 ms it is re-armed
        // so another code can be scanned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(QRLoginActivity.this);
            }
        }, 2000);
    }

    private void testQrScan() {
        this.guid = "ebe601b8-9473-44f7-bde7-8e09bf9d92a0";
        try {
            UserData userData = CommonUtils.getUserData(this);
            if (userData == null) {
                RestApiManager.qrLogin(guid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
            } else {
                RestApiManager.getShipRouteByGuid(guid, this, this, this);
            }
        } catch (Exception e) {
            RestApiManager.qrLogin(guid, Globals.getDeviceToken(QRLoginActivity.this), this, this, this);
        }
    }

    @Override
    public void handleErrorResponse(String errorMessage) {
        dismissDialog();
        showToast(errorMessage, Enums.ToastType.ERROR);
    }

    @Override
    public void onDutyUpdated(boolean isSuccess, OnDutyResponse onDutyResponse) {
        super.onDutyUpdated(isSuccess, onDutyResponse);
        if ( isSuccess ) {
            // The route is read back from storage, where shipRouteGuidResponseContinue saved it,
            // and not from a field.
            ShipRouteData shipRouteData = Globals.getShipRouteData( this );
            finishQrLogin( shipRouteData );
        }
    }
}
