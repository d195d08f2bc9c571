package com.lge.tonentalkfree.manualdownload.gscs;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Wraps the body of a manual download response; the type, length and bytes are those of the
 * original body.
 */
public class GscsDownloadProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;

    public GscsDownloadProgressResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        return responseBody.source();
    }
}
