/*
 * Retrofit interface with two calls: a JSON POST to the base URL itself that returns manual
 * entries, and a streamed GET that fetches a PDF from a given URL.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface GscsClientApi {
    @POST(".")
    Observable<List<GscsResponseJsonHolder>> requestGscsManualInfo(@Body GscsRequestJsonHolder gscsRequestJsonHolder);

    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadPdf(@Url String url);
}
