package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.DocumentsSaved;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists hidden documents with an icon by extension, name and size. File and bytes of a position
 * come from DocumentsSaved.imagesArrayListPaths / bytesArrayList, built in the same order.
 */
public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> implements IDragSelectAdapter {

    private final ArrayList<byte[]> items;
    private final Context context;
    private final Listener callback;
    private final List<Integer> selectedIndices = new ArrayList<>(16);

    public DocumentsAdapter(Context context, ArrayList<byte[]> items, Listener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    public File getItemfile(int position) {
        return DocumentsSaved.imagesArrayListPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return DocumentsSaved.bytesArrayList.get(position);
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_document, parent, false);
        return new ViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // As in AudioAdapter, a path list that lags behind the bytes list leaves the row as it was.
        try {
            File file = getItemfile(position);
            holder.title.setText(FileUtils.getFileNameNoExtension(file));
            holder.size.setText(FileUtils.getSize(file));
            holder.icon.setImageResource(iconFor(FileUtils.getFileExtension(file).toLowerCase()));
        } catch (Exception ignored) {
        }

        if (selectedIndices.contains(position)) {
            holder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));
            holder.card.setAlpha(0.5f);
        } else {
            holder.overlay.setBackground(null);
            holder.card.setAlpha(1f);
        }
    }

    static int iconFor(String ext) {
        switch (ext) {
            case "pdf":
                return R.drawable.pdf;
            case "ppt":
            case "pptx":
                return R.drawable.ppt;
            case "xls":
            case "xlsx":
                return R.drawable.xls;
            case "doc":
            case "docx":
                return R.drawable.doc;
            default:
                return R.drawable.document;
        }
    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final CardView card;
        private final TextView title, size;
        private final ImageView icon, overlay;
        private final Listener callback;

        ViewHolder(View itemView, Listener callback) {
            super(itemView);
            this.callback = callback;
            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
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
