/*
 * Holds the views of one thumbnail row: the image and the loading overlay that
 * HorizontalListAdapters shows while that image's bytes load.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvilin.vaultlocker.photohide.R;

public class HorizontalImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    /**
     * Set to VISIBLE before the bytes are read and to GONE once they arrive.
     */
    public ViewGroup loadingView;

    public HorizontalImageViewHolder(View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.iv);
        loadingView = itemView.findViewById(R.id.loadingView);
    }
}
