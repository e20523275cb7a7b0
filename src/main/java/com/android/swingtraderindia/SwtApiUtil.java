/*
 * Runs a Retrofit call asynchronously and reduces the outcome to one SwtApiInterface.onResponse
 * call: the body on HTTP 200 with a non-null body, otherwise null plus an error text.
 */
package com.android.swingtraderindia;

import android.util.Log;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwtApiUtil {
    public static final String TAG = "SwtApiUtil";
    public static void apiRequest(Call<String> call, final SwtApiInterface swtApiInterface) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Set only after the logging lines succeed, so an exception from logging still
                // reaches the caller, while one thrown inside the caller's handler is only logged.
                boolean answered = false;
                try {
                    Log.d("TAG","api call"+response.code());
                    Log.d("TAG","api response"+response.body());
                    Log.d("TAG","api request"+call.request());
                    answered = true;
                    // Any other status, such as 201 or 404, or a 200 with a null body, becomes the
                    // generic error with no body.
                    if(response.code()==HttpURLConnection.HTTP_OK && response.body()!=null) {
                        swtApiInterface.onResponse(response.body(),null);
                    } else {
                        swtApiInterface.onResponse(null,"Error Occurred");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Non-Fatal Exception: " +  e.getLocalizedMessage() + " for url: "+call.request().url().toString());
                    // the caller hears of an exception only if its handler was not called already
                    if (!answered)
                        swtApiInterface.onResponse(null,"Exception Occurred");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "Failure call: " +  t.getLocalizedMessage() + " for url: "+call.request().url().toString());
                // Covers network and conversion failures; getLocalizedMessage may return null, so
                // the caller can receive null for both arguments.
                swtApiInterface.onResponse(null, t.getLocalizedMessage());
            }
        });
    }
}
