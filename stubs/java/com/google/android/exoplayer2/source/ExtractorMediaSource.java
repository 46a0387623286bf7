package com.google.android.exoplayer2.source;

import android.media.MediaDataSource;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here).
 * The media at a Uri, read through the DataSource the factory creates. createMediaDataSource()
 * hands it to android.media.MediaPlayer, which does the parsing and decoding. */
public final class ExtractorMediaSource implements MediaSource {
    /** Type only: read errors reach MediaPlayer, which reports them itself. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public MediaDataSource createMediaDataSource() {
        return new Reader();
    }

    /** Keeps one DataSource open and reopens it when MediaPlayer reads somewhere else. */
    private final class Reader extends MediaDataSource {
        private DataSource source;
        private long sourcePosition;
        private long size = -1;

        private void openAt(long position) throws IOException {
            close();
            source = dataSourceFactory.createDataSource();
            long length = source.open(new DataSpec(uri, position, C.LENGTH_UNSET));
            if (length != C.LENGTH_UNSET) size = position + length;
            sourcePosition = position;
        }

        @Override
        public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
            if (source == null || position != sourcePosition) openAt(position);
            int read = source.read(buffer, offset, size);
            if (read == C.RESULT_END_OF_INPUT) return -1;
            sourcePosition += read;
            return read;
        }

        @Override
        public synchronized long getSize() throws IOException {
            if (source == null) openAt(0);
            return size;
        }

        @Override
        public synchronized void close() throws IOException {
            if (source != null) source.close();
            source = null;
        }
    }
}
