/*
 * Opens an HTTP connection for one URL and streams the body into the caller's output. The body's
 * declared length is stored in totalSize before the copy, so progress reports can carry it.
 * DownloadTask does the copy and closes the response stream, and its run returns this same request
 * for chaining.
 */
package com.tormerio.commons.connection.httplib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request for one URL, whose response body is written to an output stream.
 */
public class HttpRequest {

    final URL url;

    int bufferSize = 8192;

    long totalWritten;

    /**
     * Stays -1 until receive reads the Content-Length, and stays -1 when the server sends none.
     */
    long totalSize = -1;

    /**
     * A no-op default, so progress has a value even when setProgress is never called.
     */
    ProgressCallback progress = (written, total) -> {
    };

    public HttpRequest(String url) throws IOException {
        this.url = new URL(url);
    }

    public HttpRequest setProgress(ProgressCallback progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Fetches the URL and writes the response body to the output, which stays open. An error
     * status surfaces as the IOException that HttpURLConnection throws.
     */
    public HttpRequest receive(OutputStream output) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream input = connection.getInputStream();
        totalSize = connection.getContentLengthLong();
        // The body has been read whole before the input is closed, so a failed close is ignored.
        return (HttpRequest) new DownloadTask(this, input, true, input, output).run();
    }

}
