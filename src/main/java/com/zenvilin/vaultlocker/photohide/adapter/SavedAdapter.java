package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hidden images. Each item is a Base64 .bin file, decoded off the UI thread and shown with
 * Glide. Selection works as in AudioAdapter.
 */
public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.ViewHolder> implements IDragSelectAdapter {

    private final ArrayList<File> items;
    private final Context context;
    private final Listener callback;
    private final List<Integer> selectedIndices = new ArrayList<>(16);

    public SavedAdapter(Context context, ArrayList<File> items, Listener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public File getItemfile(int position) {
        return items.get(position);
    }

    public List<Integer> getSelectedIndices() {
        return selectedIndices;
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_image, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final File file = items.get(position);
        holder.bound = file;
        holder.image.setImageDrawable(null);
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... voids) {
                byte[] fileBite = FileIOUtils.readFile2BytesByMap(file);
                try {
                    return EncodeUtils.base64Decode(fileBite);
                } catch (Exception e) {
                    return fileBite;
                }
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                // The row may have been recycled for another item meanwhile.
                if (holder.bound == file && ActivityUtils.isActivityAlive(context))
                    Glide.with(context).load(bytes).into(holder.image);
            }
        }.execute();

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
        File bound;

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
