/*
 * Builds small XML request documents that describe a firmware image download, Base64-encodes them,
 * and passes them to a Retrofit interface that posts them under a fixed servlet base address. Each
 * public method builds its body from a model code, a region suffix taken from the version, a
 * request id, and the image directory and file name. It logs the body and returns an unexecuted
 * Call, which the caller must enqueue or execute. A new API proxy is built on every call, so the
 * methods share no state.
 */
package com.lge.tonentalkfree.ota.neckband.firmware;

import com.lge.tonentalkfree.network.ServerAddress;
import android.text.TextUtils;
import android.util.Base64;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import timber.log.Timber;

public class FirmwareService extends BaseRetrofitService {

    /**
     * A new proxy is made through the base class helper on every call; nothing is cached here.
     */
    private static FirmwareAPI createApi() {
        return BaseRetrofitService.createService(ServerAddress.of("http://firmware.example/servlet/"), FirmwareAPI.class);
    }

    /**
     * Each endpoint declares an XML content type, but the body actually sent is the Base64 text of
     * that XML, and the response is read as a raw string.
     */
    private interface FirmwareAPI {

        @Headers("Content-Type: application/xml; charset=utf-8")
        @POST("CdnCheckBEInfoCmd.cbec")
        Call<String> checkFirmwareVersion(
                @Body String reqBody
        );

        @Headers("Content-Type: application/xml; charset=utf-8")
        @POST("CdnSWDownloadEndLogCmd.ewd")
        Call<String> downloadEndLog(
                @Body String reqBody
        );

        @Headers("Content-Type: application/xml; charset=utf-8")
        @POST("CdnSWDownloadStartLogCmd.swd")
        Call<String> downloadStartLog(
                @Body String reqBody
        );

    }

    public static Call<String> sendDownloadEndLog(String modelCode, String version, String reqId, String path, String fileName) {
        // Same layout as the start log plus a result element fixed to SUCCESS; values are inserted
        // verbatim, and MODEL_NM joins model and region, e.g. model "ABC" with version "1.0.2"
        // gives "ABC_2".
        String bodyText = "<REQUEST>\n" +
                "<REQ_ID>" + reqId + "</REQ_ID>\n" +
                "<PRODUCT_ID>P020</PRODUCT_ID>\n" +
                "<MODEL_NM>" + modelCode + getRegion(version) + "</MODEL_NM>\n" +
                "<FW_TYPE>BT</FW_TYPE>\n" +
                "<IMAGE_DIR>" + path + "</IMAGE_DIR>\n" +
                "<IMAGE_NAME>" + fileName + "</IMAGE_NAME>\n" +
                "<DEVICE_DW_RESULT>SUCCESS</DEVICE_DW_RESULT>\n" +
                "</REQUEST>";
        Timber.d("downloadEndLog - body : " + bodyText);
        // NO_WRAP keeps the encoded body on one line with no inserted line breaks.
        String body = Base64.encodeToString(bodyText.getBytes(), Base64.NO_WRAP);
        FirmwareAPI api = createApi();
        // Nothing is sent until the caller executes or enqueues the returned Call.
        return api.downloadEndLog(body);
    }

    public static Call<String> sendDownloadStartLog(String modelCode, String version, String reqId, String path, String fileName) {
        // Same request as the end log, but without the download result element.
        String bodyText = "<REQUEST>\n" +
                "<REQ_ID>" + reqId + "</REQ_ID>\n" +
                "<PRODUCT_ID>P020</PRODUCT_ID>\n" +
                "<MODEL_NM>" + modelCode + getRegion(version) + "</MODEL_NM>\n" +
                "<FW_TYPE>BT</FW_TYPE>\n" +
                "<IMAGE_DIR>" + path + "</IMAGE_DIR>\n" +
                "<IMAGE_NAME>" + fileName + "</IMAGE_NAME>\n" +
                "</REQUEST>";
        Timber.d("downloadStartLog - body : " + bodyText);
        String body = Base64.encodeToString(bodyText.getBytes(), Base64.NO_WRAP);
        FirmwareAPI api = createApi();
        return api.downloadStartLog(body);
    }

    /**
     * Returns "_" followed by the last dot-separated part of the version, or "_1" if the version is empty.
     */
    private static String getRegion(String version) {
        if (TextUtils.isEmpty(version)) return "_1";
        // split takes a regex, so the dot is escaped; "1.0.7" yields ["1","0","7"] and "_7", while
        // a version with no dot such as "105" yields "_105".
        String[] arr = version.split("\\.");
        String region = "_" + arr[arr.length - 1];
        Timber.d("getRegion - region : " + region);
        return region;
    }
}
