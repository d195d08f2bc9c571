/*
 * Builds Retrofit services for a base URL on an OkHttp client whose only interceptor passes each
 * request on unchanged, with the scalars converter so response bodies can be read as plain
 * strings.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class BaseRetrofitService {
    private static Response proceedRequest(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    static <T> T createService(String baseUrl, Class<T> type) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(chain -> proceedRequest(chain));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(builder.build())
                .build();
        return retrofit.create(type);
    }
}
