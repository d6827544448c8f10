/*
 * A single-method interface, so callers can pass a lambda.
 */
package com.tormerio.commons.connection.httplib;

/**
 * Told how many bytes are written so far, and the total (-1 when unknown), after each chunk.
 */
public interface ProgressCallback {

    void onProgress(long written, long total);

}
