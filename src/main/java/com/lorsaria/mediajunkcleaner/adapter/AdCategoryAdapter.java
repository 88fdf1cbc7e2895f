/*
 * Shows advertised apps in a RecyclerView, one row per AdsOfThisCategory entry with an icon, a
 * name and a download button. The framework's onCreateViewHolder and onBindViewHolder only forward
 * to the public createAdViewHolder and bindAdViewHolder. Binding fills the row through
 * AppFileUtils and sends button clicks to onAdClicked, which a subclass must supply. The
 * categories list is shared state: getItemCount and binding read it, and setCategories swaps it
 * and forces a full rebind.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.AdsOfThisCategory;
import com.lorsaria.mediajunkcleaner.utils.AppFileUtils;

import java.util.List;

public abstract class AdCategoryAdapter extends RecyclerView.Adapter {

    protected Activity activity;
    List<AdsOfThisCategory> categories;

    public AdCategoryAdapter(Activity activity, List<AdsOfThisCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createAdViewHolder.
        bindAdViewHolder((AdViewHolder) holder, position);
    }

    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_add_view, parent, false
        );
        return new AdViewHolder(view);
    }

    public void bindAdViewHolder(AdViewHolder holder, int position) {
        AdsOfThisCategory app = categories.get(position);
        AppFileUtils.loadImageWithTitle(holder.icon,
                app.getAppLogo(),
                app.getAppName(),
                holder.name,
                activity);

        // The lambda keeps the position and item from bind time, so a click reports the row as it
        // was last bound.
        holder.downloadButton.setOnClickListener(view -> onAdClicked(position, app));
    }

    public abstract void onAdClicked(int position, AdsOfThisCategory category);

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Stores the caller's list reference as is; it must be non-null because getItemCount calls
     * size on it.
     */
    public void setCategories(List<AdsOfThisCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        AppCompatTextView name;
        AppCompatTextView downloadButton;

        public AdViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivAdvAppIcon);
            name = itemView.findViewById(R.id.tvAdvAppName);
            downloadButton = itemView.findViewById(R.id.tvBtnDownLoad);
        }
    }
}
