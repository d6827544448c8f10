/*
 * Reads until read() returns -1. Each chunk's length is added to the request's totalWritten, and
 * that count goes with totalSize to the request's progress listener, so the request holds the
 * buffer size and the progress state. call() just runs transfer() and returns that same request,
 * and any IOException from reading or writing reaches the caller.
 */
package com.tormerio.commons.connection.httplib;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the input stream to the output stream, reporting progress after each chunk.
 */
class DownloadTask extends CloseableTask {

    final HttpRequest request;

    final InputStream input;

    final OutputStream output;

    DownloadTask(HttpRequest request, Closeable closeable, boolean ignoreCloseExceptions,
                 InputStream input, OutputStream output) {
        super(closeable, ignoreCloseExceptions);
        this.request = request;
        this.input = input;
        this.output = output;
    }

    @Override
    public Object call() throws IOException {
        return transfer();
    }


    public HttpRequest transfer() throws IOException {
        byte[] buffer = new byte[request.bufferSize];
        int bytesRead;
        while ((bytesRead = this.input.read(buffer)) != -1) {
            this.output.write(buffer, 0, bytesRead);
            // Nothing here resets totalWritten, so it also counts bytes from any earlier transfer
            // on the same request.
            request.totalWritten += bytesRead;
            request.progress.onProgress(request.totalWritten, request.totalSize);
        }

        return request;
    }

}
