/*
 * Wraps the app's Retrofit calls to the driver backend in static helpers that build each request
 * and pass parsed results to callers through delegate interfaces. Most helpers put a "Bearer"
 * access token from getToken into the request and enqueue it through handleResponseCall or
 * handleResponseWithCallbacks. Error replies go to handleErrorResponse, which reacts to 401, 403
 * and 500. Another group of helpers returns the unsent Call, so the caller decides when to run it
 * and how to read it. login and qrLogin use ApiClient, while the rest use EventApiClient keyed by
 * the stored driver id and read the user data that login stores.
 */
package com.prilano.traxdrive2.network;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.AddInvoiceSearchResponseModel;
import com.prilano.traxdrive2.models.AppSetting;
import com.prilano.traxdrive2.models.BreakReason;
import com.prilano.traxdrive2.models.CashierConfirmInvoiceData;
import com.prilano.traxdrive2.models.ChatContactData;
import com.prilano.traxdrive2.models.ChatMessage;
import com.prilano.traxdrive2.models.route.Dealer;
import com.prilano.traxdrive2.models.OnDutyResponse;
import com.prilano.traxdrive2.models.ReorderStops;
import com.prilano.traxdrive2.models.ResponseMessage;
import com.prilano.traxdrive2.models.ShopData;
import com.prilano.traxdrive2.models.UnassignedInvoice;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.models.route.DriverDataModel;
import com.prilano.traxdrive2.models.supplierinfo.SupplierInfoModel;
import com.prilano.traxdrive2.network.events.EventApiClient;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;
import com.prilano.traxdrive2.utilities.StandardPopUp;
import com.prilano.traxdrive2.utilities.TraxApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has only static members and no fields; the state it relies on lives in Globals, CommonUtils and
 * the stored user data.
 */
public class RestApiManager {


    /**
     * Accepts a 2xx reply only for a user with a nonzero driverId who also holds the required
     * role. A non-2xx reply has a null body in Retrofit, so reading it throws and the catch
     * reports "Login failed".
     */
    public static void login(RequestBody body, Context context, CommonInterfaces.LoginDelegate delegate){
        ApiClient.getInstance(context);
        ApiInterface apiService = ApiClient.getInstance(context).getApiService();

        Call<okhttp3.ResponseBody> loginCall = apiService.login(body);
        loginCall.enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    // The body is read into a map first and then converted, so any read or
                    // conversion error lands in the catch below as a plain login failure.
                    Map<String, Object> map = GsonHandler.getHashMap(response.body().string());
                    UserData userData = GsonHandler.convertToClassObject(map, UserData.class);
                    // Both conditions must hold. A user with the role but driverId 0, or a driver
                    // without the role, gets the no_access message and nothing is stored.
                    if(userData.driverId != 0 && userData.roles.contains(UserData.RoleType.getRoleType(UserData.RoleType.TRAXDRIVE))) {
                        Globals.storeUserData(context, userData);
                        // The expiry is stored as an absolute time in milliseconds. With expiresIn
                        // 3600 and a current time of 1,000,000 ms, the stored value is 1,000,000 +
                        // 3,600,000 = 4,600,000.
                        long expirationTime = System.currentTimeMillis();
                        // The L suffix makes the multiplication long arithmetic, so a large second
                        // count cannot wrap the way int arithmetic would.
                        expirationTime += userData.getExpiresIn() * 1000L;
                        Globals.storeAccessTokenExpirationTime(context, expirationTime);
                        // loginSuccess is called only from onFinish, after the user data and
                        // expiry have been stored and the token insert has reported back.
                        Globals.insertAuthToken(context, new RoutesRepository.RequestStatus() {
                            @Override
                            public void onFinish() {
                                delegate.loginSuccess();
                            }
                        });
                    }else{
                        delegate.loginFailure(context.getString(R.string.no_access));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    delegate.loginFailure("Login failed");
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                // If loginFailure itself throws, the catch calls it again with a fixed message
                // instead of the transport text. t.getMessage() may be null and is passed on as
                // is.
                try {
                    delegate.loginFailure(t.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    delegate.loginFailure("Login failed. Try again");
                }
            }
        });
    }

    /**
     * Receives the full body text that handleResponseCall read without error. Any exception thrown
     * while handling it is caught there and reported as an error.
     */
    interface OnComputingResponse{
        void responseCallback(String response);
    }

    /**
     * handleResponseWithCallbacks passes the raw Response to success on a 2xx reply, so the callee
     * reads the body itself. Every other outcome is signalled through fail().
     */
    interface ResponseCallbacks {
        void success(Response<okhttp3.ResponseBody> response);
        void fail();
    }

    /**
     * Unlike the other callback helpers, it uses ApiClient and passes no access token. The reply
     * is turned into a map and handed to qrLoginSuccess unchanged.
     */
    public static void qrLogin(String qrData, String deviceToken, Context context, CommonInterfaces.QRLoginDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = ApiClient.getApiService(context);
        Call<okhttp3.ResponseBody> loginCall = apiService.qrLogin(qrData, deviceToken);
        handleResponseCall(context, TraxApiConstants.QR_LOGIN, tokenRefreshDelegate, loginCall, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.qrLoginSuccess(GsonHandler.getHashMap(response));
            }
        });
    }

    public static void verifyUserAccountEnabled(int driverUserId, String usEnStatus, Context context, CommonInterfaces.UserAccountDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.verifyUserAccountEnabled(driverUserId, usEnStatus, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.VERIFY_ACCOUNT, tokenRefreshDelegate, apiCall, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                // The reply arrived as 2xx, so if this conversion throws, handleResponseCall shows
                // the generic server error instead of calling verifyUserAccount.
                ResponseMessage msg = GsonHandler.convertToClassObject(GsonHandler.getHashMap(response), ResponseMessage.class);
                delegate.verifyUserAccount(msg);
            }
        });
    }

    /**
     * Sends the permission flag and the enum constant's name for the stored driver id. The reply
     * content is ignored; the delegate only learns that a 2xx reply could be read.
     */
    public static void updateLocationPermission(Context context, boolean locationPermission, Enums.LocationPermissionStatus permissionStatus, CommonInterfaces.UpdateLocationPermissionDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.updateLocationPermission(Globals.getDriverIdOnly(context), locationPermission, permissionStatus.name());
        handleResponseCall(context, TraxApiConstants.UPDATE_LOCATION_PERMISSION, tokenRefreshDelegate, apiCall, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.updateLocationPermissionDelegateFinished();
            }
        });
    }

    /**
     * Sends no access token and bypasses handleResponseCall. A readable reply is stored as the app
     * setting map and also wrapped in AppSetting for the delegate. A read or parse error is only
     * printed, and the delegate is never called.
     */
    public static void versionCheck(final Context context, String versionNum, final CommonInterfaces.VersionCheckDelegate versionCheckDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.versionCheck(versionNum);
        // Cloning leaves apiCall itself unexecuted. A non-2xx reply has a null body here too, so
        // reading it throws, and that is printed and goes no further.
        apiCall.clone().enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    Map<String, Object> map = GsonHandler.getHashMap(response.body().string());
                    Globals.storeAppSetting(context, map);
                    AppSetting appSetting = new AppSetting(map);
                    versionCheckDelegate.versionCheckResponse(appSetting);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                // On a transport failure only ApiClient is reset; versionCheckDelegate hears
                // nothing.
                ApiClient.reset();
            }
        });

    }

    /**
     * Returns an unsent Call. The access token string is read now, so a token stored between this
     * call and the caller enqueueing it is not used.
     */
    public static Call<SupplierInfoModel> getSupplierInfo(Context context){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return apiService.getSupplierInfo(Globals.getDriverIdOnly(context), getToken(context, Enums.TokenType.ACCESS));
    }

    /**
     * Same pattern: the caller executes the Call and checks its status. The token is fixed when
     * the Call is built.
     */
    public static Call<ResponseBody> startRoute(int routeId, long timeStamp, boolean getLocalInvoices, Context context){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return apiService.startRoute(routeId, timeStamp, getLocalInvoices, getToken(context, Enums.TokenType.ACCESS));
    }

    /**
     * Maps each element of the JSON array to CashierConfirmInvoiceData in order. An empty array
     * still reaches renderCodInvoices as an empty list.
     */
    public static void getCodInvoices(int shipRouteId, Context context, CommonInterfaces.CashierConfirmationDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.getCodInvoices(shipRouteId, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_COD_INVOICES, tokenRefreshDelegate, apiCall, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                List<CashierConfirmInvoiceData> invoiceList = new ArrayList<>();
                for(Map<String, Object> map : listMaps){
                    CashierConfirmInvoiceData object = GsonHandler.convertToClassObject(map, CashierConfirmInvoiceData.class);
                    System.out.println("object = " + object.shipTicketId);
                    invoiceList.add(object);
                }
                delegate.renderCodInvoices(invoiceList);
            }
        });
    }

    /**
     * Builds the signature payload as a map, with ids and coordinates turned into strings. For
     * example, shipRouteId 77 becomes "77" and latitude 43.1 becomes "43.1". contactId is read
     * from stored user data, so the map can only be built while a user is stored.
     */
    public static void saveCashierConfirmation(List<Map<String, Object>> invoiceList, double latitude, double longitude, int shipRouteId, String base64sig, String byteStringSigName, String contactName, Context context, CommonInterfaces.CashierConfirmationDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        Map<String, Object> signatureBody = new HashMap<>();
        // invoiceList goes in as a nested list of maps under "shipTicketIds", while
        // addUnassignedInvoices sends a plain int array under the same key.
        signatureBody.put("shipTicketIds", invoiceList);
        signatureBody.put("shipRouteId", String.valueOf(shipRouteId));
        signatureBody.put("sigFile", byteStringSigName);
        signatureBody.put("signedBy", contactName);
        signatureBody.put("latitude", String.valueOf(latitude));
        signatureBody.put("longitude", String.valueOf(longitude));
        signatureBody.put("contactId", CommonUtils.getUserData(context).contactId);
        signatureBody.put("imageData", base64sig);
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> saveCashierConfirmation = apiService.saveCashierConfirmation(signatureBody,  getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.UPDATE_CASHIER_CONFIRMATION, tokenRefreshDelegate, saveCashierConfirmation, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.saveConfirmationResponse();
            }
        });
    }

    /**
     * The vendor id comes from stored user data, which is dereferenced directly, so a user must be
     * stored before calling.
     */
    public static void getUnassignedInvoices(Context context, CommonInterfaces.UnassignedInvoiceDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        UserData userData = CommonUtils.getUserData(context);

        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> getUnassignedInvoices = apiService.getUnassignedInvoices(userData.shipVendorId, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_UNASSIGNED_INVOICES, tokenRefreshDelegate, getUnassignedInvoices, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                // Each element of the returned array becomes one UnassignedInvoice in the same
                // order. An empty array renders an empty list.
                List<UnassignedInvoice> invoices = new ArrayList<>();
                List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                for (Map<String, Object> map : listMaps) {
                    invoices.add(GsonHandler.convertToClassObject(map, UnassignedInvoice.class));
                }
                delegate.renderUnassignedInvoices(invoices);
            }
        });
    }

    /**
     * Wraps the ids under "shipTicketIds" and sends them as a JSON string produced by GsonHandler,
     * with the route id as a separate argument. Nothing from the reply is passed on; success only
     * calls addInvoiceSuccess.
     */
    public static void addUnassignedInvoices(int[] shipTicketIds, int shipRouteId, Context context, CommonInterfaces.UnassignedInvoiceDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){

        Map<String, Object> data = new HashMap<>();
        data.put("shipTicketIds", shipTicketIds);

        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> addUnassignedInvoices = apiService.addUnassignedInvoices(shipRouteId, getToken(context, Enums.TokenType.ACCESS), GsonHandler.getJsonString(data));
        handleResponseCall(context, TraxApiConstants.ADD_UNASSIGNED_INVOICES, tokenRefreshDelegate, addUnassignedInvoices, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.addInvoiceSuccess();
            }
        });
    }

    /**
     * Sends the invoice number and flag as a map next to the vendor and route ids. The raw reply
     * string goes to the delegate unparsed, so parsing is up to the caller.
     */
    public static void searchInvoice(String invoiceNum, int routeId, int addDeliveredInvoice, Context context, CommonInterfaces.InvoiceSearchDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        UserData userData = CommonUtils.getUserData(context);

        Map<String, Object> data = new HashMap<>();
        data.put("invoiceNum", invoiceNum);
        // Only the exact value 1 becomes true; 0, 2 or -1 all send false.
        data.put("addDeliveredInvoice", addDeliveredInvoice == 1);

        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> searchInvoice = apiService.searchInvoice(userData.shipVendorId, routeId, getToken(context, Enums.TokenType.ACCESS), data);
        handleResponseCall(context, TraxApiConstants.SEARCH_INVOICE, tokenRefreshDelegate, searchInvoice, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.searchInvoiceSuccess(response);
            }
        });
    }

    /**
     * Unlike searchInvoice, the vendor id comes from the caller rather than stored user data, and
     * the invoice number is a plain argument instead of a map entry.
     */
    public static void searchReturnInvoice(int vendorId, String invoiceNum, int routeId, Context context, CommonInterfaces.ReturnInvoiceSearchDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){

        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> searchReturnInvoice = apiService.searchReturnInvoice(vendorId, invoiceNum, getToken(context, Enums.TokenType.ACCESS), routeId);
        handleResponseCall(context, TraxApiConstants.SEARCH_RETURN_INVOICE, tokenRefreshDelegate, searchReturnInvoice, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.searchInvoiceSuccess(response);
            }
        });
    }

    /**
     * Serializes the return details with a plain Gson instance before sending. Without
     * serializeNulls, Gson leaves out map entries whose value is null, so a null notes or
     * emailAddress is absent from the JSON rather than sent as null.
     */
    public static void saveReturnInvoice(int ticketId, int shipRouteId, int returnReasonId, List<Map<String, Long>> parts, Context context, double latitude, double longitude, String returnStatus, String notes, String emailAddress, CommonInterfaces.SaveReturnInvoiceDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){

        Map<String, Object> data = new HashMap<>();
        data.put("parts", parts);
        // Coordinates travel as strings, e.g. longitude -79.4 becomes "-79.4".
        data.put("latitude", String.valueOf(latitude));
        data.put("longitude", String.valueOf(longitude));
        data.put("returnStatus", returnStatus);
        data.put("notes", notes);
        data.put("emailAddress", emailAddress);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(data);

        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        // The argument order differs from most helpers here: token first, then route and ticket
        // ids, then the JSON string.
        Call<ResponseBody> saveReturnInvoice = apiService.saveReturnInvoice(getToken(context, Enums.TokenType.ACCESS), shipRouteId, ticketId, json);
        handleResponseCall(context, TraxApiConstants.SAVE_RETURN_INVOICE, tokenRefreshDelegate, saveReturnInvoice, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                delegate.success(response);
            }
        });
    }

    /**
     * driverId comes from the caller, while the client itself is keyed by the stored driver id.
     * The Call is returned unsent, with its token fixed now.
     */
    public static Call<ResponseBody> finishRoute(int driverId, long time, Context context){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return service.finishRoute(driverId, time, getToken(context, Enums.TokenType.ACCESS));
    }

    /**
     * Reuses the QR login delegate type and hands it the raw reply string for the route found by
     * guid.
     */
    public static void getShipRouteByGuid(String guid, Context context, CommonInterfaces.QRLoginDelegate qrLoginDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> getShipRouteByGuid = service.getShipRouteByGuid(guid, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_SHIP_ROUTE_GUID, tokenRefreshDelegate, getShipRouteByGuid, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                qrLoginDelegate.shipRouteGuidResponse(response);
            }
        });
    }

    public static Call<ResponseBody> deleteInvoiceFromRoute(int shipRouteId, int shipTicketId, Context context){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return service.deleteInvoiceFromRoute(shipRouteId, shipTicketId, getToken(context, Enums.TokenType.ACCESS));
    }

    /**
     * driverId is nullable here; whatever is passed, including null, goes straight to the service
     * method.
     */
    public static Call<DriverDataModel> getDriverRoutes(Context context, Integer driverId){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return service.getDriverRoutes(driverId,  getToken(context, Enums.TokenType.ACCESS));
    }

    public static Call<AddInvoiceSearchResponseModel> searchInvoiceNum(Context context, int shipVendorId, String invoiceNum){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return service.searchInvoiceNum(shipVendorId, invoiceNum, getToken(context, Enums.TokenType.ACCESS));
    }


    /**
     * numRetries is only forwarded as a request argument; no retrying happens in this code. Each
     * array element becomes one ChatContactData in order.
     */
    public static void getChatContacts(int driverUserId, int shipVendorId, int numRetries, Context context, CommonInterfaces.LoadChatContactsDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> chatContacts = service.getChatContacts(driverUserId, shipVendorId, numRetries, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.CHAT_CONTACTS_DATA, tokenRefreshDelegate, chatContacts, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                List<ChatContactData> chatContacts = new ArrayList<>();
                for (Map<String, Object> contact : listMaps) {
                    chatContacts.add(GsonHandler.convertToClassObject(contact, ChatContactData.class));
                }
                delegate.loadChatContactsResponse(chatContacts);
            }
        });
    }

    /**
     * Maps each element of the returned array to BreakReason and passes the list, possibly empty,
     * to getBreakReasonsResponse.
     */
    public static void getBreakReasons(Context context, CommonInterfaces.StartBreakDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> breakReasons = service.getBreakReasons(getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_BREAK_REASONS, tokenRefreshDelegate, breakReasons, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                List<BreakReason> breakReasons = new ArrayList<>();
                for (Map<String, Object> map : listMaps) {
                    breakReasons.add(GsonHandler.convertToClassObject(map, BreakReason.class));
                }
                delegate.getBreakReasonsResponse(breakReasons);
            }
        });
    }

    /**
     * Runs in three stages. It first asks Firebase Messaging for the registration token. Then, on
     * the I/O scheduler, it counts queued delivery images and events in the local database. Only
     * after that does it send the duty update with those counts. A failed token fetch is logged,
     * and the request still goes out with a null token.
     */
    public static void updateOnDuty(Context context, int driverId, boolean isOnDuty, CommonInterfaces.OnDutyDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // Database access must not run on the main thread
                        Observable.just(true)
                                .subscribeOn(Schedulers.io())
                                .subscribe(input -> {
                                    String token = null;

                                    if (task.isSuccessful()) {
                                        token = task.getResult();
                                    } else {
                                        Log.w(RestApiManager.class.getSimpleName(), "Fetching FCM registration token failed", task.getException());
                                    }

                                    AppDatabase db = AppDatabase.getDatabase(context.getApplicationContext());
                                    // Both counts are read fresh for each call, so they describe
                                    // the local queues at the moment of sending.
                                    int imagesToSendCount = db.getDeliveryImageDao().getImagesCount();

                                    DeliveryEventDao eventDao = db.getDeliveryEventDao();
                                    int qty = eventDao.countEvents();

                                    // Gets the service again through EventApiClient and enqueues a
                                    // clone of the new call.
                                    EventApiClient.getInstance(context, Globals.getDriverIdOnly(context))
                                            .getApiService()
                                            .updateOnDuty(
                                                    RestApiManager.getToken(context, Enums.TokenType.ACCESS),
                                                    driverId,
                                                    isOnDuty, Globals.getAppVersion(context),
                                                    Globals.getOsVersionAndDevice(),
                                                    token,
                                                    Globals.getLocationPermissionStatus(context).name(),
                                                    Globals.getConnectionPref(context),
                                                    System.currentTimeMillis(),
                                                    Globals.getLastWifiTime(context),
                                                    qty,
                                                    imagesToSendCount)
                                            .clone()
                                            .enqueue(new Callback<okhttp3.ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                                                    try {
                                                        // A non-2xx reply is turned into an exception so the
                                                        // catch handles it. The delegate hears of the
                                                        // failure, and handleErrorResponse gets the real
                                                        // response and can react to 401, 403 or 500.
                                                        if( !response.isSuccessful() ){
                                                            throw new IllegalStateException("Failed updateOnDuty request " + response.toString());
                                                        }

                                                        String responseStr = response.body().string();
                                                        // Only an on-duty reply is saved. Going off duty
                                                        // still parses the reply for the delegate but leaves
                                                        // the saved response unchanged.
                                                        if( isOnDuty ){
                                                            Globals.saveOnDutyResponse(context, responseStr);
                                                        }

                                                        // Parsing comes after saving. A reply that fails to
                                                        // parse while going on duty therefore stays stored
                                                        // even though the delegate is told the update
                                                        // failed.
                                                        OnDutyResponse onDutyResponseObject = OnDutyResponse.parseResponse( responseStr );
                                                        delegate.onDutyUpdated(isOnDuty, onDutyResponseObject);
                                                    } catch(Exception e){
                                                        e.printStackTrace();
                                                        delegate.onDutyUpdatedFailed(isOnDuty);
                                                        // For a 2xx reply that failed to parse, the code
                                                        // matches no branch in handleErrorResponse, so
                                                        // onDutyUpdatedFailed is the only reaction.
                                                        handleErrorResponse(context, response, TraxApiConstants.UPDATE_ON_DUTY, tokenRefreshDelegate, false);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                                                    delegate.onDutyUpdatedFailed(isOnDuty);
                                                    // Only onDutyUpdatedFailed tells the caller that the
                                                    // connection failed.
                                                    handleErrorResponse(context, null, TraxApiConstants.UPDATE_ON_DUTY, tokenRefreshDelegate, false);
                                                }
                                            });
                                });
                    }
                });
    }


    /**
     * Passes false for handleDefaultErrorResponse, so tokenRefreshDelegate never hears of errors
     * from this call. Every non-2xx reply and every transport failure ends in
     * handleFail(messageGuid). The guid is not sent; it only labels which message a callback
     * concerns.
     */
    public static void sendPushMessage(String messageGuid, int driverId, int contactId, int messageType, String message, Context context, CommonInterfaces.PushMessageDelegate messageDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.sendPushMessage(driverId, contactId,  message, getToken(context, Enums.TokenType.ACCESS));
        handleResponseWithCallbacks(context, TraxApiConstants.SEND_PUSH_MESSAGE, tokenRefreshDelegate, apiCall, false, new ResponseCallbacks() {
            @Override
            public void success(Response<okhttp3.ResponseBody> response) {
                try {
                    // string() reads and closes the body, and the text is then discarded. A read
                    // exception turns the success into handleFail.
                    String data = response.body().string();
                    messageDelegate.handlePushMessageResponse(messageGuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    messageDelegate.handleFail(messageGuid);
                }
            }

            @Override
            public void fail() {
                messageDelegate.handleFail(messageGuid);
            }
        });
    }


    /**
     * Each log entry becomes one ChatMessage in the order received and goes to
     * displayChatMessages.
     */
    public static void getUserChatLogs(int driverId, int contactId, Context context, CommonInterfaces.ChatMessageDelegate delegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<ResponseBody> chatMessages = service.getUserChatLogs(driverId, contactId, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_USER_CHAT_LOG, tokenRefreshDelegate, chatMessages, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<Map<String, Object>> chatLogs = GsonHandler.getArrayHashMap(response);
                List<ChatMessage> chatMessages = new ArrayList<>();
                for (Map<String, Object> messageMap : chatLogs) {
                    chatMessages.add(GsonHandler.convertToClassObject(messageMap, ChatMessage.class));
                }
                delegate.displayChatMessages(chatMessages);
            }
        });
    }

    public static Call<ResponseBody> debugDriverInfo(int driverId, RequestBody body, Context context){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return service.debugDriverInfo(driverId, getToken(context, Enums.TokenType.ACCESS), body);
    }

    /**
     * Keeps only the "name" field of each element. An element without it makes toString throw on
     * null. Because the reply was 2xx, handleResponseCall then shows the generic server error
     * instead of a partial list.
     */
    public static void getStopTypes(Context context, CommonInterfaces.StopTypesSuccessDelegate delegate, final CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> apiCall = apiService.getStopTypes(getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.MISSING_REASON_DATA, tokenRefreshDelegate, apiCall, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<String> stopTypes = new ArrayList<>();
                List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                for (Map<String, Object> map: listMaps) {
                    stopTypes.add(map.get("name").toString());
                }
                delegate.stopTypesSuccess(stopTypes);
            }
        });
    }

    /**
     * Each element is converted twice: once to a Dealer through GsonHandler and once through the
     * Dealer map constructor. Only the names from the second form go to getDealerResponse.
     */
    public static void getCentralShippedDealers(int vendorId, Context context, CommonInterfaces.DealerDelegate dealerDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> dealerResponse = apiService.getCentralShippedDealers(vendorId, getToken(context, Enums.TokenType.ACCESS));
        handleResponseCall(context, TraxApiConstants.GET_DEALER_RESPONSE, tokenRefreshDelegate, dealerResponse, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<Dealer> dealers = new ArrayList<>();
                List<String> dealerNames = new ArrayList<>();
                final List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                for (Map<String, Object> map : listMaps) {
                    Dealer dealer = GsonHandler.convertToClassObject(map, Dealer.class);
                    dealers.add(dealer);
                    dealerNames.add(new Dealer(map).getName());
                }
                dealerDelegate.getDealerResponse(dealerNames);
            }
        });
    }

    /**
     * Builds one display line per shop next to the parsed ShopData, so both lists share indexes.
     * Only city, state and zip are null-checked; a null name or address appears as the text
     * "null".
     */
    public static void searchShops(String query, int vendorId, boolean inactive, Context context, CommonInterfaces.SearchShopDelegate shopDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> shopsList = apiService.searchShops(getToken(context, Enums.TokenType.ACCESS), query, inactive, vendorId);
        handleResponseCall(context, TraxApiConstants.SEARCH_SHOP, tokenRefreshDelegate, shopsList, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                List<ShopData> shopNamesList = new ArrayList<>();
                List<String> displayShopNames = new ArrayList<>();
                final List<Map<String, Object>> listMaps = GsonHandler.getArrayHashMap(response);
                for(Map<String, Object> map : listMaps){
                    ShopData shopData = GsonHandler.convertToClassObject(map, ShopData.class);
                    shopNamesList.add(shopData);
                    // With name "Main", address "1 Oak St", city "Reno", state "NV" and zip
                    // "89501" this gives "Main, 1 Oak St, Reno, NV 89501". With city null it gives
                    // "Main, 1 Oak St, NV 89501". With only zip null it ends in "NV " with a
                    // trailing space.
                    displayShopNames.add(shopData.name + ", " + shopData.address + ", " + (shopData.city == null ? "" : shopData.city + ", ") + (shopData.state == null ? "" : shopData.state + " ") + (shopData.zip == null ? "" : shopData.zip));
                }
                shopDelegate.showShopNames(shopNamesList, displayShopNames);
            }
        });
    }

    /**
     * data is sent as given. On success only updateRouteStops is called, and the reply body is not
     * passed on.
     */
    public static void addManualInvoice(int stopId, int vendorId, int shipRouteId, Map<String, String>  data, Context context, CommonInterfaces.ManualInvoiceDelegate manualInvoiceDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> addInvoiceResponse = apiService.addManualInvoice(stopId, vendorId, shipRouteId, getToken(context, Enums.TokenType.ACCESS), data);
        handleResponseCall(context, TraxApiConstants.SAVE_MANUAL_INVOICE, tokenRefreshDelegate, addInvoiceResponse, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                manualInvoiceDelegate.updateRouteStops();
            }
        });
    }

    /**
     * Sends only the access token and the driver name; the reply string goes to
     * onShipRouteDriverUpdated unparsed.
     */
    public static void updateShipRouteDriver(Context context, String driverName, CommonInterfaces.UpdateShipRouteDriverDelegate updateShipRouteDriverDelegate, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate){
        ApiInterface service = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        Call<okhttp3.ResponseBody> updateShipRouteDriver = service.updateShipRouteDriver(getToken(context, Enums.TokenType.ACCESS), driverName);
        handleResponseCall(context, TraxApiConstants.UPDATE_SHIP_ROUTE_DRIVER, tokenRefreshDelegate, updateShipRouteDriver, new OnComputingResponse() {
            @Override
            public void responseCallback(String response) {
                updateShipRouteDriverDelegate.onShipRouteDriverUpdated(response);
            }
        });
    }

    /**
     * The stop order comes from reorderStops.toJson() and the driver id from Globals, not from a
     * caller argument.
     */
    public static Call<ResponseBody> reorderStops(Context context, ReorderStops reorderStops) {
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return apiService.reorderStops(getToken(context, Enums.TokenType.ACCESS), Globals.getDriverIdOnly(context), reorderStops.toJson());
    }

    public static Call<ResponseBody> addInvoiceToRoute(Context context, int invoiceId, int shipRouteId) {
        ApiInterface apiService = EventApiClient.getInstance(context, Globals.getDriverIdOnly(context)).getApiService();
        return apiService.addInvoiceToRoute(invoiceId, shipRouteId, getToken(context, Enums.TokenType.ACCESS));
    }

    /**
     * Enqueues a clone, so the Call passed in is never executed itself. Retrofit gives a null body
     * for non-2xx replies, so reading it throws and the catch sends those replies to
     * handleErrorResponse. A 2xx reply with no body, such as 204, also throws and ends in the
     * generic message.
     */
    private static void handleResponseCall(final Context context, final String apiName, final CommonInterfaces.TokenRefreshDelegate delegate, Call<ResponseBody> call, final OnComputingResponse onComputingResponse){
        call.clone().enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    // string() reads the whole body into memory and closes it before the callback
                    // sees it.
                    String string = response.body().string();
                    // The delegate is called inside this try, so an exception thrown by the
                    // delegate itself is also caught and shown as a server error.
                    onComputingResponse.responseCallback(string);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This catch also receives exceptions from parsing in responseCallback. Those
                    // come with a 2xx response, whose code matches no branch in
                    // handleErrorResponse, so they are reported here.
                    if (response.isSuccessful())
                        delegate.handleErrorResponse("Unexpected server error occurred. If problem persists please contact Acme Support.");
                    else
                        handleErrorResponse(context, response, apiName, delegate, false);
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                // Every transport failure, whether a lost network, a timeout or a canceled call,
                // maps to the same internet-error text regardless of apiName.
                delegate.handleErrorResponse(StandardPopUp.INTERNETERROR);
            }
        });
    }

    /**
     * Unlike handleResponseCall, it does not read the body here; success gets the raw Response.
     * fail() runs for every non-2xx reply and every transport failure, and also when success
     * itself throws. handleDefaultErrorResponse only decides whether handleErrorResponse runs
     * afterwards.
     */
    private static void handleResponseWithCallbacks(final Context context, final String apiName, final CommonInterfaces.TokenRefreshDelegate delegate, Call<ResponseBody> call, boolean handleDefaultErrorResponse, ResponseCallbacks responseCallbacks){
        call.clone().enqueue(new Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        responseCallbacks.success(response);
                    }else{
                        int responseCode = response.code();
                        // Only these three codes take the exception path. When
                        // handleDefaultErrorResponse is true, handleErrorResponse then sees a code
                        // it reacts to; a code such as 404 just calls fail.
                        if( responseCode == 401 || responseCode == 403 || responseCode == 500 ){
                            //This error should be handled below depending on the response code. Throw this to go to generic error handler.
                            throw new Exception("Request Failed.");
                        }else {
                            // Handle failure when we should not launch generic error handler.
                            responseCallbacks.fail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // fail() comes before the optional error handling. A 401 with
                    // handleDefaultErrorResponse true first calls fail, then clears shared
                    // preferences and calls handleUnauthorized.
                    responseCallbacks.fail();
                    if( handleDefaultErrorResponse ) {
                        handleErrorResponse(context, response, apiName, delegate, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                responseCallbacks.fail();
                if( handleDefaultErrorResponse ) {
                    handleErrorResponse(context, null, apiName, delegate, false);
                }
            }
        });
    }

    /**
     * With a null response, the code() call throws and the catch swallows it, so a transport
     * failure reaches the delegate only where the caller reports it. Only an HTTP response coded
     * 401, 403 or 500 produces a visible reaction; any other code is ignored.
     */
    public static void handleErrorResponse(Context context, Response<okhttp3.ResponseBody> response, String apiName, CommonInterfaces.TokenRefreshDelegate tokenRefreshDelegate, boolean looping){
        try {
            int responseCode = response.code();
            if(responseCode == 401){
                // Preferences are cleared before handleUnauthorized runs, so the delegate already
                // finds them empty.
                SharedPrefHandler.clearSharedPrefs(context);
                tokenRefreshDelegate.handleUnauthorized();
            }else if( responseCode == 403 ){
                tokenRefreshDelegate.handleErrorResponse("Permission access is denied for this request. If problem persists please check your login permission with Acme Support.");
            }else if(responseCode == 500){
                tokenRefreshDelegate.handleErrorResponse("Unexpected server error occurred. If problem persists please contact Acme Support.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a value ready to use as the request argument. ACCESS gives "Bearer " plus the token,
     * REFRESH gives the bare token, and DEVICE_TOKEN gives the value from Globals.
     */
    public static String getToken(Context context, Enums.TokenType tokenType){
        String deviceToken, accessToken, refreshToken;
        UserData userData = CommonUtils.getUserData(context);
        // With no stored user data every type returns "", including DEVICE_TOKEN even though that
        // value is not read from user data.
        if(userData == null)
            return "";
        switch(tokenType){
            case ACCESS:
                // A missing access token still yields "Bearer " with its trailing space.
                accessToken = "Bearer ";
                if(userData.getAccess_token() != null){
                    accessToken += userData.getAccess_token();
                }
                return accessToken;
            case REFRESH:
                refreshToken = "";
                if(userData.getRefresh_token() != null){
                    refreshToken = userData.getRefresh_token();
                }
                return refreshToken;
            case DEVICE_TOKEN:
                deviceToken = Globals.getDeviceToken(context);
                return deviceToken;
        }
        // Reached only for a TokenType constant without a case above; a null tokenType throws at
        // the switch instead.
        return "";
    }
}
