/*
 * Builds a fresh OkHttp client and a Retrofit instance on every call to createAPI, then returns an
 * ApiInterface implementation bound to the admin panel's api directory.
 */
package apps.tantawan.metallica.rests;

import apps.tantawan.metallica.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static ApiInterface createAPI() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Connecting gives up after 5 seconds, sending after 10, and waiting for response data
        // after 30.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)//connection timeout
                .writeTimeout(10, TimeUnit.SECONDS)//data write timeout
                .readTimeout(30, TimeUnit.SECONDS)//data read timeout
                .cache(null) //disable cache
                .build();

        // Retrofit requires a base URL ending in a slash, so relative paths such as api.php?home
        // resolve under /api/.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.ADMIN_PANEL_URL + "/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        return retrofit.create(ApiInterface.class);

    }

}
