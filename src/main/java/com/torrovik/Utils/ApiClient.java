package com.torrovik.Utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiInterface. The base URL is the server setting (the system
 * property "flyex.server", the same one WebServices.ip uses) + "/webservice/". No API key is sent:
 * the server holds the flight provider's key.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Built once and reused; built again only if the server setting has changed since.
     * Callbacks of enqueue run on the main thread, as the callers update views from them.
     */
    public static synchronized Retrofit getClient() {
        String baseUrl = System.getProperty("flyex.server", "http://api.tripservice.example") + "/webservice/";
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // the same 60 s timeouts as WebServices.makeRequest
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    // plain Gson: the models name every JSON key with @SerializedName
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(new MainThreadExecutor())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    /**
     * Posts each callback to the main looper, which is what Retrofit does by default on Android.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
