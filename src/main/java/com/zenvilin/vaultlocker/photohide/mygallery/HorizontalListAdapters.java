/*
 * Feeds the horizontal thumbnail strip of the gallery screen. Each bind starts an AsyncTask that
 * reads the file at that position off the UI thread, base64-decodes it when it can, and then hands
 * the bytes to Glide on the UI thread. A loading view covers the slot while this runs. A tap on a
 * thumbnail reports its position through OnImageClick, and myGalleryActivity uses it to move its
 * pager. The images list is the caller's own instance, so removals made elsewhere show up here
 * once a notify call follows.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;

import java.io.File;
import java.util.ArrayList;

public class HorizontalListAdapters extends RecyclerView.Adapter<HorizontalImageViewHolder> {

    Activity activity;
    OnImageClick imgClick;
    ArrayList<File> images;

    /**
     * -1 means nothing is selected yet; setSelectedItem overwrites it.
     */
    int selectedItem = -1;

    public HorizontalListAdapters(Activity activity, ArrayList<File> images, OnImageClick imgClick) {
        this.activity = activity;
        this.images = images;
        this.imgClick = imgClick;
    }

    @NonNull
    @Override
    public HorizontalImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_item_image_horizontal, null);
        return new HorizontalImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final HorizontalImageViewHolder holder, final int position) {
        new AsyncTask<Void, Void, byte[]>() {

            @Override
            protected void onPreExecute() {
                holder.loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                byte[] fileBite = FileIOUtils.readFile2BytesByMap(images.get(position));
                try {
                    // If decoding throws, the raw bytes are returned unchanged, so a file that is
                    // not base64 text still reaches Glide.
                    return EncodeUtils.base64Decode(fileBite);
                } catch (Exception e) {
                    return fileBite;
                }
            }

            @Override
            protected void onPostExecute(byte[] fileBite) {
                holder.loadingView.setVisibility(View.GONE);
                // Glide is called only while the activity is alive, because the task can finish
                // after the screen has closed.
                if (ActivityUtils.isActivityAlive(activity)) Glide.with(activity).load(fileBite).into(holder.image);
            }
        }.execute();

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time to the callback.
                imgClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so the count follows any removal made by
        // myGalleryActivity.
        return images.size();
    }

    public void setSelectedItem(int pos) {
        // Stores the position and redraws only that row.
        selectedItem = pos;
        notifyItemChanged(pos);

    }
}
