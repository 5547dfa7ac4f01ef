/*
 * Builds a new Retrofit instance on each call and caches nothing between services. Retrofit
 * rejects a base URL without a trailing slash, and Gson turns each JSON answer into the service's
 * model class.
 */
package com.mind.alltypestickerandstatus.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * A Retrofit service for the given base URL, reading its answers as JSON.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
