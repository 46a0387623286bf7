/*
 * Shows a list of image files as swipeable pages. Each page inflates its own view and reads its
 * file on a background AsyncTask. The bytes are Base64-decoded, or kept raw if decoding throws,
 * and then handed to Glide. The caller's list is held by reference, so positions index straight
 * into it. The toolbar and the thumbnail strip are shared by every page, and a tap on any image
 * flips both of them together. Returning POSITION_NONE from getItemPosition makes every
 * notifyDataSetChanged rebuild all live pages, which reloads and decodes their files again.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One page per Base64 .bin image, decoded off the UI thread. A tap on a page shows or hides the
 * toolbar and the thumbnail strip.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<File> images;
    private final Toolbar toolbar;
    private final RecyclerView imagesHorizontalList;

    public ViewPagerAdapter(Activity activity, ArrayList<File> images, Toolbar toolbar, RecyclerView imagesHorizontalList) {
        this.activity = activity;
        this.images = images;
        this.toolbar = toolbar;
        this.imagesHorizontalList = imagesHorizontalList;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The layout is inflated with attachToRoot false and added to the container further down,
        // because instantiateItem must attach the page itself and return it as the key.
        View page = LayoutInflater.from(activity).inflate(R.layout.z_pager_item, container, false);
        final ImageView image = page.findViewById(R.id.item_img);
        final View loading = page.findViewById(R.id.loadingProgress);
        // The list lookup happens here on the UI thread; the background task only ever sees this
        // File.
        final File file = images.get(position);
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                byte[] fileBite = FileIOUtils.readFile2BytesByMap(file);
                // If base64Decode throws on content that is not Base64, the raw bytes are
                // returned, so such a file is still handed to Glide as it is.
                try {
                    return EncodeUtils.base64Decode(fileBite);
                } catch (Exception e) {
                    return fileBite;
                }
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                loading.setVisibility(View.GONE);
                // The activity may have finished while the file was being decoded, and Glide.with
                // rejects a destroyed activity, so the load is skipped in that case.
                if (ActivityUtils.isActivityAlive(activity)) Glide.with(activity).load(bytes).into(image);
            }
        }.execute();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the toolbar's state decides the new value, so the strip is forced to match
                // it. For example, if the toolbar is VISIBLE, both views become GONE.
                int visibility = toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                toolbar.setVisibility(visibility);
                imagesHorizontalList.setVisibility(visibility);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object returned by instantiateItem, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
