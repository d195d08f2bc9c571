/*
 * Static helpers that build and send requests to an OTA server and a push server, creating a new
 * OkHttpClient and Retrofit service on every call. Firmware checks and download logs assemble XML
 * by string concatenation, Base64-encode it themselves and send it through the plain scalars
 * client. The text, config and notice lookups fill a CdnNPSTextRequestXmlHolder and go through the
 * XML client, whose interceptor encodes the serialized request and decodes the response before
 * Simple XML parses it. Push token registration sends JSON to its own base URL.
 */
package com.lge.tonentalkfree.network;

import android.text.TextUtils;
import android.util.Base64;

import com.lge.tonentalkfree.ToneFreeApplication;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import timber.log.Timber;

/**
 * Builds requests for the OTA server and the push server using Retrofit.
 */
public class NetworkManager {

    /**
     * Entries are matched by substring against the model name, so "HBS-SL5" also matches a longer
     * name such as "HBS-SL5X"; a match adds "_F" to MODEL_NM in checkFirmwareVersion.
     */
    private static final List<String> OTA_MODEL_NAME_SPECIAL_CASE_F = Collections.unmodifiableList(
            new ArrayList<String>() {{
                add("HBS-SL5");
                add("HBS-SL6S");
                add("HBS-PL5");
                add("HBS-PL6S");
                add("TONE-NP3");
                add("TONE-TNP3");
            }});

    private static final String SERVER_URL = ServerAddress.of("https://ota-server.example/servlet/");

    private static final String PUSH_SERVER_URL = ServerAddress.of("https://203.0.113.10/api/devs/");

    private static NetworkService api() {

        // The interceptor forwards the request unchanged, so bodies reach the server exactly as
        // the callers encoded them, and the scalars converter hands back the raw response text.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request original = chain.request();

            return chain.proceed(original);
        });

        // Retrofit lib object
        return new Retrofit.Builder()
                .baseUrl(SERVER_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(NetworkService.class);
    }

    /**
     * In the code here only the three text lookups use this client; the Simple XML converter turns
     * the holder into XML before the interceptor encodes it.
     */
    private static NetworkService apiXmlParser() {

        // Request and response bodies are Base64 encoded by the interceptor
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(getInterceptor());

        // Retrofit lib object
        return new Retrofit.Builder()
                .baseUrl(SERVER_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(NetworkService.class);
    }

    /**
     * Checks for a firmware update by posting a Base64-encoded, hand-built XML request; the region
     * suffix in MODEL_NM comes from imageVer via getRegion.
     */
    public static Call<String> checkFirmwareVersion(String modelName, String imageVer, String region) {

        // In debug builds IGNORE_DISABLE is sent as "Y", otherwise "N"; the same switch opens each
        // of the three text lookups.
        String ignoreDisable = "N";

        if (ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Test Server");
            ignoreDisable = "Y";
        } else {
            Timber.d("this app is Real Server");
        }

        // Only seven languages map to a server code, e.g. "fr" becomes "fr-FR" and "en" becomes
        // "en-US"; any other language leaves LANGUAGE_CODE empty.
        String languageCode = Locale.getDefault().getLanguage();
        Timber.d("initViews - language : " + languageCode);
        String language = "";
        if (languageCode != null) {
            if ("es".equalsIgnoreCase(languageCode)) {
                language = "es";
            } else if ("fr".equalsIgnoreCase(languageCode)) {
                language = "fr-FR";
            } else if ("ru".equalsIgnoreCase(languageCode)) {
                language = "ru";
            } else if ("en".equalsIgnoreCase(languageCode)) {
                language = "en-US";
            } else if ("de".equalsIgnoreCase(languageCode)) {
                language = "de";
            } else if ("ko".equalsIgnoreCase(languageCode)) {
                language = "ko";
            } else if ("zh".equalsIgnoreCase(languageCode)) {
                // The country is compared with equals, so "zh" with country "HK" matches neither
                // branch and sends an empty code.
                if (Locale.getDefault().getCountry().equals("CN"))
                    language = "zh-CN";
                if (Locale.getDefault().getCountry().equals("TW"))
                    language = "zh-TW";
            }
        }
        Timber.d("send languageCode - " + language);


        // Some models are registered on the server with an "_F" suffix
        boolean isSpecialCase;
        // modelName must be non-null: the bound method reference modelName::contains throws
        // NullPointerException on a null receiver.
        if (OTA_MODEL_NAME_SPECIAL_CASE_F.stream().anyMatch(modelName::contains)) {
            isSpecialCase = true;
        } else {
            isSpecialCase = false;
        }

        String body;
        if (isSpecialCase) {
            // Example: modelName "HBS-SL5" with imageVer "1.2.3" gives MODEL_NM "HBS-SL5_F_3";
            // every other element matches the non-special branch.
            body = "<REQUEST>" +
                    "<PRODUCT_ID>P020</PRODUCT_ID>" +
                    "<MODEL_NM>" + modelName + "_F" + getRegion(imageVer) + "</MODEL_NM>" +
                    "<FW_TYPE>BT</FW_TYPE>" +
                    "<IMAGE_VER>" + imageVer + "</IMAGE_VER>" +
                    "<IMAGE_REV>A</IMAGE_REV>" +
                    "<KERNEL_VER></KERNEL_VER>" +
                    "<ROOTFS_VER></ROOTFS_VER>" +
                    "<DEVICE_ID>Wireless Headset</DEVICE_ID>" +
                    "<IGNORE_DISABLE>" + ignoreDisable + "</IGNORE_DISABLE>" +
                    "<COUNTRY_CODE>KR</COUNTRY_CODE>" +
                    "<SCHEME_TYPE>HTTPS</SCHEME_TYPE>" +
                    "<LANGUAGE_CODE>" + language + "</LANGUAGE_CODE>" +
                    "</REQUEST>";
        } else {
            // Example: a model outside the list with an empty imageVer gets "_1" appended, so
            // "X100" becomes "X100_1".
            body = "<REQUEST>" +
                    "<PRODUCT_ID>P020</PRODUCT_ID>" +
                    "<MODEL_NM>" + modelName + getRegion(imageVer) + "</MODEL_NM>" +
                    "<FW_TYPE>BT</FW_TYPE>" +
                    "<IMAGE_VER>" + imageVer + "</IMAGE_VER>" +
                    "<IMAGE_REV>A</IMAGE_REV>" +
                    "<KERNEL_VER></KERNEL_VER>" +
                    "<ROOTFS_VER></ROOTFS_VER>" +
                    "<DEVICE_ID>Wireless Headset</DEVICE_ID>" +
                    "<IGNORE_DISABLE>" + ignoreDisable + "</IGNORE_DISABLE>" +
                    "<COUNTRY_CODE>KR</COUNTRY_CODE>" +
                    "<SCHEME_TYPE>HTTPS</SCHEME_TYPE>" +
                    "<LANGUAGE_CODE>" + language + "</LANGUAGE_CODE>" +
                    "</REQUEST>";
        }

        Timber.d("checkFirmwareVersion - body : " + body);

        // NO_WRAP keeps the encoded body on one line; getBytes() uses the platform default
        // charset. Encoding happens here because api() sends the string as is.
        body = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);

        return api().checkFirmwareVersion(body);
    }

    /**
     * Sends a fixed lookup built from constants plus the caller's imageVer; kernelVer and
     * rootfsVer keep the empty strings from the holder's constructor. Unlike checkFirmwareVersion,
     * the body is not encoded here, since apiXmlParser's interceptor does it after serialization.
     */
    public static Call<CdnNPSTextResponseXmlHolder> checkNPSText(String imageVer) {
        String ignoreDisable = "N";

        if (ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Test Server");
            ignoreDisable = "Y";
        } else {
            Timber.d("this app is Real Server");
        }

        String modelName = "TONE_NPS";
        String productId = "P023";
        String fwtype = "AndroidXH";
        String imageRev = "A";
        String deviceId = "Mobile";
        String countryCode = "US";
        String schemeType = "HTTPS";
        String languageCode = "ALL";

        CdnNPSTextRequestXmlHolder req = new CdnNPSTextRequestXmlHolder();
        req.productId = productId;
        req.modelName = modelName;
        req.fwType = fwtype;
        req.imageVer = imageVer;
        req.imageRev = imageRev;
        req.deviceId = deviceId;
        req.countryCode = countryCode;
        req.ignoreDisable = ignoreDisable;
        req.schemeType = schemeType;
        req.languageCode = languageCode;

        return apiXmlParser().checkNPSText(req);
    }

    /**
     * Same request as checkNPSText except MODEL_NM "ALAMP_CONFIG" and FW_TYPE "AndroidH", and it
     * is posted to the same checkNPSText endpoint.
     */
    public static Call<CdnNPSTextResponseXmlHolder> checkAlampConfig(String imageVer) {
        String ignoreDisable = "N";

        if (ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Test Server");
            ignoreDisable = "Y";
        } else {
            Timber.d("this app is Real Server");
        }

        String modelName = "ALAMP_CONFIG";
        String productId = "P023";
        String fwtype = "AndroidH";
        String imageRev = "A";
        String deviceId = "Mobile";
        String countryCode = "US";
        String schemeType = "HTTPS";
        String languageCode = "ALL";

        CdnNPSTextRequestXmlHolder req = new CdnNPSTextRequestXmlHolder();
        req.productId = productId;
        req.modelName = modelName;
        req.fwType = fwtype;
        req.imageVer = imageVer;
        req.imageRev = imageRev;
        req.deviceId = deviceId;
        req.countryCode = countryCode;
        req.ignoreDisable = ignoreDisable;
        req.schemeType = schemeType;
        req.languageCode = languageCode;

        return apiXmlParser().checkNPSText(req);
    }

    /**
     * Same as checkNPSText apart from MODEL_NM "TONE_APP_UP_NOTICE"; FW_TYPE stays "AndroidXH".
     */
    public static Call<CdnNPSTextResponseXmlHolder> checkAppUpdateNoticeText(String imageVer) {
        String ignoreDisable = "N";

        if (ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Test Server");
            ignoreDisable = "Y";
        } else {
            Timber.d("this app is Real Server");
        }

        String modelName = "TONE_APP_UP_NOTICE";
        String productId = "P023";
        String fwtype = "AndroidXH";
        String imageRev = "A";
        String deviceId = "Mobile";
        String countryCode = "US";
        String schemeType = "HTTPS";
        String languageCode = "ALL";

        CdnNPSTextRequestXmlHolder req = new CdnNPSTextRequestXmlHolder();
        req.productId = productId;
        req.modelName = modelName;
        req.fwType = fwtype;
        req.imageVer = imageVer;
        req.imageRev = imageRev;
        req.deviceId = deviceId;
        req.countryCode = countryCode;
        req.ignoreDisable = ignoreDisable;
        req.schemeType = schemeType;
        req.languageCode = languageCode;

        return apiXmlParser().checkNPSText(req);
    }

    /**
     * Builds the underscore-prefixed suffix appended to MODEL_NM. Null or empty input gives "_1";
     * otherwise the last dot-separated part is used, so "1.0.5" gives "_5" and "105" with no dot
     * gives "_105".
     */
    private static String getRegion(String imageVer) {

        String region = "";
        if (TextUtils.isEmpty(imageVer)) {
            region += "_1";
            return region;
        }

        // The region is the last dot-separated part of the version
        String[] verList = imageVer.split("\\.");
        region = "_" + verList[verList.length - 1];
        Timber.d("getRegion - region : " + region);
        return region;
    }

    /**
     * region goes through getRegion, so it is read like a version string: "2.0.7" becomes "_7". No
     * "_F" is added here for the special-case models, unlike checkFirmwareVersion.
     */
    public static Call<String> requestDownResultCmdLog(String modelName, String region, String req_id, String image_dir, String image_name, String update_result) {

        String body = "<REQUEST>" +
                "<REQ_ID>" + req_id + "</REQ_ID>" +
                "<PRODUCT_ID>P020</PRODUCT_ID>" +
                "<MODEL_NM>" + modelName + getRegion(region) + "</MODEL_NM>" +
                "<FW_TYPE>BT</FW_TYPE>" +
                "<IMAGE_DIR>" + image_dir + "</IMAGE_DIR>" +
                "<IMAGE_NAME>" + image_name + "</IMAGE_NAME>" +
                "<UPDATE_RESULT>" + update_result + "</UPDATE_RESULT>" +
                "</REQUEST>";

        Timber.d("requestDownResultCmdLog - body : " + body);

        body = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
        return api().downResultCmdLog(body);
    }

    /**
     * Same body layout as requestDownResultCmdLog minus UPDATE_RESULT, posted to the download
     * start log endpoint.
     */
    public static Call<String> downloadStartLog(String modelName, String region, String req_id, String image_dir, String image_name) {

        String body = "<REQUEST>" +
                "<REQ_ID>" + req_id + "</REQ_ID>" +
                "<PRODUCT_ID>P020</PRODUCT_ID>" +
                "<MODEL_NM>" + modelName + getRegion(region) + "</MODEL_NM>" +
                "<FW_TYPE>BT</FW_TYPE>" +
                "<IMAGE_DIR>" + image_dir + "</IMAGE_DIR>" +
                "<IMAGE_NAME>" + image_name + "</IMAGE_NAME>" +
                "</REQUEST>";

        Timber.d("downloadStartLog - body : " + body);

        body = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);

        return api().downloadStartLog(body);
    }

    /**
     * Same layout as downloadStartLog with DEVICE_DW_RESULT fixed, so every call reports SUCCESS.
     */
    public static Call<String> downloadEndLog(String modelName, String region, String req_id, String image_dir, String image_name) {

        String body = "<REQUEST>" +
                "<REQ_ID>" + req_id + "</REQ_ID>" +
                "<PRODUCT_ID>P020</PRODUCT_ID>" +
                "<MODEL_NM>" + modelName + getRegion(region) + "</MODEL_NM>" +
                "<FW_TYPE>BT</FW_TYPE>" +
                "<IMAGE_DIR>" + image_dir + "</IMAGE_DIR>" +
                "<IMAGE_NAME>" + image_name + "</IMAGE_NAME>" +
                "<DEVICE_DW_RESULT>SUCCESS</DEVICE_DW_RESULT>" +
                "</REQUEST>";

        Timber.d("downloadEndLog - body : " + body);

        body = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
        return api().downloadEndLog(body);
    }

    /**
     * Turns numeric references for quote, greater-than and less-than back into characters; other
     * references such as &amp; pass through, and a null argument throws NullPointerException.
     */
    public static String convertSpecialCharacters(String data) {
        String result;

        result = data.replace("&#34;", "\"");
        // The forms with a semicolon are replaced before the bare forms; in the other order
        // "&#62;" would become ">;". Example: "&#60;b&#62" becomes "<b>".
        result = result.replace("&#62;", ">");
        result = result.replace("&#62", ">");
        result = result.replace("&#60;", "<");
        result = result.replace("&#60", "<");

        return result;
    }

    // push server
    private static NetworkService pushApi() {

        // Same pass-through setup as api(), but against PUSH_SERVER_URL.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request original = chain.request();

            return chain.proceed(original);
        });

        // Retrofit lib object
        return new Retrofit.Builder()
                .baseUrl(PUSH_SERVER_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(NetworkService.class);
    }

    /**
     * Posts {"ostyp":type,"apptkn":token} as JSON. A JSONException is only logged, and the request
     * is still sent with whatever was added; a null token removes the apptkn key, giving
     * {"ostyp":1} for type 1.
     */
    public static Call<String> sendToken(String token, int type) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ostyp", type);
            jsonObject.put("apptkn", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String request = jsonObject.toString();
        return pushApi().sendToken(request);
    }

    /**
     * Replaces the request body with its Base64 encoding while keeping the method. It then decodes
     * the Base64 response body with the default charset and attaches the plain text as a new body
     * with the original content type, so the converter parses XML.
     */
    private static Interceptor getInterceptor() {
        return chain -> {
            Request request = chain.request();

            request = request.newBuilder().method(request.method(), encodeBase64(request.body())).build();

            Response response = chain.proceed(request);

            Response.Builder builder = response.newBuilder();
            // string() consumes the response body, which is why a fresh body has to be built;
            // DEFAULT decoding accepts line breaks, and input that is not valid Base64 makes
            // Base64.decode throw IllegalArgumentException.
            byte[] data = Base64.decode(response.body().string(), Base64.DEFAULT);
            String text = new String(data, Charset.defaultCharset());
            Timber.d("response : %s", text);

            builder.body(ResponseBody.create(text, response.body().contentType()));
            return builder.build();
        };
    }

    /**
     * Wraps a body so it is written Base64-encoded with the same content type. contentLength is
     * not overridden and stays unknown (-1), which matters because the encoded length differs from
     * the original.
     */
    private static RequestBody encodeBase64(RequestBody requestBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                // The whole original body is buffered first; Base64.DEFAULT inserts line breaks
                // into long output, unlike the NO_WRAP used for the hand-built bodies.
                sink.write(Base64.encode(buffer.readByteArray(), Base64.DEFAULT));
                buffer.close();
                sink.close();
            }
        };
    }
}
