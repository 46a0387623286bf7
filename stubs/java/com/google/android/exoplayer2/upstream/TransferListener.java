package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Told when a source starts, moves bytes and ends a transfer. */
public interface TransferListener<S> {
    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
