/*
 * POST endpoints relative to each client's base URL; the String methods take a ready body and
 * return raw text, while checkNPSText posts an XML model to the same path as checkFirmwareVersion.
 */
package com.lge.tonentalkfree.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit service for the OTA server and the push server.
 */
public interface NetworkService {

    @POST("CdnCheckBEInfoCmd.cbec")
    Call<String> checkFirmwareVersion(@Body String body);

    @POST("CdnSWDownloadStartLogCmd.swd")
    Call<String> downloadStartLog(@Body String body);

    @POST("CdnSWDownloadEndLogCmd.ewd")
    Call<String> downloadEndLog(@Body String body);

    @POST("CdnSWDownloadResultCmd.rwd")
    Call<String> downResultCmdLog(@Body String body);

    @POST("regtstdev")
    @Headers("Content-Type: application/json")
    Call<String> sendToken(@Body String jsonbd);

    @Headers("content-type: application/x-www-form-urlencoded")
    @POST("CdnCheckBEInfoCmd.cbec")
    Call<CdnNPSTextResponseXmlHolder> checkNPSText(@Body CdnNPSTextRequestXmlHolder request);
}
