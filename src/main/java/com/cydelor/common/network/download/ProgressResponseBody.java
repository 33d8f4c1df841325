/*
 * Wraps a response body so that reading it goes through a ProgressSource, while length and media
 * type are delegated unchanged. DownloadInterceptor builds it with the listener and URL that
 * ProgressNotifier later reports with.
 */
package com.cydelor.common.network.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Keep a reference to the original response body so we can pass it through.
 */
public class ProgressResponseBody extends ResponseBody {
    final ResponseBody responseBody;
    final ProgressListener listener;
    final String url;
    private BufferedSource bufferedSource;


    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener, String url) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.url = url;
    }


    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is created once and cached, so repeated source() calls share one byte
        // counter and never wrap the original stream again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ProgressSource(this, source);
    }
}
