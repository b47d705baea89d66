/*
 * Wraps a download body so that reading it reports progress. The first source() call fires onStart
 * and wraps the stream in a counting ForwardingSource; each chunk read then reports the total
 * length and the running count with done false, and the end of the stream is reported once with
 * done true. filePath rides along for FileConverter.
 */
package com.daldaria.net.responsebody;

import com.daldaria.download.DownloadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 描述：下载的响应体，读取时把进度报给 DownloadListener
 */
public class DownloadResponseBody extends ResponseBody {
    /**
     * 保存路径，FileConverter 读取
     */
    public String filePath;

    private ResponseBody responseBody;
    private DownloadListener listener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, DownloadListener listener, String filePath) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.filePath = filePath;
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
        // The wrapped source is built only once, so repeated calls return the same stream, onStart
        // fires once and the count is never reset.
        if (bufferedSource == null) {
            listener.onStart();
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            private long current = 0L;
            private boolean completed = false;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                if (bytesRead != -1) {
                    current += bytesRead;
                    // A 1000-byte body read in chunks of 600 and 400 gives (1000, 600, false),
                    // then (1000, 1000, false), then (1000, 1000, true) at the end; a length of
                    // -1, when the server sends none, is passed on unchanged.
                    listener.onDownload(contentLength(), current, false);
                } else if (!completed) {
                    // The end of the body is reported once, even if the reader asks again.
                    completed = true;
                    listener.onDownload(contentLength(), current, true);
                }
                return bytesRead;
            }
        };
    }
}
