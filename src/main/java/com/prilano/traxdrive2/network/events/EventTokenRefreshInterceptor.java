package com.prilano.traxdrive2.network.events;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.AuthDAO;
import com.prilano.traxdrive2.database.entities.auth.AuthToken;
import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.network.ApiInterface;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class EventTokenRefreshInterceptor implements Interceptor {

    private Context context;
    private int driverId;

    EventTokenRefreshInterceptor(Context context, int driverId) {
        this.context = context;
        this.driverId = driverId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().encodedPath();

        if (!url.contains("oauth") && !url.contains("login")) {

            AuthDAO authDAO = AppDatabase.getDatabase(this.context).authDAO();
            AuthToken authToken = authDAO.findByDriverId(this.driverId);
            if (authToken == null) {
                try {
                    throw new IllegalStateException("Invoking an api without auth keys. path= " + url + " , loggedIn=" + !SharedManager.isLoggedOut + " , driverId=" + this.driverId);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return chain.proceed(request);
                }
            }

            long expTime = authToken.expiration;

            /*
             * check for refresh token
             */
            String accessToken = null;
            if (expTime != 0 && System.currentTimeMillis() > expTime) {
                // need to refresh the token
                accessToken = refreshToken(false);
            } else {
                String tokenHeader = request.header("Authorization");
                String storedToken = "Bearer " + authToken.accessToken;
                if (tokenHeader != null && storedToken != null && !tokenHeader.equals(storedToken)) {
                    accessToken = storedToken;
                }
            }

            if (accessToken == null ) {
                // invoke the actual api
                Response response = chain.proceed(request);

                /*
                 * got unauthorized response from API. so we are refreshing the token even if the expiration time is not expired.
                 */
                if (response.code() == 401 ) {
                    // The 401 answer is closed before the request is sent again.
                    response.close();
                    String newAccessToken = refreshToken(true);
                    if (newAccessToken != null)
                        request = request.newBuilder()
                                .header("Authorization", newAccessToken)
                                .build();
                } else {
                    return response;
                }
            } else {
                request = request.newBuilder()
                        .header("Authorization", accessToken)
                        .build();
            }

        }

        return chain.proceed(request);
    }

    /**
     * @param force Boolean value to indicate whether the refresh is forceful or its because the current token has expired
     *              forceful ::  we sometimes get 401 unauthorized response from the server with the above calculation are mismatched
     *              indicating some was wrong with the expiration time.
     */
    private String refreshToken(boolean force) {
        String accessToken = null;

        synchronized (EventApiClient.getRefreshTokenInstance(this.context)) {
            AuthDAO authDAO = AppDatabase.getDatabase(this.context).authDAO();
            AuthToken authToken = authDAO.findByDriverId(this.driverId);

            long expTime = authToken.expiration;
            if (force || expTime == 0 || System.currentTimeMillis() > expTime) {
                /*
                 * access token is uninitialised or has expired. get the refreshed one
                 */
                String refreshToken = authToken.refreshToken;

                ApiInterface service = EventApiClient.getRefreshTokenInstance(this.context).getRefreshTokenApiService();

                Call<ResponseBody> call = service.refreshToken(refreshToken, "refresh_token");

                try {
                    // execute synchronously
                    // that is, other threads calling this synchronized method (ie the next time and api is called) will wait until the current call completes.
                    retrofit2.Response<ResponseBody> resp = call.execute();
                    int code = resp.code();
                    if (code == 200) {
                        HashMap<String, Object> map = GsonHandler.getHashMap(resp.body().string());
                        UserData userData = GsonHandler.convertToClassObject(map, UserData.class);
                        Log.d("refreshToken","EventTokenRefreshInterceptor raw ==" + resp.raw());

                        authToken.contactId = userData.contactId;
                        authToken.accessToken = userData.access_token;
                        authToken.refreshToken = userData.refresh_token;
                        long newExpTime = System.currentTimeMillis() + userData.expiresIn * 1000L; // time in milliseconds.
                        authToken.expiration = newExpTime;

                        authDAO.insertAuth(authToken);

                        accessToken = authToken.accessToken;
                        if(CommonUtils.getUserData(this.context) != null) {
                            SharedPrefHandler.saveSharedPrefs(this.context, "userDataDict", userData);
                            Globals.storeAccessTokenExpirationTime(this.context, newExpTime);
                        }
                    } else if (code == 401) {
                        authToken.expiration = 0L;
                        authDAO.insertAuth(authToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                accessToken = authDAO.findByDriverId(this.driverId).accessToken;
            }
        }

        // a failed refresh yields null so callers keep the original request
        return accessToken == null ? null : "Bearer " + accessToken;
    }
}
