/*
 * Groups the callback interfaces as nested types, so each caller implements only the ones it needs
 * and receives results through them. Several pass responses as Object, and the implementer must
 * cast them to the type it expects.
 */
package com.prilano.traxdrive2.utilities;

import android.location.Location;
import android.view.View;

import com.prilano.traxdrive2.models.AppSetting;
import com.prilano.traxdrive2.models.BreakReason;
import com.prilano.traxdrive2.models.CashierConfirmInvoiceData;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.models.ChatMessage;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ResponseMessage;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.models.ShopData;
import com.prilano.traxdrive2.models.UnassignedInvoice;

import java.util.List;

/**
 * Callbacks through which the network layer, adapters and services report back to their callers.
 */
public class CommonInterfaces {

    public interface TokenRefreshDelegate {
        void handleErrorResponse(String errorMessage);

        void reloadAPI(String apiName);

        void handleUnauthorized();
    }

    public interface UserAccountDelegate {
        void verifyUserAccount(ResponseMessage response);
    }

    public interface VersionCheckDelegate {
        void versionCheckResponse(AppSetting setting);
    }

    /**
     * A tap reports the item's position, while a long press reports the view itself.
     */
    public interface RecyclerViewClickListener {
        void onRecycleViewItemClick(int position);

        void onRecycleViewLongClick(View view);
    }

    public interface CheckboxDelegate {
        void onCheckboxChecked(int position);
    }

    public interface GeoPointsBatchUploadDelegate {
        void onBatchUpdateSuccess(boolean success);
    }

    /**
     * GPSLocationTracker calls onUpdateLocation for each GPS fix. The other two methods must still
     * be implemented, even by classes that only receive GPS fixes.
     */
    public interface UpdateLocationDelegate {
        void onUpdateLocation(Location location);

        void gmsLocationUpdate(Location location);

        void appInBackgroundMode();
    }

    public interface OnDutyDelegate {
        void onDutyUpdated(boolean isSuccess, OnDutyResponse response);

        void onDutyUpdatedFailed(boolean isOnDuty);
    }

    public interface UpdateLocationPermissionDelegate {
        void updateLocationPermissionDelegateFinished();
    }

    public interface LoginDelegate {
        void loginSuccess();

        void loginFailure(String errorMessage);
    }

    public interface QRLoginDelegate {
        void qrLoginSuccess(Object responseObject);

        void shipRouteGuidResponse(Object response);
    }

    public interface UpdateShipRouteDriverDelegate {
        void onShipRouteDriverUpdated(Object response);
    }

    public interface AddRouteDelegate {
        void addShipRouteId(int shipRouteId);
    }

    /**
     * AlertUtils calls addDeliveredInvoice when "Add" is chosen on the delivered-invoice alert.
     * searchInvoiceSuccess has the same signature as in ReturnInvoiceSearchDelegate, so a class
     * implementing both has one method serving both.
     */
    public interface InvoiceSearchDelegate {
        void searchInvoiceSuccess(Object response);

        void addDeliveredInvoice();
    }

    public interface BuildShipRouteDelegate {
        void shipRouteResponse(String response, boolean isOpsRoute);
    }

    public interface ManualAlertDelegate {
        void manualAlertDelegate(String message);
    }

    public interface RouteStopsDelegate {
        void refreshRouteStops();

        void renderRouteStops(List<RouteStopData> routeStops);
    }

    public interface UnassignedInvoiceDelegate {
        void renderUnassignedInvoices(List<UnassignedInvoice> unassignedInvoices);

        void addInvoiceSuccess();
    }

    public interface RefreshUnassignedInvoiceDelegate {
        void refreshUnassignedInvoiceDelegate(String message);
    }

    public interface ManualInvoiceDelegate {
        void updateRouteStops();
    }

    public interface SelectShopDelegate {
        void selectShop(ShopData shopData);
    }

    public interface StopTypesSuccessDelegate {
        void stopTypesSuccess(List<String> stopTypes);
    }

    public interface DealerDelegate {
        void getDealerResponse(List<String> dealerNames);
    }

    public interface SearchShopDelegate {
        void showShopNames(List<ShopData> shops, List<String> shopTitles);
    }

    /**
     * A class that also implements InvoiceSearchDelegate shares this method with it and cannot
     * tell the two searches apart by the call alone.
     */
    public interface ReturnInvoiceSearchDelegate {
        void searchInvoiceSuccess(Object response);
    }

    public interface SaveReturnInvoiceDelegate {
        void success(Object response);
    }

    public interface CashierConfirmationDelegate {
        void renderCodInvoices(List<CashierConfirmInvoiceData> codInvoices);

        void saveConfirmationResponse();
    }

    public interface UploadImageCallback {
        void imageUploadResponse(boolean isUploaded);
    }

    /**
     * The two updateInvoiceTotalPrice overloads differ only in the second argument's type. A
     * String total resolves to the position form, and a double resolves to the ticket-id form, so
     * passing the wrong type silently calls the other one.
     */
    public interface CODInvoiceDelegate {
        void paidTypeSelected(int position, int selectedIndex);

        void updateInvoiceTotalPrice(int position, String totalPrice);

        void updateInvoiceTotalPrice(int ticketId, double totalPrice);
    }

    public interface LoadChatContactsDelegate {
        void loadChatContactsResponse(List<ChatContactData> contacts);
    }

    public interface ChatMessageDelegate {
        void displayChatMessages(List<ChatMessage> chatMessages);
    }

    /**
     * Both results carry the message id, so the implementer can match each outcome to the message
     * it sent.
     */
    public interface PushMessageDelegate {
        void handlePushMessageResponse(String messageId);

        void handleFail(String messageId);
    }

    /**
     * Breaks take two steps: loading the reasons, then starting the break. Each step reports
     * through its own method.
     */
    public interface StartBreakDelegate {
        void getBreakReasonsResponse(List<BreakReason> breakReasons);

        void startBreakResponse(Object response);
    }

    public interface UpdateBreakDelegate {
        void updateBreakResponse(Object response);
    }

    public interface GeoEventDelegate {
        void onEventResponse(boolean success);
    }
}
