// Stand-in for Lassi (not served here): where the picker takes media from (only the gallery here).
package com.lassi.domain.media;

public enum LassiOption {
    GALLERY
}
