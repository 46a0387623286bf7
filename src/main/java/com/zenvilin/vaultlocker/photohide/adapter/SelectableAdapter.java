/*
 * Holds the selection state shared by the vault adapters: a list of selected positions that
 * toggleSelected, clearSelected and the drag-select library's setSelected all edit. Each change
 * redraws the affected rows and reports the new count to the Listener. Subclasses call
 * showSelection while binding to draw the check overlay and dimming, and each Holder forwards its
 * row's clicks and long clicks to the same Listener.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.zenvilin.vaultlocker.photohide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection shared by the vault grids and lists (SavedAdapter, VideoAdapter, DocumentsAdapter):
 * the selected positions, the Listener told of clicks and of the selection count, and a holder
 * that forwards its row's clicks. Selection works as in AudioAdapter.
 */
public abstract class SelectableAdapter<VH extends SelectableAdapter.Holder> extends RecyclerView.Adapter<VH> implements IDragSelectAdapter {

    final Context context;
    final Listener callback;
    /**
     * Boxed positions kept in the order they were selected; each position appears at most once,
     * because toggleSelected adds one only when it is absent.
     */
    final List<Integer> selectedIndices = new ArrayList<>(16);

    SelectableAdapter(Context context, Listener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void toggleSelected(int idx) {
        if (selectedIndices.contains(idx))
            selectedIndices.remove((Integer) idx);
        else
            selectedIndices.add(idx);
        // Only this row is redrawn, to add or drop its check.
        notifyItemChanged(idx);
        if (callback != null)
            callback.onSelectionChanged(selectedIndices.size());
    }

    public void clearSelected() {
        // Returns early, so clearing an already empty selection causes no redraw and no callback.
        if (selectedIndices.isEmpty()) return;
        selectedIndices.clear();
        // Every formerly selected row needs redrawing and their positions are gone after clear, so
        // the whole list is refreshed.
        notifyDataSetChanged();
        if (callback != null)
            callback.onSelectionChanged(0);
    }

    @Override
    public void setSelected(int index, boolean selected) {
        // Toggles only when the requested state differs, so a drag passing over the same row
        // repeatedly does not flip it back and forth.
        if (selected != selectedIndices.contains(index)) toggleSelected(index);
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Every row may be selected by dragging.
        return true;
    }

    /** Shows whether the row at position is selected: the check over it and the view dimmed. */
    void showSelection(Holder holder, View dimmed, int position) {
        if (selectedIndices.contains(position)) {
            holder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));
            dimmed.setAlpha(0.5f);
        } else {
            holder.overlay.setBackground(null);
            dimmed.setAlpha(1f);
        }
    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView overlay;
        private final Listener callback;

        Holder(View itemView, Listener callback) {
            super(itemView);
            this.callback = callback;
            overlay = itemView.findViewById(R.id.image_card_overlay);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the position at click time rather than bind time, so it stays correct after
            // items shift.
            if (callback != null) callback.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) callback.onLongClick(getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
