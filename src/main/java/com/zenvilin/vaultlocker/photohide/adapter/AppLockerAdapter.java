/*
 * Shows installed apps with their icon, label and lock state, and passes clicks and long clicks
 * back through Listener. The constructor marks as selected every app whose package DBHelper
 * reports as locked. onBindViewHolder draws selected rows with the locked icon, and toggleSelected
 * and clearSelected change that set afterwards. A SmallDB "applock" flag is read on each bind;
 * while it is false, every row is greyed out and disabled.
 */
package com.zenvilin.vaultlocker.photohide.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.bumptech.glide.Glide;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.ImagesSaved;
import com.zenvilin.vaultlocker.photohide.darkmodeswitch.DarkModeUtils;
import com.zenvilin.vaultlocker.photohide.db.DBHelper;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed apps with a lock or unlock icon. The selection is stored as positions in
 * appInfos, and a selected position is drawn as locked.
 */
public class AppLockerAdapter extends RecyclerView.Adapter<AppLockerAdapter.ViewHolder> implements IDragSelectAdapter {

    private static final int AD = 1;
    private static final int CONTENT = 0;
    private static final int LIST_AD_DELTA = 5;
    DBHelper databaseHelper;
    SmallDB tinyDB;
    PackageManager pm;
    private List<ApplicationInfo> appInfos;
    private Context context;
    private Listener callback;
    /**
     * Holds Integer positions, not packages; insertItems and setItems leave it unchanged, so it
     * matches the right apps only while the list order holds.
     */
    private List<Integer> selectedIndices;
    /**
     * Background colour picked once in the constructor from the night-mode setting; it is not
     * recalculated if the mode changes later.
     */
    int fbAdColor;

    public AppLockerAdapter(Context context, List<ApplicationInfo> appInfos, Listener callback) {
        this.appInfos = new ArrayList<>();
        selectedIndices = new ArrayList<>();
        this.callback = callback;
        this.context = context;
        this.appInfos = appInfos;
        pm = context.getPackageManager();
        databaseHelper = new DBHelper(context);
        tinyDB = new SmallDB(context);
        DarkModeUtils utils = new DarkModeUtils(context);

        // Apps already stored in the database start out as locked
        int idx = 0;
        for (ApplicationInfo appInfo : this.appInfos) {
            if (databaseHelper.isAppLocked(String.valueOf(appInfo.packageName))) {
                selectedIndices.add(idx);
            }
            idx++;

        }

        if (utils.isNightModeEnabled()) {
            fbAdColor = context.getResources().getColor(R.color.nav_dark_1);
        } else {
            fbAdColor = context.getResources().getColor(R.color.primaryCardBackgroundColor);
        }


    }

    public AppLockerAdapter(Context context, List<ApplicationInfo> appInfos) {
        this.context = context;
        this.appInfos = appInfos;
    }

    /**
     * Both lookups read ImagesSaved.imagesArrayListPaths by position, not appInfos, so the index
     * must be valid for that list.
     */
    public File getItemfile(int position) {
        return ImagesSaved.imagesArrayListPaths.get(position);
    }

    public File getItembytes(int position) {
        return ImagesSaved.imagesArrayListPaths.get(position);
    }

    public List<Integer> getSelectedIndices() {
        return selectedIndices;
    }

    /**
     * Returns the new state for idx but neither redraws the row nor calls onSelectionChanged, so
     * the caller must refresh the view. The Integer cast makes remove drop the value idx rather
     * than the element at index idx.
     */
    public boolean toggleSelected(int idx) {
        if (selectedIndices.contains(idx)) {
            selectedIndices.remove((Integer) idx);
            return false;
        } else {
            selectedIndices.add(idx);
            return true;
        }

    }

    public void clearSelected() {
        // An empty selection returns early, so there is no redraw and no callback with 0.
        if (selectedIndices.isEmpty()) return;
        selectedIndices.clear();
        notifyDataSetChanged();
        if (callback != null) callback.onSelectionChanged(0);
    }

    public void setItems(List<ApplicationInfo> items) {
        appInfos = items;
        notifyDataSetChanged();
    }

    public void insertItems(ApplicationInfo item, int position) {
        appInfos.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Example: with three apps the new one lands at index 3 and only that row is announced as
     * inserted; a null list is created first.
     */
    public void addBitmap(ApplicationInfo item) {
        if (appInfos == null) {
            appInfos = new ArrayList<>();
        }
        appInfos.add(item);

        notifyItemInserted(appInfos.size() - 1);
    }

    public ApplicationInfo getItem(int position) {

        return appInfos.get(position);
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
        return appInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports CONTENT, so the branch in onBindViewHolder is always taken and
        // onCreateViewHolder inflates only the app row layout.
        return CONTENT;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appitem, parent, false);
        return new ViewHolder(view, callback, false);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (getItemViewType(position) == CONTENT) {


            // Icon and label are fetched from the PackageManager on each bind, and Glide loads the
            // icon Drawable into the card image.
            Glide.with(context).load(appInfos.get(position).loadIcon(pm)).into(holder.imageView);
            holder.textView.setText(appInfos.get(position).loadLabel(pm));

            // Example: with "applock" false, every row shows at half opacity and is disabled,
            // which also stops its click and long-click listeners from firing; the lock icon below
            // is still drawn.
            if (!tinyDB.getBoolean("applock")) {
                holder.itemView.setEnabled(false); // Disable the item, preventing it from being clickable
                holder.itemView.setAlpha(0.5f); // Set a lower alpha value to visually indicate disability


            } else {
                holder.itemView.setEnabled(true); // Enable the item, making it clickable
                holder.itemView.setAlpha(1f); // Full alpha for an enabled item

            }
            if (selectedIndices.contains(position)) {
                holder.lock.setImageResource(R.drawable.locked);

            } else {
                holder.lock.setImageResource(R.drawable.unlocked);

            }
        }
    }

    public interface Listener {
        void onClick(int index);

        void onLongClick(int index);

        void onSelectionChanged(int count);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private TextView textView;
        private ImageView overlay, lock;
        private final Listener callback;

        public ViewHolder(View itemView, Listener callback, boolean isBanner) {
            super(itemView);
            this.callback = callback;

            // The adapter always passes false, so the click listeners and child views are always
            // set; with true they would stay null.
            if (!isBanner) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                imageView = itemView.findViewById(R.id.image_card);
                overlay = itemView.findViewById(R.id.image_card_overlay);
                textView = itemView.findViewById(R.id.textDetails);
                lock = itemView.findViewById(R.id.image_card_lock);
            }

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is being
            // updated, and that value is passed on unchanged.
            if (callback != null) callback.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (callback != null) callback.onLongClick(getAdapterPosition());
            // Returning true consumes the long press, so a plain click is not also fired.
            return true;
        }


    }
}
