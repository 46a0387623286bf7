package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Names what to open: uri and start position. The length is not kept: every source reads to the end. */
public final class DataSpec {
    public final Uri uri;
    public final long position;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
    }
}
