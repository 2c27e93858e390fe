/*
 * Handles Firebase Cloud Messaging events for the app. A refreshed token is stored through
 * Globals. Incoming messages are split by whether their payload has a "data" entry. If it does, a
 * fixed route-change notification is shown that opens RoutesActivity with that JSON. Otherwise a
 * notification is built from the optional "notification" JSON, and the "notificationType" value
 * chooses one follow-up: updating chat views, uploading a debug snapshot to the server, or
 * starting the delivery-event or image upload workers. Messages are dropped when
 * CommonUtils.getUserData returns null, except for debug-info messages.
 */
package com.prilano.traxdrive2.services;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.activities.ChatContactsActivity;
import com.prilano.traxdrive2.activities.ChatLogActivity;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.jobs.DeliveryUploadWorker;
import com.prilano.traxdrive2.jobs.ImageUploadWorker;
import com.prilano.traxdrive2.models.ChatMessage;
import com.prilano.traxdrive2.models.DebugMessage;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.models.chat.Author;
import com.prilano.traxdrive2.models.chat.Message;
import com.prilano.traxdrive2.network.RestApiManager;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.DateUtils;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraxDriveFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOGGER_TAG = TraxDriveFirebaseMessagingService.class.getName();
    private static final String TAG = "FirebaseIDService";

    public TraxDriveFirebaseMessagingService()
    {

    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // The token is saved before the login check, so it is kept even while the user is logged
        // out.
        Globals.saveFirebaseToken(this, refreshedToken);

        // If user already logged in, load user data
        if (!SharedManager.isLoggedOut)
           CommonUtils.getUserData(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Fetched once per message; a null result is treated as "not logged in" by both branches
        // below.
        UserData userData = CommonUtils.getUserData(this);

        // A payload carrying a "data" entry is treated as a route change and takes only this
        // branch; the notificationType dispatch below never runs for it.
        if (remoteMessage.getData().get("data") != null)
        {
            // exit if user is not logged in
            if (userData == null)
                return;

            final String dataJson = remoteMessage.getData().get("data");

            Log.d(LOGGER_TAG, "New firebase msg: " + dataJson);

            // trigger intent for routes activity and add data to intent
            Intent intent = new Intent(this, RoutesActivity.class);
            // CLEAR_TOP together with the extra lets RoutesActivity receive the JSON;
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // latest message's data is the one delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("data", dataJson);
            intent.setAction("com.truiton.foregroundservice.action.main");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification;

            Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new Notification.Builder(this, SharedManager.URGENT_CHANNEL_ID) : new Notification.Builder(this);

            notification = builder.setContentTitle("TraxDrive Route Changes")
                    .setTicker("TraxDrive")
                    .setContentText("Changes have been made to your route.")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVibrate(new long[0])
                    .setAutoCancel(true)
                    .build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Id 3 is shared by every message notification in this class, so each new one replaces
            // the previous one instead of stacking.
            notificationManager.notify(3, notification);
        }
        else
        {
            final Map<String, String> data = remoteMessage.getData();

            Intent intent = new Intent(this, RoutesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The whole payload map is serialized back to JSON, so RoutesActivity gets the same
            // "data" extra whichever branch posted the notification.
            intent.putExtra("data", GsonHandler.getJsonString(remoteMessage.getData()));
            intent.setAction("com.truiton.foregroundservice.action.main");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new Notification.Builder(this, SharedManager.URGENT_CHANNEL_ID) : new Notification.Builder(this);

            String notificationType = data.get("notificationType");

            // allow debug notifications even if logged out
            if (userData == null && !"debug-info".equals(notificationType))
                return;

            String notificationJson = data.get("notification");

            // Notification display is independent of the type dispatch: a message can carry both a
            // "notification" JSON with title and body and a notificationType, or only one of them.
            if (notificationJson != null) {
                // Title and body are cast to String; a non-string JSON value would make the cast
                // throw.
                Map<String, Object> dataObj = GsonHandler.getHashMap(notificationJson);

                String title = (String) dataObj.get("title");
                String body = (String) dataObj.get("body");

                Notification notification = builder.setContentTitle(title)
                        .setTicker("TraxDrive")
                        .setContentText(body)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setVibrate(new long[0])
                        .setAutoCancel(true)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.notify(3, notification);
            }

            // If notification is CHAT does extra check to add message in contacts dialog and chat dialog if possible
            if (notificationType != null)
            {
                if (notificationType.equals("CHAT"))
                {
                    // Returning here ends handling once the message has reached the sender's open
                    // chat log; no other step follows either way.
                    if (handleChatNotification(data)) return;
                }
                else if (notificationType.equals("debug-info"))
                {
                    handleDebugNotification(data);
                }
                else if (notificationType.equals("flush-events"))
                {
                    // Types not listed here, or a missing type, only get the optional notification
                    // shown above.
                    DeliveryUploadWorker.doUploadDelivery(getApplicationContext(), true);
                }
                else if (notificationType.equals("flush-images"))
                {
                    ImageUploadWorker.doUploadImages(getApplicationContext(), false, true);
                }
            }

        }
    }

    /**
     * Collects debug info and sends it to the server
     */
    private void handleDebugNotification(Map<String, String> data)
    {
        try {

            TimerApplication timerApplication = (TimerApplication) getApplication();

            AppDatabase mainDb = AppDatabase.getDatabase(timerApplication);
            DeliveryEventDao deliveryEventDao = mainDb.getDeliveryEventDao();
            RouteDAO dao = mainDb.routeDao();

            List<DeliveryEvent> deliveryEventQueue = deliveryEventDao.getAllDeliveryEvents();
            // Copies the current debug-message list so the snapshot is serialized as it was at
            // this moment; when there is no holder, the entry is serialized from null.
            ArrayList<DebugMessage> debugMessages = timerApplication.getDebugMessages() != null ? new ArrayList<>(timerApplication.getDebugMessages().getValue()) : null;

            Map<String, String> debugInfo = new HashMap<>();

            int imageQueueSize = mainDb.getDeliveryImageDao().getImagesCount();

            // add debug messages/calls
            debugInfo.put("eventQueue", GsonHandler.getJsonString(deliveryEventQueue));
            debugInfo.put("imageQueueSize", String.valueOf(imageQueueSize));
            debugInfo.put("debugMessages", GsonHandler.getJsonString(debugMessages));

            debugInfo.put("pocketDeliveryEnabled", String.valueOf(Globals.getGeofenceDelivery(timerApplication)));
            debugInfo.put("wifiDetected", String.valueOf(Globals.isWifiOnAndConnected(timerApplication)));
            debugInfo.put("dataDetected", String.valueOf(Globals.isDataConnected(timerApplication)));
            debugInfo.put("locationPermission", String.valueOf(Globals.getLocationPermissionStatus(timerApplication)));
            // The device's local clock time, which lets the server compare device time with its
            // own.
            debugInfo.put("currentDeviceTime", new Date(System.currentTimeMillis()).toString());
            debugInfo.put("osVersionAndDevice", Globals.getOsVersionAndDevice());

            debugInfo.put("lastOnDutyResponse", Globals.getOnDutyResponse(timerApplication));

            // The table dumps have their own try block, so a failing query only leaves out the
            // remaining tbl_ entries and the rest of the report is still sent.
            try {
                // add database stuff
                debugInfo.put("tbl_deliveries", GsonHandler.getJsonString(dao.debugGetDeliveries()));
                debugInfo.put("tbl_delivery_invoices", GsonHandler.getJsonString(dao.debugGetDeliveryInvoices()));
                debugInfo.put("tbl_delivery_images", GsonHandler.getJsonString(dao.debugGetDeliveryImages()));
                debugInfo.put("tbl_routes", GsonHandler.getJsonString(dao.debugGetRoutes()));
                debugInfo.put("tbl_stops", GsonHandler.getJsonString(dao.debugGetStops()));
                debugInfo.put("tbl_invoices", GsonHandler.getJsonString(dao.debugGetInvoices()));
                debugInfo.put("tbl_cod_invoices", GsonHandler.getJsonString(dao.debugGetCodInvoices()));
                debugInfo.put("tbl_part_discrepancies", GsonHandler.getJsonString(dao.debugGetPartDiscrepancies()));
                debugInfo.put("tbl_auth_tokens", GsonHandler.getJsonString(dao.debugAuthTokens()));
            } catch (Exception e2) {
                e2.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e2);
            }

            // Geofence data is reported only when the tracker exists; otherwise the key is absent
            // rather than set to zero.
            if (timerApplication.getOpsGeofenceTracker() != null)
                debugInfo.put("activeGeofences", String.valueOf(timerApplication.getOpsGeofenceTracker().getGeofenceManager().getFences().size()));

            RestApiManager.debugDriverInfo(Globals.getDriverIdOnly(timerApplication), GsonHandler.getRequestJson(debugInfo), timerApplication).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {


                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Add message from notification to chat dialog/chat log contact, then notify activity on ui thread to refresh chat log/contacts
     * @return true if the message was added to the open chat log of its sender
     */
    private boolean handleChatNotification(Map<String, String> data)
    {
        final int messageFromId = Integer.parseInt(String.valueOf(data.get("messageFromId")));
        final String contactName = String.valueOf(data.get("contactName"));
        final String message = String.valueOf(data.get("message"));
        final String messageDate = String.valueOf(data.get("created"));

        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.contactName = contactName;
        chatMessage.messageFromId = messageFromId;
        chatMessage.message = message;
        chatMessage.messageDate = messageDate;

        // The same message is converted into the chat-library Message form used by the contacts
        // dialog, with the sender id as the author id.
        Author author = new Author();
        author.id = String.valueOf(chatMessage.messageFromId);
        author.name = chatMessage.contactName;

        final Message notifMsg = new Message();
        notifMsg.createdAt = chatMessage.messageDate != null ? DateUtils.getDate(chatMessage.messageDate) : null;
        notifMsg.text = chatMessage.message;
        notifMsg.author = author;

        // we need to show chat badges if possible
        if (SharedManager.currentActivity != null) {

            Activity activity = SharedManager.currentActivity.get();

            if (activity instanceof ChatLogActivity) {
                final ChatLogActivity cla = (ChatLogActivity) activity;

                // Example: if ChatLogActivity is showing contact 42 and messageFromId is 42, the
                // message is appended to that log and true is returned; for any other sender the
                // checks below continue.
                if (cla.getContactId() == chatMessage.messageFromId) {
                    SharedManager.getInstance().updateChatContactsDialog(messageFromId, notifMsg, false);
                    // UI changes are posted to the activity's main thread because messages arrive
                    // on a background thread.
                    cla.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cla.addMessageFromNotification(chatMessage);
                        }
                    });

                    return true;
                }
            }

            if (activity instanceof ChatContactsActivity)
            {
                SharedManager.getInstance().updateChatContactsDialog(messageFromId, notifMsg, true);

                final ChatContactsActivity ca = (ChatContactsActivity) activity;

                ca.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ca.setChatBadge();

                        ca.refreshDialogs();
                    }
                });
            }
            else if (activity instanceof BaseActivity)
            {
                // Any other BaseActivity only refreshes its chat badge, since it has no contact
                // list to redraw.
                SharedManager.getInstance().updateChatContactsDialog(messageFromId, notifMsg, true);

                final BaseActivity ca = (BaseActivity) activity;

                ca.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ca.setChatBadge();
                    }
                });
            }
            else
            {
                SharedManager.getInstance().updateChatContactsDialog(messageFromId, notifMsg, true);
            }
        }
        else
        {
            // With no tracked activity, only the shared dialog data is updated, so the change
            // appears when a chat screen is opened later.
            SharedManager.getInstance().updateChatContactsDialog(messageFromId, notifMsg, true);
        }
        return false;
    }
}
