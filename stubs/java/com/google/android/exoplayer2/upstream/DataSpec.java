package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Names what to open: uri, start position and length (C.LENGTH_UNSET for "to the end"). */
public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
