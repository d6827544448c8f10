/*
 * Command-line demo in which try-with-resources closes the file, because receive leaves the output
 * open. With fewer than two arguments, args[1] throws before any request is made.
 */
package com.tormerio.commons.connection.httplib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads the URL given first into the file given second, printing each progress report.
 */
public class DownloadExample {

    public static void main(String[] args) throws IOException {
        try (OutputStream output = new FileOutputStream(args[1])) {
            new HttpRequest(args[0])
                    .setProgress((written, total) -> System.out.println(written + " of " + total + " bytes"))
                    .receive(output);
        }
    }

}
