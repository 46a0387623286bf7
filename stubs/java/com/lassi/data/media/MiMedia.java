// Stand-in for Lassi (not served here): one picked file, returned in the "selected_media" list.
package com.lassi.data.media;

import java.io.Serializable;

public class MiMedia implements Serializable {
    private final String path;

    public MiMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
