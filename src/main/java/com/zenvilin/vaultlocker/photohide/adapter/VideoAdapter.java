package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.VideoSaved;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hidden videos shown by their decoded thumbnails, with a play mark. The file and bytes of
 * a position come from VideoSaved.videoPaths / thumbBytes, built in the same order.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> implements IDragSelectAdapter {

    private final ArrayList<byte[]> items;
    private final Context context;
    private final Listener callback;
    private final List<Integer> selectedIndices = new ArrayList<>(16);

    public VideoAdapter(Context context, ArrayList<byte[]> items, Listener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public File getItemfile(int position) {
        return VideoSaved.videoPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return VideoSaved.thumbBytes.get(position);
    }

    public Integer[] getSelectedIndices() {
        return selectedIndices.toArray(new Integer[0]);
    }

    public void toggleSelected(int idx) {
        if (selectedIndices.contains(idx))
            selectedIndices.remove((Integer) idx);
        else
            selectedIndices.add(idx);
        notifyItemChanged(idx);
        if (callback != null)
            callback.onSelectionChanged(selectedIndices.size());
    }

    public void clearSelected() {
        if (selectedIndices.isEmpty()) return;
        selectedIndices.clear();
        notifyDataSetChanged();
        if (callback != null)
            callback.onSelectionChanged(0);
    }

    @Override
    public void setSelected(int index, boolean selected) {
        notifyItemChanged(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        return true;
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
        Glide.with(context).load(items.get(position)).into(holder.image);
        if (selectedIndices.contains(position)) {
            holder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));
            holder.image.setAlpha(0.5f);
        } else {
            holder.overlay.setBackground(null);
            holder.image.setAlpha(1f);
        }
    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView image, overlay;
        private final Listener callback;

        ViewHolder(View itemView, Listener callback) {
            super(itemView);
            this.callback = callback;
            image = itemView.findViewById(R.id.image_card);
            overlay = itemView.findViewById(R.id.image_card_overlay);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (callback != null) callback.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) callback.onLongClick(getAdapterPosition());
            return true;
        }
    }
}
