/*
 * Receives Firebase Cloud Messaging callbacks. When a new registration token arrives, it is stored
 * through Globals, and user data is fetched again unless SharedManager reports a logout. The
 * TokenRefreshDelegate callbacks and incoming messages get no handling beyond the superclass.
 */
package com.prilano.traxdrive2.network;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;

public class TraxDriveFirebaseInstanceIdService extends FirebaseMessagingService implements CommonInterfaces.TokenRefreshDelegate {

    private static final String TAG = "FirebaseIDService";
    @Override
    public void handleErrorResponse(String info) {

    }

    @Override
    public void reloadAPI(String info) {

    }

    @Override
    public void handleUnauthorized() {

    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // The token is saved before the logged-out check, so it is kept even when no user is
        // signed in.
        Globals.saveFirebaseToken(this, refreshedToken);


        if (!SharedManager.isLoggedOut) {
            CommonUtils.getUserData(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }
}
