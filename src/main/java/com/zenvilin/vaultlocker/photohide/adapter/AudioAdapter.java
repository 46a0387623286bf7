/*
 * Lists saved audio files as cards with a name, a size and a selection overlay, and reports
 * clicks, long clicks and selection counts through Listener. The item count comes from the byte
 * arrays in items. Each row's name and size, however, come from the File at the same position in
 * AudioSaved.imagesArrayListPaths, so the two lists must line up. toggleSelected and clearSelected
 * keep selectedIndices as positions and redraw the affected rows. shrinkmethod is a static helper
 * for decoding a downsampled bitmap.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.AudioSaved;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> implements IDragSelectAdapter {

    private ArrayList<byte[]> items;
    private Context context;
    private Listener callback;

    boolean isSelectionMode = false;
    boolean isSelected = false;
    private List<Integer> selectedIndices;
    private List<File> forDelete = new ArrayList<>(32);

    public AudioAdapter(Context context, ArrayList<byte[]> items, Listener callback) {
        selectedIndices = new ArrayList<>(16);
        this.callback = callback;
        this.context = context;
        this.items = items;
    }

    public AudioAdapter(Context context, ArrayList<byte[]> items) {
        this.context = context;
        this.items = items;
    }

    public File getItemfile(int position) {
        return AudioSaved.imagesArrayListPaths.get(position);
    }

    /**
     * Reads AudioSaved.bytesArrayList by position rather than items.
     */
    public byte[] getItembytes(int position) {
        return AudioSaved.bytesArrayList.get(position);

    }

    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Redraws the row and reports the new count. Example: with selection [5, 2], toggling 2 calls
     * remove((Integer) 2), which drops the value 2, leaves [5] and reports 1. Without the cast,
     * remove(2) would target index 2 and throw.
     */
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
        // Nothing selected means no redraw and no callback.
        if (selectedIndices.isEmpty()) return;
        selectedIndices.clear();
        notifyDataSetChanged();
        if (callback != null)
            callback.onSelectionChanged(0);
    }

    public void setItems(ArrayList<byte[]> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItems(byte[] item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void addBitmap(byte[] item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);

        // Appends, creating the list first if it was null; the new row's index is size - 1, for
        // example 4 for a fifth item.
        notifyItemInserted(items.size() - 1);
    }


    @Override
    public void setSelected(int index, boolean selected) {
        // The selected argument is not stored; drag selection only triggers a redraw of the row.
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
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_audio, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // If the file lookup or a FileUtils call throws, the exception is ignored and the holder
        // keeps the title and size it last showed.
        try {
            File temp = getItemfile(position);

            holder.title.setText(FileUtils.getFileNameNoExtension(temp));
            holder.size.setText(FileUtils.getSize(temp));
        } catch (Exception ignored) {
        }


        // A selected row gets the check overlay and half opacity. The else branch clears both,
        // which matters because holders are reused for other positions.
        if (selectedIndices.contains(position)) {
            holder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));
            holder.card.setAlpha(0.5f);
        } else {
            holder.overlay.setBackground(null);
            holder.card.setAlpha(1f);
        }


    }

    public static Bitmap shrinkmethod(byte[] mfile, int width, int height) {
        BitmapFactory.Options bitopt = new BitmapFactory.Options();
        // The first pass decodes only the image bounds into outWidth and outHeight, without
        // allocating pixels.
        bitopt.inJustDecodeBounds = true;


        BitmapFactory.decodeByteArray(mfile, 0, mfile.length, bitopt);

        int scale = 1;
        // Example: a 1200 by 800 image with width 300 and height 300 gives heightRatio
        // ceil(800/300) = 3 and widthRatio ceil(1200/300) = 4, so scale is the larger ratio, 4.
        // When both ratios are 1 or less, scale stays 1 and the image decodes at full size.
        int heightRatio = (int) Math.ceil(bitopt.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(bitopt.outWidth / (float) width);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                scale = heightRatio;
            } else {
                scale = widthRatio;
            }

        }

        bitopt.inSampleSize = scale;

        // Decode bitmap with inSampleSize set
        bitopt.inJustDecodeBounds = false;

        // The second pass decodes the pixels at the chosen sample size; bytes the decoder cannot
        // read yield null.
        return BitmapFactory.decodeByteArray(mfile, 0, mfile.length, bitopt);


    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CardView card;
        private TextView title, size;
        private final Listener callback;
        private ImageView overlay, play;
        private CircleProgressView progressView;


        public ViewHolder(View itemView, Listener callback) {
            super(itemView);
            this.callback = callback;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            card = itemView.findViewById(R.id.card);
            play = itemView.findViewById(R.id.play);
            overlay = itemView.findViewById(R.id.image_card_overlay);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            progressView = itemView.findViewById(R.id.progress);
        }

        public void bind(int position) {
        }

        @Override
        public void onClick(View view) {
            if (callback != null) callback.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The true return marks the long press as handled, so onClick does not also run.
            if (callback != null) callback.onLongClick(getAdapterPosition());
            return true;
        }


    }
}
