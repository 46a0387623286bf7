package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * A readable source of bytes, opened at the position a DataSpec names. */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
