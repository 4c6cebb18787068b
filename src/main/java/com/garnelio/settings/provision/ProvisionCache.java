/*
 * Copies a provisioning stream into provision.xml in the app's private files when constructed,
 * overwriting any earlier copy, and open gives a fresh stream over that copy for parsing. The
 * constructor reads the input to its end but does not close it, so the caller still owns it.
 */
package com.garnelio.settings.provision;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The downloaded provisioning file, kept in the app's files as provision.xml until it is parsed.
 */
class ProvisionCache {
    final File file;

    ProvisionCache(Context context, InputStream inputStream) throws IOException {
        // A null stream fails like a failed download, with an IOException.
        if (inputStream == null) {
            throw new IOException("no provisioning data");
        }
        file = context.getFileStreamPath("provision.xml");
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, writing only the n bytes each read
            // returned.
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The file is closed even when a read or write throws, which can leave a partial copy.
            out.close();
        }
    }

    InputStream open() throws IOException {
        // Each call opens a new stream, and the caller must close it.
        return new FileInputStream(file);
    }
}
