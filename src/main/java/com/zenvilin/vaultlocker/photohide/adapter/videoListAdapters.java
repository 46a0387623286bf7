/*
 * Displays a horizontal row of thumbnail bytes with Glide and reports the position of a tapped
 * thumbnail to the OnImageClick callback. The holder's loading view is hidden on every bind
 * because the bytes are already in memory.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.mygallery.HorizontalImageViewHolder;
import com.zenvilin.vaultlocker.photohide.mygallery.OnImageClick;

import java.util.ArrayList;

/**
 * The player's horizontal strip of video thumbnails (already decoded bytes); a tap reports the
 * position.
 */
public class videoListAdapters extends RecyclerView.Adapter<HorizontalImageViewHolder> {

    private final Context context;
    private final ArrayList<byte[]> thumbs;
    private final OnImageClick imgClick;

    public videoListAdapters(Context context, ArrayList<byte[]> thumbs, OnImageClick imgClick) {
        this.context = context;
        this.thumbs = thumbs;
        this.imgClick = imgClick;
    }

    @NonNull
    @Override
    public HorizontalImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_item_video_horizontal, parent, false);
        return new HorizontalImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final HorizontalImageViewHolder holder, int position) {
        // The thumbnail is already decoded into memory, so there is no load to show progress for.
        holder.loadingView.setVisibility(View.GONE);
        Glide.with(context).load(thumbs.get(position)).into(holder.image);
        // A new listener is set on every bind, replacing the one left from the row's earlier item.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time, so it is current even if items moved after
                // binding.
                imgClick.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list directly, so changes to it show only after the
        // adapter is notified.
        return thumbs.size();
    }
}
