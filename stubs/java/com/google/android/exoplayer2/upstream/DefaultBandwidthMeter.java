package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * Told of each transfer, it measures nothing: no estimate is ever asked for. */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    public DefaultBandwidthMeter() {
    }

    @Override
    public void onTransferStart(Object source, DataSpec dataSpec) {
    }

    @Override
    public void onBytesTransferred(Object source, int bytesTransferred) {
    }

    @Override
    public void onTransferEnd(Object source) {
    }
}
