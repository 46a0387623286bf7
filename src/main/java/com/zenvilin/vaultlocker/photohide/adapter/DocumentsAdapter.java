/*
 * Shows hidden documents as cards whose selection state and click callbacks come from
 * SelectableAdapter. The row count comes from the bytes list given to the constructor, while each
 * row's file is read by position from a static list in DocumentsSaved. Both lists must therefore
 * have the same length and order. onBindViewHolder fills the text and icon, then applies the
 * selection highlight through showSelection.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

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
public class DocumentsAdapter extends SelectableAdapter<DocumentsAdapter.ViewHolder> {

    /**
     * Only its size is used here, as the item count; getItembytes reads the static list instead.
     */
    private final ArrayList<byte[]> items;

    public DocumentsAdapter(Context context, ArrayList<byte[]> items, Listener callback) {
        super(context, callback);
        this.items = items;
    }

    public File getItemfile(int position) {
        return DocumentsSaved.imagesArrayListPaths.get(position);
    }

    public byte[] getItembytes(int position) {
        return DocumentsSaved.bytesArrayList.get(position);
    }

    /**
     * Returns the superclass field itself, not a copy, so changes the caller makes alter the
     * adapter's selection.
     */
    public List<Integer> getSelectedIndices() {
        return selectedIndices;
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
            // The extension is lowercased so "PDF" and "pdf" get the same icon. An extension not
            // listed in iconFor, such as "txt", gets the generic document icon.
            holder.icon.setImageResource(iconFor(FileUtils.getFileExtension(file).toLowerCase()));
        } catch (Exception ignored) {
        }

        // Runs even when filling the text failed, so the selection highlight stays in step with
        // selectedIndices.
        showSelection(holder, holder.card, position);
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

    class ViewHolder extends SelectableAdapter.Holder {
        private final CardView card;
        private final TextView title, size;
        private final ImageView icon;

        ViewHolder(View itemView, Listener callback) {
            super(itemView, callback);
            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
        }
    }
}
