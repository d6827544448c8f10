/*
 * Runs a subclass's call() and then closes one Closeable, choosing which IOException escapes.
 * Callers use run() rather than call(), so that the close always happens.
 */
package com.tormerio.commons.connection.httplib;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * A task whose run calls call() and then closes the closeable, also when call() threw. A failure of
 * call() is never hidden by one from close().
 */
abstract class CloseableTask implements Callable<Object> {

    final Closeable closeable;

    final boolean ignoreCloseExceptions;

    CloseableTask(Closeable closeable, boolean ignoreCloseExceptions) {
        this.closeable = closeable;
        this.ignoreCloseExceptions = ignoreCloseExceptions;
    }

    @Override
    public abstract Object call() throws IOException;

    Object run() throws IOException {
        boolean called = false;
        try {
            Object result = call();
            called = true;
            return result;
        } finally {
            try {
                closeable.close();
            } catch (IOException e) {
                // When called is false, call() has thrown and its exception is already leaving, so
                // the close failure is dropped. For example, if a read fails and the close then
                // fails, the caller sees the read failure.
                if (called && !ignoreCloseExceptions) {
                    throw e;
                }
            }
        }
    }

}
