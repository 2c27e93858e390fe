/*
 * Builds the app's Retrofit services and keeps them in static fields. getInstance and
 * getRefreshTokenInstance each build one ApiClient until their field is cleared. The constructor
 * picks a base URL through getClient and stores the created ApiInterface in apiService or
 * refreshTokenApiService. The static urlType and otherUrl are read only while a client is being
 * built, so they must be set before the first getInstance, or after reset. Each client gets its
 * own OkHttpClient with token-refresh, user-agent and logging interceptors, and a Gson that reads
 * Boolean values from booleans, numbers or strings.
 */
package com.prilano.traxdrive2.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Replaced by every ApiClient built for any type other than REFRESH_TOKEN; null until a build
     * succeeds.
     */
    private static ApiInterface apiService;
    private static ApiInterface refreshTokenApiService;
    public static ApiClient sharedInstance;
    private static ApiClient refreshTokenInstance;

    /**
     * Never builds anything: returns the last service built, or null if getInstance has not run or
     * has failed.
     */
    public static ApiInterface getApiService() {
        return apiService;
    }

    /**
     * Builds the shared client on first use, then returns the same field as the no-argument
     * overload.
     */
    public static ApiInterface getApiService(Context context) {
        getInstance(context);
        return apiService;
    }

    public static ApiInterface getRefreshTokenApiService() {
        return refreshTokenApiService;
    }

    /**
     * Read by the one-argument constructor and by getClient's REFRESH_TOKEN case, so a change
     * takes effect only for clients built afterwards.
     */
    public static Enums.UrlType urlType = Enums.UrlType.API;
    public static String otherUrl = "";

    /**
     * Uses the urlType current at this moment; for example, OTHER makes every call resolve against
     * otherUrl.
     */
    private ApiClient(Context context) {
        apiService = getClient(context, urlType).create(ApiInterface.class);
    }

    /**
     * Within this class only getRefreshTokenInstance calls this, always passing REFRESH_TOKEN.
     */
    private ApiClient(Context context, Enums.UrlType type) {
        if (type == Enums.UrlType.REFRESH_TOKEN) {
            refreshTokenApiService = getClient(context, type).create(ApiInterface.class);
        } else {
            apiService = getClient(context, type).create(ApiInterface.class);
        }
    }

    /**
     * If construction throws, the trace is printed, sharedInstance stays null and null is
     * returned, so the next call tries again.
     */
    public static ApiClient getInstance(Context context) {
        try {
            if (sharedInstance == null) {
                sharedInstance = new ApiClient(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sharedInstance;
    }

    /**
     * reset does not clear this instance, so the refresh service keeps the base URL chosen at its
     * first build.
     */
    public static ApiClient getRefreshTokenInstance(Context context) {
        try {
            if (refreshTokenInstance == null) {
                refreshTokenInstance = new ApiClient(context, Enums.UrlType.REFRESH_TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshTokenInstance;
    }

    /**
     * Builds a new client on every call, so the API and refresh services share no connection pool.
     * If any step throws, the plain client from the first line is returned with no interceptors.
     */
    public static OkHttpClient buildHttpClient(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient();

        try {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp runs application interceptors in the order they are added, so token refresh
            // runs first and logging last.
            builder.addInterceptor(new TokenRefreshInterceptor(context));

            // The header text is built from the app version reported by Globals and the device's
            // Android API level.
            final String value = "TraxDrive Android " + Globals.getAppVersion(context) + " / SDK " + Build.VERSION.SDK_INT;

            final UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor(value);
            builder.addInterceptor(userAgentInterceptor);
            // Added last, so it logs each request after the earlier interceptors have changed it;
            // BASIC prints only request and response lines.
            builder.addInterceptor(logging);

            okHttpClient = builder.build();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return okHttpClient;
    }

    /**
     * Only the shared instance and urlType are cleared. apiService keeps the old service, so the
     * no-argument getApiService returns it until getInstance(context) builds a new one.
     */
    public static void reset() {
        sharedInstance = null;
        urlType = Enums.UrlType.API;
    }

    /**
     * Maps the type to a base URL, for example SERVER to the legacy service, and builds a new Gson
     * and OkHttpClient each time.
     */
    public static Retrofit getClient(Context context, Enums.UrlType type) {
        String baseUrl = "";

        switch (type) {
            case API:
                baseUrl = "https://service.example/app/api/";
                break;
            case REFRESH_TOKEN:
                // With the OTHER setting the refresh calls go to the same server as the others.
                baseUrl = urlType == Enums.UrlType.OTHER ? otherUrl : "https://service.example/app/";
                break;
            case SERVER:
                baseUrl = "https://legacy.example/rs3/service.svc/";
                break;
            case OTHER:
                baseUrl = otherUrl;
                break;
            default:
                break;
        }

        // Registered for Boolean.class, so the adapter applies to boxed Boolean fields such as
        // Invoice.delivered.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanAsIntAdapter)
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(buildHttpClient(context))
                .build();
    }

    /**
     * A {@link TypeAdapter} for Boolean values, which may also be sent as an int (0 is false) or a string.
     */
    private static final TypeAdapter<Boolean> booleanAsIntAdapter = new TypeAdapter<Boolean>() {

        // Always writes a JSON boolean, never a number, so a value read from 1 is written back as
        // true.
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        // Chooses the parsing by the next token without consuming it; each branch then consumes
        // exactly one value.
        @Override
        public Boolean read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    // Any nonzero integer is true: 1 or -3 give true, 0 gives false. A fractional
                    // number such as 1.5 makes nextInt throw NumberFormatException.
                    return in.nextInt() != 0;
                case NULL:
                    // The null must be consumed so the reader moves past it before null is
                    // returned.
                    in.nextNull();
                    return null;
                case STRING:
                    // parseBoolean is true only for "true" in any letter case, so "1" or "yes"
                    // read as false.
                    return Boolean.parseBoolean(in.nextString());
                default:
                    // Arrays and objects land here and abort parsing of the whole response.
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + in.peek());
            }
        }
    };
}
