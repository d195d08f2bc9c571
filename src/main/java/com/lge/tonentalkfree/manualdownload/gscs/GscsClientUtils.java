/*
 * Looks up a device's manual on a remote service and prepares it for display. getManualUri posts
 * the country, language and one or more sales model names (expanded through SalesModelNameFixInfo)
 * and picks one manual from the JSON reply. checkManualFileType then either passes an HTML link
 * through, or makes sure the PDF is cached under the app's files directory and downloads it when
 * absent. The cache folder holds one PDF at a time, because each save empties it first. Failures
 * do not error the stream; they come back as a ManualsInfo with UNKNOWN code and type and an empty
 * URL.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

import com.lge.tonentalkfree.network.ServerAddress;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lge.tonentalkfree.common.util.CommonUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class GscsClientUtils {
    /**
     * Subfolder of the app's internal files directory, written with both slashes because callers
     * concatenate it directly between the files directory path and a file name.
     */
    public static final String MANUAL_PDF_DIR = "/manual_pdf/";
    /**
     * Passed through ServerAddress.of before use; the result is Retrofit's base URL for both
     * clients and is also stripped from download URLs in downloadPdf.
     */
    private static final String BASE_URL = ServerAddress.of("https://manuals.example/gateway/1.0/ManualList/");

    /**
     * Decides how the selected manual is shown and emits either the same ManualsInfo with its
     * result type and URI set or a fresh UNKNOWN one. Each branch is an Observable whose work
     * happens inside map, so nothing runs until subscription. The lambdas mutate and return the
     * captured argument, not the emitted value. The listener is used only when a PDF has to be
     * fetched.
     */
    public static Observable<ManualsInfo> checkManualFileType(ManualsInfo manualsInfo, GscsDownloadProgressListener downloadProgressListener) {
        // An empty URL is what getManualUri produces when it found nothing usable, so the
        // placeholder is passed on.
        if (manualsInfo.getUrl().isEmpty()) {
            return Observable.just(manualsInfo).map(manualsInfo1 -> new ManualsInfo(manualsInfo.getContext(), manualsInfo.getCountryCode(), ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, ""));
        }

        switch (manualsInfo.getFileType()) {
            // HTML manuals are opened from their remote address, so the URL becomes the result URI
            // unchanged.
            case HTML:
                return Observable.just(manualsInfo).map(manualsInfo1 -> {
                    manualsInfo.setResultType(ManualsInfo.ResultType.HTML);
                    manualsInfo.setResultUri(Uri.parse(manualsInfo.getUrl()));
                    return manualsInfo;
                });
            case PDF:
                // The cn country code gets no manual
                if (manualsInfo.getCountryCode().equalsIgnoreCase("cn")) {
                    return Observable.just(manualsInfo).map(manualsInfo1 -> {
                        return new ManualsInfo(manualsInfo.getContext(), manualsInfo.getCountryCode(), ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, "");
                    });
                }

                // Without an app that can show PDFs there is no point downloading; the caller gets
                // PDF_VIEWER_NOT_FOUND and no URI.
                if (!CommonUtils.canOpenPdf(manualsInfo.getContext())) {
                    return Observable.just(manualsInfo).map(manualsInfo1 -> {
                        manualsInfo.setResultType(ManualsInfo.ResultType.PDF_VIEWER_NOT_FOUND);
                        return manualsInfo;
                    });
                } else {
                    // This path must match where saveToPdfFile writes: files directory, then
                    // MANUAL_PDF_DIR, then the name set in getManualUri. That name embeds model,
                    // language and update date, so a newer manual gets a new name and misses the
                    // cache.
                    String fileName = manualsInfo.getPdfFileName();
                    String pathname = manualsInfo.getContext().getFilesDir() + MANUAL_PDF_DIR + fileName;
                    File file = new File(pathname);
                    if (file.exists()) {
                        // A cached copy is reused without any network call and handed over as a
                        // FileProvider content URI, since another app cannot read the private
                        // files directory directly.
                        return Observable.just(manualsInfo).map(manualsInfo1 -> {
                            manualsInfo.setResultType(ManualsInfo.ResultType.PDF_CHOOSER);
                            File pdfDir = new File(manualsInfo.getContext().getFilesDir(), MANUAL_PDF_DIR);
                            File pdfFile = new File(pdfDir, manualsInfo.getPdfFileName());
                            manualsInfo.setResultUri(FileProvider.getUriForFile(manualsInfo.getContext(), "com.lge.tonentalkplus.tonentalkfree.provider", pdfFile));
                            return manualsInfo;
                        });
                    } else {
                        // Otherwise the file is fetched and written inside map, on whatever thread
                        // delivers the response. For a non-2xx reply Retrofit leaves body() null,
                        // saveToPdfFile then returns an empty name, and the placeholder is emitted
                        // instead.
                        return downloadPdf(manualsInfo.getUrl()).map(responseBodyResponse -> {
                            // The dialog is requested before any bytes are written, so every
                            // onDownloading call comes after it.
                            downloadProgressListener.showDownloadDialog();
                            ResponseBody responseBody = responseBodyResponse.body();
                            String savedFileName = saveToPdfFile(manualsInfo.getContext(), manualsInfo.getPdfFileName(), responseBody, downloadProgressListener);
                            // An HTTP success, a non-empty saved name (empty means the write
                            // failed or came up short) and the file actually present at the cache
                            // path are all required before the PDF is offered.
                            if (responseBodyResponse.isSuccessful() && !savedFileName.isEmpty() && new File(pathname).exists()) {
                                manualsInfo.setResultType(ManualsInfo.ResultType.PDF_DOWNLOAD);
                                File pdfDir = new File(manualsInfo.getContext().getFilesDir(), MANUAL_PDF_DIR);
                                File pdfFile = new File(pdfDir, savedFileName);
                                manualsInfo.setResultUri(FileProvider.getUriForFile(manualsInfo.getContext(), "com.lge.tonentalkplus.tonentalkfree.provider", pdfFile));
                                return manualsInfo;
                            } else {
                                return new ManualsInfo(manualsInfo.getContext(), manualsInfo.getCountryCode(), ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, "");
                            }
                        });
                    }
                }
            // Any other file type, including UNKNOWN, yields the placeholder.
            default:
                return Observable.just(manualsInfo).map(manualsInfo1 -> {
                    return new ManualsInfo(manualsInfo.getContext(), manualsInfo.getCountryCode(), ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, "");
                });
        }
    }

    /**
     * Empties the PDF cache folder, creating it first if it is missing. listFiles returns null on
     * an I/O error, in which case nothing is deleted.
     */
    public static void deletePdfFile(Context context) {
        File pdfFileDir = new File(context.getFilesDir().getPath() + MANUAL_PDF_DIR);

        if (!pdfFileDir.exists()) {
            pdfFileDir.mkdirs();
        }

        File[] pdfFileList = pdfFileDir.listFiles();

        if (null != pdfFileList) {
            if (pdfFileList.length > 0) {
                for (File pdfFile : pdfFileList) {
                    Timber.d("%s delete", pdfFile.getName());
                    pdfFile.delete();
                }
            }
        }
    }

    public static Observable<Response<ResponseBody>> downloadPdf(String url) {
        return getRetrofit().create(GscsClientApi.class).downloadPdf(url.replace(BASE_URL, ""));
    }

    /**
     * Wraps each response body on the download client in GscsDownloadProgressResponseBody before
     * Retrofit reads it.
     */
    private static Interceptor getDownloadInterceptor() {
        return chain -> {
            okhttp3.Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new GscsDownloadProgressResponseBody(originalResponse.body()))
                    .build();
        };
    }

    /**
     * Builds a logger at BODY level, which records request and response lines, headers and full
     * bodies.
     */
    private static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * Asks the service for manuals and reduces the reply to one ManualsInfo. Entries are read in
     * reply order across all returned models, and those with an unrecognised code or type or an
     * empty URL are skipped. The first usable ONLINE_MANUAL is returned at once; otherwise the
     * first usable OWNERS_MANUAL is kept; otherwise an UNKNOWN placeholder results. Example: an
     * owner's manual under the first model and an online manual under the second yields the online
     * one.
     */
    public static Observable<ManualsInfo> getManualUri(Context context, String countryCode, String languageCode, String salesModel) {
        return requestManualInfo(countryCode, languageCode, salesModel)
                .map(responseJsonHolderList -> {
                    if (responseJsonHolderList.size() > 0) {
                        ManualsInfo ownersManual = null;
                        for (GscsResponseJsonHolder jsonHolder : responseJsonHolderList) {
                            Timber.d("sales model code : %s", jsonHolder.salesModelCode);
                            Timber.d("factory model code : %s", jsonHolder.factoryModelCode);
                            for (GscsManualsInfo manualsInfo : jsonHolder.manualsInfoList) {
                                Timber.d("manual code : %s", manualsInfo.manualCode);
                                Timber.d("manual name : %s", manualsInfo.manualName);
                                Timber.d("file type : %s", manualsInfo.fileType);
                                Timber.d("url : %s", manualsInfo.url);
                                Timber.d("update date : %s", manualsInfo.updateDate);
                                Timber.d("language : %s", manualsInfo.language);

                                if (ManualsInfo.ManualCode.Companion.getManualCode(manualsInfo.manualCode) != ManualsInfo.ManualCode.UNKNOWN
                                        && ManualsInfo.FileType.Companion.getFileType(manualsInfo.fileType) != ManualsInfo.FileType.UNKNOWN
                                        && !manualsInfo.url.isEmpty()) {
                                    // An online manual wins outright, even over an owner's manual
                                    // found earlier in the reply.
                                    if (ManualsInfo.ManualCode.Companion.getManualCode(manualsInfo.manualCode) == ManualsInfo.ManualCode.ONLINE_MANUAL) {
                                        ownersManual = new ManualsInfo(context, countryCode, ManualsInfo.ManualCode.Companion.getManualCode(manualsInfo.manualCode),
                                                ManualsInfo.FileType.Companion.getFileType(manualsInfo.fileType), manualsInfo.url);
                                        // For PDFs the cache name is
                                        // salesModelCode_language_updateDate.pdf; a model code M,
                                        // language en and update date D give M_en_D.pdf. HTML
                                        // entries get no file name.
                                        if (ownersManual.getFileType() == ManualsInfo.FileType.PDF) {
                                            ownersManual.setPdfFileName(jsonHolder.salesModelCode + "_" + manualsInfo.language + "_" + manualsInfo.updateDate + ".pdf");
                                        }
                                        return ownersManual;
                                    } else if (ownersManual == null && ManualsInfo.ManualCode.Companion.getManualCode(manualsInfo.manualCode) == ManualsInfo.ManualCode.OWNERS_MANUAL) {
                                        ownersManual = new ManualsInfo(context, countryCode, ManualsInfo.ManualCode.Companion.getManualCode(manualsInfo.manualCode),
                                                ManualsInfo.FileType.Companion.getFileType(manualsInfo.fileType), manualsInfo.url);
                                        if (ownersManual.getFileType() == ManualsInfo.FileType.PDF) {
                                            ownersManual.setPdfFileName(jsonHolder.salesModelCode + "_" + manualsInfo.language + "_" + manualsInfo.updateDate + ".pdf");
                                        }
                                    }
                                }
                            }
                        }
                        if (ownersManual == null) {
                            ownersManual = new ManualsInfo(context, countryCode, ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, "");
                        }

                        return ownersManual;
                    } else {
                        // An empty reply gives the same placeholder as a reply with no usable
                        // entry.
                        return new ManualsInfo(context, countryCode, ManualsInfo.ManualCode.UNKNOWN, ManualsInfo.FileType.UNKNOWN, "");
                    }
                });
    }

    /**
     * Fills the request body only when country, language and at least one model name are all
     * present; otherwise the holder is sent with its fields at their defaults. Arrays.asList wraps
     * the array, so the list is backed by it rather than copied.
     */
    private static GscsRequestJsonHolder getRequestGscsManualJsonHolder(String countryCode, String languageCode, String[] salesModelNameArray) {
        GscsRequestJsonHolder gscsRequestJsonHolder = new GscsRequestJsonHolder();
        if (!countryCode.isEmpty() && !languageCode.isEmpty() && salesModelNameArray.length > 0) {
            gscsRequestJsonHolder.salesModel = Arrays.asList(salesModelNameArray);
            gscsRequestJsonHolder.country = countryCode;
            gscsRequestJsonHolder.language = languageCode;
            gscsRequestJsonHolder.suffixType = "N";
        }
        return gscsRequestJsonHolder;
    }

    /**
     * Client for PDF downloads: it carries the progress interceptor and has no converter factory,
     * since Retrofit returns a raw ResponseBody without one.
     */
    private static Retrofit getRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(getDownloadInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .client(httpClient.build())
                .build();
        return retrofit;
    }

    /**
     * Client for the JSON lookup, with the given converter and without the progress interceptor.
     */
    private static Retrofit getRetrofit(Converter.Factory converterFactory) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(converterFactory)
                .baseUrl(BASE_URL)
                .client(httpClient.build())
                .build();
        return retrofit;
    }

    /**
     * Expands the sales model code into the names sent for this country; when
     * SalesModelNameFixInfo has no entry, the code itself is sent as the only name.
     */
    public static Observable<List<GscsResponseJsonHolder>> requestManualInfo(String countryCode, String languageCode, String salesModelCode) {
        String[] salesModelNameArray = SalesModelNameFixInfo.getSalesModelNameArray(salesModelCode, countryCode);
        return getRetrofit(GsonConverterFactory.create())
                .create(GscsClientApi.class)
                .requestGscsManualInfo(getRequestGscsManualJsonHolder(countryCode, languageCode, salesModelNameArray == null ? new String[]{salesModelCode} : salesModelNameArray));
    }

    /**
     * Streams the body into the cache folder and returns the file name on success, or an empty
     * string on failure. A null body returns before the cache is touched. Once a body exists the
     * folder is emptied first, so a failed download also removes the PDF cached before it.
     */
    private static String saveToPdfFile(Context context, String fileName, ResponseBody body, GscsDownloadProgressListener downloadProgressListener) {
        if (body == null) {
            return "";
        }

        long fileSize;
        byte[] fileReader = new byte[4096];
        long fileSizeDownloaded = 0;
        // contentLength is -1 when the length is unknown; then no progress is reported and the
        // final size check is skipped.
        fileSize = body.contentLength();
        File pdfFileDir = new File(context.getFilesDir().getPath() + MANUAL_PDF_DIR);

        if (!pdfFileDir.exists()) {
            pdfFileDir.mkdirs();
        }

        deletePdfFile(context);

        try (
                InputStream inputStream = body.byteStream();
                OutputStream outputStream = new FileOutputStream(new File(pdfFileDir, fileName))
        ) {
            // Copies in 4096-byte chunks until read returns -1. A read may return fewer bytes than
            // the buffer holds, so only the bytes read are written and counted.
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Timber.d("save to pdf : %d / %d", fileSizeDownloaded, fileSize);
                // The percent is computed in double and truncated: for 10000 bytes, the chunks
                // report 40 after 4096, 81 after 8192 and 100 after the last 1808.
                if (fileSize > 0) {
                    downloadProgressListener.onDownloading((int) ((double) fileSizeDownloaded / fileSize * 100.0));
                }
            }

            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the partial file is removed so it is not taken for a cached manual
            // later.
            new File(pdfFileDir, fileName).delete();
            return "";
        }

        // A known length that differs from the bytes received means the stream ended early, so the
        // truncated file is deleted; for example, 10000 expected and 8192 read returns an empty
        // name.
        if (fileSize >= 0 && fileSize != fileSizeDownloaded) {
            new File(pdfFileDir, fileName).delete();
            return "";
        } else {
            return fileName;
        }
    }

    /**
     * Maps a base model name and a country to the sales model names sent in the request. Lookup
     * walks the constants in declaration order and takes the first one whose base name matches
     * case-insensitively and whose country list is empty or contains the country. Each
     * country-specific constant must therefore come before the constant with an empty list for the
     * same base name, or it would never be reached.
     */
    public enum SalesModelNameFixInfo {
        DFP9("TONE-FP9", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP9", "TONE-DFP9W", "TONE-DFP9E"}),
        UFP9("TONE-FP9", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP9", "TONE-UFP9W", "TONE-UFP9E"}),
        FP9A("TONE-FP9", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP9A", "TONE-FP9WA", "TONE-FP9EA"}),
        /**
         * An empty country list makes this the choice for every country not matched by the
         * constants above it with the same base name.
         */
        FP9("TONE-FP9", new ArrayList<>(), new String[]{"TONE-FP9", "TONE-FP9W", "TONE-FP9E"}),
        TFP9("TONE-TFP9", new ArrayList<>(), new String[]{"TONE-TFP9", "TONE-TFP9W", "TONE-TFP9E"}),
        DFP8("TONE-FP8", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP8", "TONE-DFP8W", "TONE-DFP8E"}),
        UFP8("TONE-FP8", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP8", "TONE-UFP8W", "TONE-UFP8E"}),
        FP8A("TONE-FP8", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP8A", "TONE-FP8WA", "TONE-FP8EA"}),
        FP8("TONE-FP8", new ArrayList<>(), new String[]{"TONE-FP8", "TONE-FP8W", "TONE-FP8E"}),
        TFP8("TONE-TFP8", new ArrayList<>(), new String[]{"TONE-TFP8", "TONE-TFP8W", "TONE-TFP8E"}),
        DFP7("TONE-FP7", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP7"}),
        UFP7("TONE-FP7", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP7"}),
        FP7A("TONE-FP7", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP7A"}),
        FP7("TONE-FP7", new ArrayList<>(), new String[]{"TONE-FP7", "TONE-FP7C"}),
        DFP6("TONE-FP6", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP6", "TONE-DFP6W"}),
        UFP6("TONE-FP6", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP6", "TONE-UFP6W"}),
        FP6A("TONE-FP6", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP6A", "TONE-FP6WA"}),
        FP6("TONE-FP6", new ArrayList<>(), new String[]{"TONE-FP6", "TONE-FP6W"}),
        DFP5("TONE-FP5", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP5", "TONE-DFP5W"}),
        UFP5("TONE-FP5", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP5", "TONE-UFP5W"}),
        FP5A("TONE-FP5", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP5A", "TONE-FP5WA"}),
        FP5("TONE-FP5", new ArrayList<>(), new String[]{"TONE-FP5", "TONE-FP5W"}),
        TFP5("TONE-TFP5", new ArrayList<>(), new String[]{"TONE-TFP5", "TONE-TFP5W"}),
        DFP3("TONE-FP3", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DFP3", "TONE-DFP3W"}),
        UFP3("TONE-FP3", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UFP3", "TONE-UFP3W"}),
        FP3A("TONE-FP3", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-FP3A", "TONE-FP3WA"}),
        FP3("TONE-FP3", new ArrayList<>(), new String[]{"TONE-FP3", "TONE-FP3W"}),
        TFP3("TONE-TFP3", new ArrayList<>(), new String[]{"TONE-TFP3", "TONE-TFP3W"}),
        DNP3("TONE-NP3", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DNP3"}),
        UNP3("TONE-NP3", new ArrayList<String>() {{
            add("GB");
        }}, new String[]{"TONE-UNP3"}),
        NP3A("TONE-NP3", new ArrayList<String>() {{
            add("AU");
        }}, new String[]{"TONE-NP3A"}),
        NP3("TONE-NP3", new ArrayList<>(), new String[]{"TONE-NP3", "TONE-NP3C"}),
        TNP3("TONE-TNP3", new ArrayList<>(), new String[]{"TONE-TNP3"}),
        DT90Q("TONE-T90Q", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DT90Q"}),
        /**
         * Here the country list also holds KR and AU, so those countries get this single name
         * instead of the entry that follows.
         */
        UT90Q("TONE-T90Q", new ArrayList<String>() {{
            add("GB");
            add("KR");
            add("AU");
        }}, new String[]{"TONE-UT90Q"}),
        T90Q("TONE-T90Q", new ArrayList<>(), new String[]{"TONE-T90Q"}),
        DT60Q("TONE-T60Q", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DT60Q"}),
        UT60Q("TONE-T60Q", new ArrayList<String>() {{
            add("GB");
            add("KR");
            add("AU");
        }}, new String[]{"TONE-UT60Q"}),
        T60Q("TONE-T60Q", new ArrayList<>(), new String[]{"TONE-T60Q"}),
        DTF7Q("TONE-TF7Q", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DTF7Q"}),
        UTF7Q("TONE-TF7Q", new ArrayList<String>() {{
            add("GB");
            add("KR");
            add("AU");
        }}, new String[]{"TONE-UTF7Q"}),
        TF7Q("TONE-TF7Q", new ArrayList<>(), new String[]{"TONE-TF7Q"}),
        DTF8Q("TONE-TF8Q", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DTF8Q"}),
        UTF8Q("TONE-TF8Q", new ArrayList<String>() {{
            add("GB");
            add("KR");
            add("AU");
        }}, new String[]{"TONE-UTF8Q"}),
        TF8Q("TONE-TF8Q", new ArrayList<>(), new String[]{"TONE-TF8Q"}),
        DT80Q("TONE-T80Q", new ArrayList<String>() {{
            add("DE");
            add("AT");
            add("NL");
        }}, new String[]{"TONE-DT80Q"}),
        UT80Q("TONE-T80Q", new ArrayList<String>() {{
            add("GB");
            add("KR");
            add("AU");
        }}, new String[]{"TONE-UT80Q"}),
        T80Q("TONE-T80Q", new ArrayList<>(), new String[]{"TONE-T80Q"}),
        UT90S("TONE-T90S", new ArrayList<String>() {{
            add("KR");
        }}, new String[]{"TONE-UT90S"}),
        T90S("TONE-T90S", new ArrayList<>(), new String[]{"TONE-T90S"}),
        UT80S("TONE-T80S", new ArrayList<String>() {{
            add("KR");
        }}, new String[]{"TONE-UT80S"}),
        T80S("TONE-T80S", new ArrayList<>(), new String[]{"TONE-T80S"});

        private final String baseModelName;
        /**
         * Countries this constant applies to; an empty list means any country. List.contains
         * compares exactly, so a code must match the upper-case form stored here.
         */
        private final List<String> countryCodeList;
        /**
         * Names sent to the service for this model. The lookup returns this array itself, so
         * callers must not change its contents.
         */
        private final String[] salesModelNameArray;

        SalesModelNameFixInfo(String baseModelName, List<String> countryCodeList, String[] salesModelNameArray) {
            this.baseModelName = baseModelName;
            this.countryCodeList = countryCodeList;
            this.salesModelNameArray = salesModelNameArray;
        }

        /**
         * Each base name in the table has a constant with an empty country list, so null comes
         * back only for a base name that is not listed. Example: with lists [DE, AT, NL], [GB],
         * [AU] and [] for one base name, GB gets the second array and FR the last.
         */
        public static String[] getSalesModelNameArray(String baseModelName, String countryCode) {
            for (SalesModelNameFixInfo modelFixInfo : values()) {
                if (modelFixInfo.baseModelName.equalsIgnoreCase(baseModelName)) {
                    if (modelFixInfo.countryCodeList.size() == 0 || modelFixInfo.countryCodeList.contains(countryCode)) {
                        return modelFixInfo.salesModelNameArray;
                    }
                }
            }
            return null;
        }
    }
}
