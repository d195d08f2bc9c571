package com.lge.tonentalkfree.ota.neckband.firmware;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class BaseRetrofitService {
    private static Response proceedRequest(Interceptor.Chain chain) throws IOException {
        return chain.a(chain.e());
    }

    static Object createService(String baseUrl, Class<?> type) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .a(chain -> proceedRequest(chain));
        Retrofit retrofit = new Retrofit.Builder()
                .c(baseUrl)
                .b(ScalarsConverterFactory.create())
                .g(builder.b())
                .e();
        return retrofit.b(type);
    }
}
