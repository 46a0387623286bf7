// Stand-in for Lassi (not served here): builds the Intent of the file picker (PickerActivity) with the
// media type, accepted extensions and the most files that may be ticked. The picker is a plain list, so the
// look settings (grid, placeholder/error/selection drawables, background, crop) have nothing to change there.
package com.lassi.presentation.builder;

import android.content.Context;
import android.content.Intent;

import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.picker.PickerActivity;

public class Lassi {
    private final Intent intent;

    public Lassi(Context context) {
        intent = new Intent(context, PickerActivity.class);
    }

    public Lassi with(LassiOption option) {
        return this;
    }

    public Lassi setMaxCount(int maxCount) {
        intent.putExtra(PickerActivity.EXTRA_MAX, maxCount);
        return this;
    }

    public Lassi setMediaType(MediaType mediaType) {
        intent.putExtra(PickerActivity.EXTRA_TYPE, mediaType);
        return this;
    }

    public Lassi setSupportedFileTypes(String... extensions) {
        intent.putExtra(PickerActivity.EXTRA_EXTENSIONS, extensions);
        return this;
    }

    public Lassi setGridSize(int gridSize) {
        return this;
    }

    public Lassi disableCrop() {
        return this;
    }

    public Lassi setPlaceHolder(int drawableRes) {
        return this;
    }

    public Lassi setErrorDrawable(int drawableRes) {
        return this;
    }

    public Lassi setSelectionDrawable(int drawableRes) {
        return this;
    }

    public Lassi setGalleryBackgroundColor(int colorRes) {
        return this;
    }

    public Intent build() {
        return intent;
    }
}
