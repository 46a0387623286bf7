package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Measures each transfer it is told about and keeps the rate of the last one as its estimate. */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private long startMs;
    private long bytes;
    private long bitrateEstimate;

    public DefaultBandwidthMeter() {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        long elapsedMs = SystemClock.elapsedRealtime() - startMs;
        if (elapsedMs > 0) bitrateEstimate = bytes * 8000 / elapsedMs;
    }
}
