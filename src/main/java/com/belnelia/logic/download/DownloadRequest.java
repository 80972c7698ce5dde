package com.belnelia.logic.download;

import android.net.Uri;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file to fetch from a URL.
 */
public class DownloadRequest {

    private static final AtomicInteger sequences = new AtomicInteger();

    private final int sequence = sequences.incrementAndGet();
    private final String url;
    private final File file;

    public DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * The number that this download is known by.
     */
    public int getSequence() {
        return sequence;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file that the download is saved to.
     */
    public Uri getUri() {
        return Uri.fromFile(file);
    }
}
