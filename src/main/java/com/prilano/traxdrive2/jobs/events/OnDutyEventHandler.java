/*
 * Sends a driver's on-duty or off-duty change along with device status. The request carries the
 * stored OnDutyEvent's flag and time, the push token, the app and OS versions, the location
 * permission name, the connection preference and the last Wi-Fi time. It also carries the number
 * of stored events and the number of stored delivery images. After a 2xx reply, the body is read
 * and saved when going on duty, then passed to the application before the event is removed.
 */
package com.prilano.traxdrive2.jobs.events;

import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.OnDutyEvent;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class OnDutyEventHandler implements IEventHandler {
    @Override
    public EventResponse handle(DeliveryEvent event, EventContext context) throws IOException {
        DeliveryEventDao deliveryEventDao = context.getAppDatabase().getDeliveryEventDao();
        OnDutyEvent onDutyEvent = deliveryEventDao.getOnDutyEvent(event.eventSpecificId);
        String firebaseToken = Globals.getFirebaseToken(context.getContext());
        // The image count comes from the database opened on the application context, not from
        // context.getAppDatabase().
        int imagesCount = AppDatabase.getDatabase(context.getContext().getApplicationContext()).getDeliveryImageDao().getImagesCount();

        Call<ResponseBody> onDutyCall = EventApiClient.getInstance(context.getContext(), event.driverId).getApiService()
                .updateOnDuty(context.getAccessToken(event.driverId),
                onDutyEvent.driverId, onDutyEvent.onDuty, Globals.getAppVersion(context.getContext()),
                Globals.getOsVersionAndDevice(), firebaseToken, Globals.getLocationPermissionStatus(context.getContext()).name(),
                Globals.getConnectionPref(context.getContext()), onDutyEvent.timestamp.getTime(), Globals.getLastWifiTime(context.getContext()),
                deliveryEventDao.countEvents(), imagesCount);

        Response<ResponseBody> response = onDutyCall.execute();

        EventResponse eventResponse = new EventResponse(response.raw()).setSuccess(response.isSuccessful());
        if (eventResponse.success) {
            try {
                // string() reads and consumes the whole body, so it can be called only once. A
                // read failure lands in the catch below.
                String responseStr = response.body().string();
                if (onDutyEvent.onDuty)
                    Globals.saveOnDutyResponse(context.getContext(), responseStr);
                TimerApplication app = (TimerApplication) context.getContext().getApplicationContext();
                // When going off duty nothing new is saved. The application then gets the response
                // stored by an earlier on-duty reply, parsed from what Globals holds.
                app.handleUpdateOnDuty(onDutyEvent.onDuty, OnDutyResponse.parseResponse(Globals.getOnDutyResponse(app)));
            } catch (IOException e) {
                e.printStackTrace();
                // Kept for a retry, as a failed call is.
                return eventResponse.setSuccess(false);
            }
            context.getRoutesRepository().removeOnDutyEvent(context.getContext(), onDutyEvent, event);
        }

        return eventResponse;
    }
}
