/*
 * Builds Retrofit ApiInterface clients for event calls and caches them in static fields: one per
 * driver with a 10-second read timeout, an image client with 60 seconds, and a single
 * refresh-token client. Each client's OkHttp stack adds an EventTokenRefreshInterceptor bound to
 * that client's driverId, then a User-Agent interceptor, then basic logging. Its Gson converter
 * reads booleans through a lenient adapter. The static urlType and otherUrl must be set before an
 * instance is created, because they are read only at construction.
 */
package com.prilano.traxdrive2.network.events;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.entities.auth.AuthToken;
import com.prilano.traxdrive2.network.ApiInterface;
import com.prilano.traxdrive2.network.UserAgentInterceptor;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EventApiClient {

    /**
     * A cached client is rebuilt whenever a different driverId is requested, so switching between
     * two drivers creates a new Retrofit client on each switch.
     */
    public static EventApiClient sharedInstance, imageClientInstance;
    /**
     * Read only when a driver or image client is constructed; changing it later does not affect
     * clients already cached.
     */
    public static Enums.UrlType urlType = Enums.UrlType.API;

    public static String otherUrl = "";
    private ApiInterface apiService;
    private static EventApiClient refreshTokenInstance;
    /**
     * Static, so every instance shares it; only the refresh-token constructor assigns it.
     */
    private static ApiInterface refreshTokenApiService;

    /**
     * Lets the token interceptor look up this driver's stored auth row; the refresh-token client
     * leaves it at 0.
     */
    private int driverId;

    private  int timeoutInSeconds = 10;

    /**
     * Accepts booleans sent as JSON numbers or strings: 1 or -3 read as true, 0 as false, "TRUE"
     * as true and any other string as false; arrays or objects throw.
     */
    private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextInt() != 0;
                case STRING:
                    return Boolean.parseBoolean(in.nextString());
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }
        }
    };

    /**
     * The base URL comes from the static urlType, not from a parameter.
     */
    private EventApiClient(Context context, int driverId, int timeoutInSeconds) {
        this.driverId = driverId;
        this.timeoutInSeconds = timeoutInSeconds;
        this.apiService = this.getClient(context, this.urlType).create(ApiInterface.class);
    }

    /**
     * Fills only the service that matches the type, so a REFRESH_TOKEN instance returns null from
     * getApiService.
     */
    private EventApiClient(Context context, Enums.UrlType urlType) {
        if (urlType == Enums.UrlType.REFRESH_TOKEN) {
            this.refreshTokenApiService = this.getClient(context, urlType).create(ApiInterface.class);
        } else {
            this.apiService = this.getClient(context, urlType).create(ApiInterface.class);
        }
    }

    public ApiInterface getApiService() {
        return this.apiService;
    }

    public ApiInterface getRefreshTokenApiService() {
        return this.refreshTokenApiService;
    }

    public static EventApiClient getInstance(Context context, int driverId) {
        if (sharedInstance == null || sharedInstance.driverId != driverId) {
            sharedInstance = new EventApiClient(context, driverId, 10);
        }

        return sharedInstance;
    }

    public static EventApiClient getImageClientInstance(Context context, int driverId) {
        if (imageClientInstance == null || imageClientInstance.driverId != driverId) {
            imageClientInstance = new EventApiClient(context, driverId, 60);
        }
        return imageClientInstance;
    }



    /**
     * Creates one shared client lazily; if construction throws, the error is printed, null is
     * returned and the next call tries again.
     */
    public static EventApiClient getRefreshTokenInstance(Context context) {
        try{
            if (refreshTokenInstance == null) {
                refreshTokenInstance = new EventApiClient(context, Enums.UrlType.REFRESH_TOKEN);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return refreshTokenInstance;
    }

    /**
     * Interceptors run in the order they are added, so logging sees the Authorization and
     * User-Agent headers set before it. If building fails, a default client without these
     * interceptors or the timeout is returned.
     */
    private OkHttpClient buildHttpClient(final Context context) {
        OkHttpClient client = new OkHttpClient();
        try {

            // create an instance of logging interceptor
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new EventTokenRefreshInterceptor(context, this.driverId));
            builder.readTimeout(this.timeoutInSeconds, TimeUnit.SECONDS);

            String versionStr = "TraxDrive Android " + Globals.getAppVersion(context) + " / SDK " + Build.VERSION.SDK_INT;
            builder.addInterceptor(new UserAgentInterceptor(versionStr));

            builder.addInterceptor(logging);
            client = builder.build();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return client;
    }

    /**
     * With OTHER, otherUrl must already hold a URL ending in "/", because Retrofit's builder
     * rejects an empty base URL or one without the trailing slash.
     */
    private Retrofit getClient(Context context, Enums.UrlType urlType) {
        String baseUrl = "";

        switch (urlType) {
            case SERVER:
                baseUrl = "http://www.fleet.example/RoadTraxRS3/RoadTraxRS.svc/";
                break;
            case API:
                baseUrl = "https://api.fleet.example/traxd/api/";
                break;
            case OTHER:
                baseUrl = otherUrl;
                break;
            case REFRESH_TOKEN:
                // With the OTHER setting the refresh calls go to the same server as the others.
                baseUrl = EventApiClient.urlType == Enums.UrlType.OTHER ? otherUrl : "https://api.fleet.example/traxd/";
                break;
        }

        Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, booleanAsIntAdapter).create();

        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).client(buildHttpClient(context)).build();
    }

    /**
     * Returns the stored token with the "Bearer " prefix, the same form the token interceptor
     * compares against the Authorization header.
     */
    public static String getAccessToken(Context context, int driverId) {
        AuthToken token = AppDatabase.getDatabase(context).authDAO().findByDriverId(driverId);

        return "Bearer " + token.accessToken;
    }

}
