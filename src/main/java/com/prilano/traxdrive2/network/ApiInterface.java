/*
 * Declares the HTTP endpoints as a Retrofit service; ApiClient turns it into working
 * implementations, each bound to one base URL. Each method returns a Call that does nothing until
 * it is executed or enqueued. Three methods decode their reply into a model through ApiClient's
 * Gson converter; every other method returns the raw ResponseBody for the caller to parse. Methods
 * without an Authorization parameter set no such header in their declaration.
 */
package com.prilano.traxdrive2.network;

import com.prilano.traxdrive2.models.AddInvoiceSearchResponseModel;
import com.prilano.traxdrive2.models.route.DriverDataModel;
import com.prilano.traxdrive2.models.supplierinfo.SupplierInfoModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Both values go in the query string of a body-less POST; Retrofit leaves out any query
     * parameter whose value is null.
     */
    @POST("oauth/access_token")
    Call<ResponseBody> refreshToken(
            @Query("refresh_token") String oldRefreshToken,
            @Query("grant_type") String grantType);

    /**
     * The package name is sent as a query parameter on a GET; the raw body is returned.
     */
    @GET("currentAppVersion/android-traxdrive-mobile-version")
    Call<ResponseBody> versionCheck(@Query("package") String packageName);

    /**
     * The code is percent-encoded into the path; a null code makes Retrofit throw when it builds
     * the request.
     */
    @POST("loginQRCode3/{code}")
    Call<ResponseBody> qrLogin(@Path("code") String code,
                               @Query("deviceToken") String deviceToken);

    /**
     * The reply is decoded into DriverDataModel, including Boolean fields given as 0 or 1. A null
     * shipRouteId drops that parameter from the URL.
     */
    @GET("driverRoutes")
    Call<DriverDataModel> getDriverRoutes(@Query("shipRouteId") Integer shipRouteId,
                                          @Header("Authorization") String authHeader);

    /**
     * Form-encoded: deviceToken goes in the request body as a field, and contactId goes in the
     * path.
     */
    @FormUrlEncoded
    @POST("verifyUserAccountEnabled_2/{contactId}")
    Call<ResponseBody> verifyUserAccountEnabled(@Path("contactId") int contactId,
                                                @Field("deviceToken") String deviceToken,
                                                @Header("Authorization") String authHeader);

    /**
     * The caller's RequestBody is sent as-is, with whatever media type it was created with.
     */
    @POST("login")
    Call<ResponseBody> login(@Body RequestBody params);

    /**
     * No Authorization header here; the boolean is written into the query as true or false.
     */
    @POST("updateLocationPermission/{driverId}")
    Call<ResponseBody> updateLocationPermission(@Path("driverId") int driverId,
                                                @Query("locationEnabled") boolean locationEnabled,
                                                @Query("locationPermission") String locationPermission);

    /**
     * Everything except the header travels in the query string. lastWifi is boxed, so null omits
     * it, while the primitive parameters are always sent.
     */
    @POST("updateOnDuty2")
    Call<ResponseBody> updateOnDuty(@Header("Authorization") String authHeader,
                                    @Query("driverId") int driverId,
                                    @Query("onDuty") boolean onDuty,
                                    @Query("appVersion") String appVersion,
                                    @Query("osVersion") String osVersion,
                                    @Query("firebaseToken") String firebaseToken,
                                    @Query("locationPermission") String locationPermission,
                                    @Query("connectionPref") int connectionPreference,
                                    @Query("eventTime") long eventTime,
                                    @Query("lastWifi") Long lastWifi,
                                    @Query("eventCount") int eventCount,
                                    @Query("imageCount") int imageCount);

    @POST("stopTypes")
    Call<ResponseBody> getStopTypes(@Header("Authorization") String authHeader);

    @POST("breakReasons")
    Call<ResponseBody> getBreakReasons(@Header("Authorization") String authHeader);

    /**
     * The data string is URL-encoded into the query string, not the body; updateBreakStop below
     * sends its data the same way.
     */
    @POST("startRouteBreak")
    Call<ResponseBody> startBreakStop(
            @Header("Authorization") String authHeader,
            @Query("data") String data);

    @POST("updateRouteBreak2")
    Call<ResponseBody> updateBreakStop(
            @Header("Authorization") String authHeader,
            @Query("data") String data);

    /**
     * The id fills the path segment and must not be null.
     */
    @POST("shipRouteGuid_2/{guId}")
    Call<ResponseBody> getShipRouteByGuid(@Path("guId") String guId,
                                          @Header("Authorization") String authHeader);

    /**
     * driverId is boxed, but a null path value makes Retrofit throw; the reply is decoded into
     * SupplierInfoModel.
     */
    @POST("supplierInfo/{driverId}")
    Call<SupplierInfoModel> getSupplierInfo(@Path("driverId") Integer driverId,
                                            @Header("Authorization") String authHeader);

    /**
     * The Java argument named deviceToken is sent under the query name guid.
     */
    @POST("updateShipRouteDriver")
    Call<ResponseBody> updateShipRouteDriver(@Header("Authorization") String authHeader,
                                             @Query("guid") String deviceToken);

    /**
     * A null time omits that parameter, while shipOnly is always sent.
     */
    @POST("startRoute_3/{routeId}")
    Call<ResponseBody> startRoute(@Path("routeId") int routeId,
                                  @Query("time") Long eventTime,
                                  @Query("shipOnly") boolean shipOnly,
                                  @Header("Authorization") String authHeader);

    /**
     * The Java argument routeId fills the {shipRouteId} segment.
     */
    @POST("finishRoute_3/{shipRouteId}")
    Call<ResponseBody> finishRoute(@Path("shipRouteId") int routeId,
                                   @Query("finishedRouteEventTime") Long finishedRouteEventTime,
                                   @Header("Authorization") String authHeader);

    /**
     * The geofence exit and entry calls from here to geoEntryStationary share one shape: header,
     * driver id in the path and a data string in the query.
     */
    @POST("geoExitShipVendor/{driverId}")
    Call<ResponseBody> geoExitShipVendor(@Header("Authorization") String authHeader,
                                         @Path("driverId") int driverId,
                                         @Query("data") String data);

    @POST("geoExitStationary/{driverId}")
    Call<ResponseBody> geoExitStationary(@Header("Authorization") String authHeader,
                                         @Path("driverId") int driverId,
                                         @Query("data") String data);

    @POST("geoEntryShipVendor/{driverId}")
    Call<ResponseBody> geoEntryShipVendor(@Header("Authorization") String authHeader,
                                          @Path("driverId") int driverId,
                                          @Query("data") String data);

    @POST("geoEntryWarehouse/{driverId}")
    Call<ResponseBody> geoEntryWarehouse(@Header("Authorization") String authHeader,
                                         @Path("driverId") int driverId,
                                         @Query("data") String data);

    @POST("geoEntryStationary/{driverId}")
    Call<ResponseBody> geoEntryStationary(@Header("Authorization") String authHeader,
                                          @Path("driverId") int driverId,
                                          @Query("data") String data);

    /**
     * Unlike the other geofence calls, this one and geoExitStop carry their data as a request
     * body, so the size of the data does not lengthen the URL.
     */
    @POST("geoEntryStop3/{driverId}")
    Call<ResponseBody> geoEntryStop(@Header("Authorization") String authHeader,
                                    @Path("driverId") int driverId,
                                    @Body RequestBody data);

    @POST("geoExitStop3/{driverId}")
    Call<ResponseBody> geoExitStop(@Header("Authorization") String authHeader,
                                   @Path("driverId") int driverId,
                                   @Body RequestBody data);

    /**
     * The new stop order is sent as a query string value, like the other data-string calls.
     */
    @POST("reorderStops2/{driverId}")
    Call<ResponseBody> reorderStops(@Header("Authorization") String authHeader,
                                    @Path("driverId") int driverId,
                                    @Query("data") String data);

    /**
     * Location data travels as a body, and the driver id goes in the path.
     */
    @POST("locations/{driverId}")
    Call<ResponseBody> locations(@Path("driverId") int driverId,
                                 @Header("Authorization") String authHeader,
                                 @Body RequestBody data);

    /**
     * The path takes two ids in order: chat user first, then driver.
     */
    @POST("userChatLogs/{chatUserId}/{driverId}")
    Call<ResponseBody> getUserChatLogs(@Path("chatUserId") int chatUserId,
                                       @Path("driverId") int driverId,
                                       @Header("Authorization") String authHeader);

    /**
     * Three ids fill the path in the order written: ship vendor, contact, then driver.
     */
    @POST("chatUsers/{shipVendorId}/{contactId}/{driverId}")
    Call<ResponseBody> getChatContacts(@Path("shipVendorId") int shipVendorId,
                                       @Path("contactId") int contactId,
                                       @Path("driverId") int driverId,
                                       @Header("Authorization") String authHeader);

    /**
     * The relative path ends with a slash, which stays in the final URL; the message is a form
     * field in the body.
     */
    @FormUrlEncoded
    @POST("pushMessage_2/{messageFrom}/{messageTo}/")
    Call<ResponseBody> sendPushMessage(@Path("messageFrom") int messageFrom,
                                       @Path("messageTo") int messageTo,
                                       @Field("message") String message,
                                       @Header("Authorization") String authHeader);

    /**
     * Multipart: Gson converts the map into a single part named data, so its values must be
     * serializable by Gson.
     */
    @POST("cashierConfirmation")
    @Multipart
    Call<ResponseBody> saveCashierConfirmation(
            @Part("data") Map<String, Object> params,
            @Header("Authorization") String authHeader);

    @POST("unassignedInvoices/{shipVendorId}")
    Call<ResponseBody> getUnassignedInvoices(@Path("shipVendorId") int shipVendorId,
                                             @Header("Authorization") String authHeader);

    /**
     * The Java argument invoiceIds is sent under the query name data.
     */
    @POST("addUnassignedInvoices/{shipRouteId}")
    Call<ResponseBody> addUnassignedInvoices(@Path("shipRouteId") int shipRouteId,
                                             @Header("Authorization") String authHeader,
                                             @Query("data") String invoiceIds);

    /**
     * A GET whose reply Gson decodes into AddInvoiceSearchResponseModel.
     */
    @GET("searchInvoiceNum/{shipRouteId}")
    Call<AddInvoiceSearchResponseModel> searchInvoiceNum(@Path("shipRouteId") int shipRouteId,
                                                         @Query("invoiceNum") String invoiceNum,
                                                         @Header("Authorization") String authHeader);

    /**
     * Path values bind by name, not position: the first argument fills {ticketId} and the second
     * fills {shipRouteId}, the reverse of their order in the path.
     */
    @POST("addInvoiceToRoute/{shipRouteId}/{ticketId}")
    Call<ResponseBody> addInvoiceToRoute(@Path("ticketId") int invoiceId,
                                         @Path("shipRouteId") int routeId,
                                         @Header("Authorization") String authHeader);

    /**
     * Each map entry becomes one form field; Retrofit throws if the map holds a null key or null
     * value.
     */
    @FormUrlEncoded
    @POST("addManualInvoice/{shipVendorId}/{shipRouteId}/{contactId}")
    Call<ResponseBody> addManualInvoice(@Path("shipVendorId") int shipVendorId,
                                        @Path("shipRouteId") int shipRouteId,
                                        @Path("contactId") int contactId,
                                        @Header("Authorization") String authHeader,
                                        @FieldMap Map<String, String> data);

    @POST("centralShippedDealers/{shipVendorId}")
    Call<ResponseBody> getCentralShippedDealers(@Path("shipVendorId") int shipVendorId,
                                                @Header("Authorization") String authHeader);

    /**
     * Posts to addInvoiceNum; map values are form-encoded through their toString form, so
     * non-string values such as numbers are sent as text.
     */
    @FormUrlEncoded
    @POST("addInvoiceNum/{shipVendorId}/{shipRouteId}")
    Call<ResponseBody> searchInvoice(@Path("shipVendorId") int shipVendorId,
                                     @Path("shipRouteId") int shipRouteId,
                                     @Header("Authorization") String authHeader,
                                     @FieldMap Map<String, Object> data);

    /**
     * Here the argument order matches the path order, route then ticket, unlike addInvoiceToRoute.
     */
    @POST("deleteInvoiceFromRoute/{shipRouteId}/{ticketId}")
    Call<ResponseBody> deleteInvoiceFromRoute(@Path("shipRouteId") int routeId,
                                              @Path("ticketId") int invoiceId,
                                              @Header("Authorization") String authHeader);

    /**
     * Debug details are sent as a raw body for the given driver.
     */
    @POST("debugDriverInfo/{driverId}")
    Call<ResponseBody> debugDriverInfo(@Path("driverId") int driverId,
                                       @Header("Authorization") String authHeader,
                                       @Body RequestBody params);

    /**
     * The static Content-Type header sets the request's media type to JSON, whatever the
     * RequestBody was created with; the event id travels as query parameter id.
     */
    @Headers("Content-Type: application/json")
    @POST("createDelivery2/{driverId}/{stopId}")
    Call<ResponseBody> createDelivery(@Path("driverId") int driverId,
                                      @Path("stopId") int stopId,
                                      @Query("id") long eventId,
                                      @Body RequestBody data,
                                      @Header("Authorization") String authHeader);

    /**
     * Sends a JSON body for the route in the path; the static header forces the JSON media type.
     */
    @Headers("Content-Type: application/json")
    @POST("markUndelivered2/{routeId}")
    Call<ResponseBody> markUndelivered(@Path("routeId") int routeId,
                                       @Body RequestBody data,
                                       @Header("Authorization") String authHeader);

    /**
     * The return data is a query string value, not a body.
     */
    @POST("saveReturnInvoice3/{driverId}/{stopId}")
    Call<ResponseBody> saveReturnInvoice(@Header("Authorization") String authHeader,
                                         @Path("driverId") int driverId,
                                         @Path("stopId") int stopId,
                                         @Query("data") String data);

    /**
     * The invoice number is percent-encoded into the path, and the ticket id is added as a query
     * parameter.
     */
    @POST("searchReturnInvoice2/{driverId}/{invoiceNum}")
    Call<ResponseBody> searchReturnInvoice(@Path("driverId") int driverId,
                                           @Path("invoiceNum") String invoiceNum,
                                           @Header("Authorization") String authHeader,
                                           @Query("ticketId") int invoiceId);

    /**
     * deliveryId is a long, unlike the int ids used by most other paths.
     */
    @POST("finishDelivery/{deliveryId}")
    Call<ResponseBody> finishDelivery(@Path("deliveryId") long deliveryId,
                                      @Header("Authorization") String authHeader);

    /**
     * The image data goes as a raw body, so the caller sets its media type.
     */
    @POST("addDeliveryImage2/{deliveryId}")
    Call<ResponseBody> addDeliveryImage2(@Path("deliveryId") long deliveryId,
                                         @Body RequestBody data,
                                         @Header("Authorization") String authHeader);

    @POST("codInvoices/{shipRouteId}")
    Call<ResponseBody> getCodInvoices(@Path("shipRouteId") int shipRouteId,
                                      @Header("Authorization") String authHeader);

    /**
     * A null filterText drops searchQuery from the URL; the other two parameters are always sent.
     */
    @POST("findDealerShops")
    Call<ResponseBody> searchShops(
            @Header("Authorization") String authHeader,
            @Query("searchQuery") String filterText,
            @Query("isOpsRoute") boolean isOpsRoute,
            @Query("shipVendorId") int shipVendorId);

    /**
     * The JSON header applies here as in createDelivery; the labels go in the body for the driver
     * in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("savePrintLabels/{driverId}")
    Call<ResponseBody> savePrintLabels(@Path("driverId") int driverId,
                                       @Body RequestBody data,
                                       @Header("Authorization") String authHeader);
}
