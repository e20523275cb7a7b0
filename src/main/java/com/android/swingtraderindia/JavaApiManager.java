package com.android.swingtraderindia;

import android.os.Handler;
import android.os.Looper;

import com.android.swingtraderindia.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's Retrofit APIs, one per server base URL. Answers are read as plain strings; JsonObject
 * bodies are sent as JSON. Callbacks run on the main thread, as Retrofit does on a device.
 */
public class JavaApiManager {

    private static final String SWTI_BASE_URL = "https://backend.example/";
    private static final String MSINDIA_BASE_URL = "https://research-hub.example/";
    private static final String MSI_BASE_URL = "https://blog.example/";
    private static final String GCLOUD_BASE_URL = "https://web-app.example/";

    /**
     * One instance per base URL string, built on first use and kept for the life of the process.
     * The map is touched only inside the synchronized getApi. A URL with and without its closing
     * slash would give two separate entries.
     */
    private static final Map<String, SWTIAPI> apis = new HashMap<>();

    public static SWTIAPI getSWTIbaseUrl() {
        return getApi(SWTI_BASE_URL);
    }

    public static SWTIAPI getSwtApi() {
        // Retrofit rejects a base URL whose path does not end in "/", so the slash is added here.
        return getApi(Constants.BASE_URL + "/");
    }

    public static SWTIAPI getMSINDIABaseURL() {
        return getApi(MSINDIA_BASE_URL);
    }

    public static SWTIAPI getMSIBaseURL() {
        return getApi(MSI_BASE_URL);
    }

    public static SWTIAPI getGcloudApi() {
        return getApi(GCLOUD_BASE_URL);
    }

    public static SWTIAPI getStringOtpApiService() {
        return getApi(Constants.OTP_VALIDATION + "/");
    }

    /**
     * Synchronized so that two threads asking for the same URL at once build only one instance.
     */
    private static synchronized SWTIAPI getApi(String baseUrl) {
        SWTIAPI api = apis.get(baseUrl);
        if (api == null) {
            // Scalars is registered first, so String answers are read as plain text; Gson handles
            // the other types, such as JsonObject bodies.
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // answers on the main thread, as Retrofit gives them on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(SWTIAPI.class);
            apis.put(baseUrl, api);
        }
        return api;
    }
}
