/*
 * Displays video thumbnails from an in-memory list of image bytes with Glide, plus the selection
 * marks from SelectableAdapter. The file and thumbnail for a position are looked up in
 * VideoSaved's static lists, so those lists must share the order of the list given here.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.VideoSaved;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of hidden videos shown by their decoded thumbnails, with a play mark. The file and bytes of
 * a position come from VideoSaved.videoPaths / thumbBytes, built in the same order.
 */
public class VideoAdapter extends SelectableAdapter<VideoAdapter.ViewHolder> {

    private final ArrayList<byte[]> items;

    public VideoAdapter(Context context, ArrayList<byte[]> items, Listener callback) {
        super(context, callback);
        this.items = items;
    }

    public File getItemfile(int position) {
        // Reads VideoSaved's static list, not this adapter's items, so a position means the same
        // video only if both lists are in the same order.
        return VideoSaved.videoPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return VideoSaved.thumbBytes.get(position);
    }

    public Integer[] getSelectedIndices() {
        // Returns a fresh array, so whatever the caller does with it leaves the selection list
        // untouched.
        return selectedIndices.toArray(new Integer[0]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_video, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide decodes the in-memory bytes itself, so no background task is needed here.
        Glide.with(context).load(items.get(position)).into(holder.image);
        showSelection(holder, holder.image, position);
    }

    class ViewHolder extends SelectableAdapter.Holder {
        private final ImageView image;

        ViewHolder(View itemView, Listener callback) {
            super(itemView, callback);
            image = itemView.findViewById(R.id.image_card);
        }
    }
}
