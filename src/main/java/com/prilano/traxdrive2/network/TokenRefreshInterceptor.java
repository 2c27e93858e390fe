package com.prilano.traxdrive2.network;

import android.content.Context;
import android.util.Log;

import com.prilano.traxdrive2.models.UserData;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.GsonHandler;
import com.prilano.traxdrive2.utilities.SharedPrefHandler;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class TokenRefreshInterceptor implements Interceptor {

    private Context context;

    TokenRefreshInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().encodedPath();

        if (!url.contains("oauth") && !url.contains("login")) {

            long expTime = Globals.getAccessTokenExpirationTime(context);

            /*
            * check for refresh token
             */
            String accessToken = null;
            if (expTime != 0 && System.currentTimeMillis() > expTime) {
                // need to refresh the token
                accessToken = refreshToken(false);
            } else {
                String tokenHeader = request.header("Authorization");
                String storedToken = RestApiManager.getToken(context, Enums.TokenType.ACCESS);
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

        synchronized (ApiClient.getRefreshTokenInstance(context)) {
            long expTime = Globals.getAccessTokenExpirationTime(context);
            if (force || expTime == 0 || System.currentTimeMillis() > expTime) {
                /*
                 * access token is uninitialised or has expired. get the refreshed one
                 */
                String refreshToken = RestApiManager.getToken(context, Enums.TokenType.REFRESH);

                ApiInterface service = ApiClient.getRefreshTokenInstance(context).getRefreshTokenApiService();
                Call<ResponseBody> call = service.refreshToken(refreshToken, "refresh_token");

                try {
                    // execute synchronously
                    // that is, other threads calling this synchronized method (ie the next time and api is called) will wait until the current call completes.
                    retrofit2.Response<ResponseBody> resp = call.execute();
                    int code = resp.code();
                    if (code == 200) {
                        HashMap<String, Object> map = GsonHandler.getHashMap(resp.body().string());
                        UserData userData = GsonHandler.convertToClassObject(map, UserData.class);
                        Log.d("refreshToken","raw ==" + resp.raw());

                        SharedPrefHandler.saveSharedPrefs(context, "userDataDict", userData);

                        long newExpTime = System.currentTimeMillis() + userData.expiresIn * 1000L; // time in milliseconds.
                        Globals.storeAccessTokenExpirationTime(context, newExpTime);

                        accessToken = RestApiManager.getToken(context, Enums.TokenType.ACCESS);
                    } else if (code == 401) {
                        // the refresh token also has expired. so store 0 in access_token_expiration
                        Globals.storeAccessTokenExpirationTime(context, 0L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                accessToken = RestApiManager.getToken(context, Enums.TokenType.ACCESS);
            }
        }

        return accessToken;
    }
}
