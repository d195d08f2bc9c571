/*
 * Retrofit interface with two POST calls. requestAuthToken sends an auth request holder as the
 * JSON body and returns an auth response holder. sendLog sends a raw OkHttp RequestBody, with the
 * country, model, auth token and client id passed as separate request headers.
 */
package com.lge.tonentalkfree.lgalamp;

import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampRequestAuthJsonHolder;
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAuthJsonHolder;
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAvLogJsonHolder;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LgAlampApi {

    @POST("/api/v1/auth")
    Call<LgAlampResponseAuthJsonHolder> requestAuthToken(@Body LgAlampRequestAuthJsonHolder lgAlampRequestAuthJsonHolder);

    /**
     * Both paths start with '/', so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL has. HTTP header names are case-insensitive, so the capital X in
     * the client id header does not change how it matches.
     */
    @POST("/tonefree/api/v1/av-log")
    Call<LgAlampResponseAvLogJsonHolder> sendLog(@Header("x-alamp-country") String countryCode,
                                                 @Header("x-alamp-model") String modelName,
                                                 @Header("x-alamp-authorization") String authToken,
                                                 @Header("X-alamp-clientid") String clientId,
                                                 @Body RequestBody avPart);
}
