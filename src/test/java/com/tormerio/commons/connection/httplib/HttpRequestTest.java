/*
 * Tests HttpRequest against a JDK HttpServer on a free loopback port, and drives DownloadTask
 * directly with in-memory streams to check chunking, the order of progress and close, and which
 * exception escapes. Each test that starts a server stops it in finally, so no server outlives its
 * test. Progress arrives as "written/total" strings in reports, which is a fresh list per test
 * because JUnit makes a new instance for each.
 */
package com.tormerio.commons.connection.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class HttpRequestTest {

    private final List<String> reports = new ArrayList<>();

    private final ProgressCallback recorder = (written, total) -> reports.add(written + "/" + total);

    /** Serves body at /file; any other path is not found. */
    private static HttpServer serve(byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/file");
            // For 404, a length of -1 means no body, so the empty write sends nothing. For 200,
            // the exact length goes out as Content-Length, which receive stores in totalSize.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? body : new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsTheBodyWholeWithProgress() throws IOException {
        byte[] body = new byte[100_000];
        // A fixed seed makes the body the same on every run.
        new Random(7).nextBytes(body);
        HttpServer server = serve(body);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            HttpRequest request = new HttpRequest(url(server, "/file")).setProgress(recorder);
            assertSame(request, request.receive(output));
            assertArrayEquals(body, output.toByteArray());
            assertEquals(body.length, request.totalSize);
            // Only the last report is checked, because chunk sizes over a socket vary; it must
            // show the whole body against the declared total.
            assertEquals("100000/100000", reports.get(reports.size() - 1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorStatusSurfacesAsIOException() throws IOException {
        HttpServer server = serve(new byte[0]);
        try {
            assertThrows(IOException.class, () -> new HttpRequest(url(server, "/missing")).receive(new ByteArrayOutputStream()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shortReadsAreWrittenAsReadAndReportedOnceEachThenTheCloseableIsClosed() throws IOException {
        // Each read gives at most 3 bytes, so ten bytes arrive as 3, 3, 3 and 1, which gives the
        // four reports below.
        InputStream input = new ByteArrayInputStream("abcdefghij".getBytes()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
        boolean[] closed = {false};
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The URL is never opened here, and totalSize keeps its -1 default, which is why every
        // report ends in /-1.
        HttpRequest request = new HttpRequest("http://127.0.0.1/").setProgress((written, total) -> {
            // Fails the test if any report comes after the close, so reporting must finish before
            // the closeable is closed.
            assertFalse(closed[0]);
            recorder.onProgress(written, total);
        });
        new DownloadTask(request, () -> closed[0] = true, false, input, output).run();
        assertEquals("abcdefghij", output.toString());
        assertEquals(Arrays.asList("3/-1", "6/-1", "9/-1", "10/-1"), reports);
        assertTrue(closed[0]);
    }

    @Test
    public void closeFailureIsThrownOnlyWhenNotIgnoredAndNeverHidesACopyFailure() throws IOException {
        Closeable failing = () -> {
            throw new IOException("close");
        };
        HttpRequest request = new HttpRequest("http://127.0.0.1/");
        InputStream empty = new ByteArrayInputStream(new byte[0]);
        // With the flag set, a close failure after a clean copy is dropped and run returns
        // normally.
        new DownloadTask(request, failing, true, empty, new ByteArrayOutputStream()).run();
        IOException thrown = assertThrows(IOException.class,
                () -> new DownloadTask(request, failing, false, empty, new ByteArrayOutputStream()).run());
        assertEquals("close", thrown.getMessage());
        // Both read and close fail here, and the read failure must be the one that escapes.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read");
            }
        };
        thrown = assertThrows(IOException.class,
                () -> new DownloadTask(request, failing, false, broken, new ByteArrayOutputStream()).run());
        assertEquals("read", thrown.getMessage());
    }
}
