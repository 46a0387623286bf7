// Stand-in for Lassi (not served here): the kinds of files the picker lists, with their file extensions (none for
// DOC: its callers name them with setSupportedFileTypes).
package com.lassi.domain.media;

public enum MediaType {
    IMAGE("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic"),
    VIDEO("mp4", "3gp", "mkv", "webm", "avi", "mov"),
    AUDIO("mp3", "wav", "m4a", "aac", "ogg", "flac", "amr", "opus"),
    DOC;

    public final String[] extensions;

    MediaType(String... extensions) {
        this.extensions = extensions;
    }
}
