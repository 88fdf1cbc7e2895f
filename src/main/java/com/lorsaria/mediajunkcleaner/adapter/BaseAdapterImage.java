/*
 * Base for sectioned image lists. It inflates header and image rows, binds headers from the
 * ImageModel at the header's index, and leaves image-row binding to subclasses. A header's title,
 * colors and select-all state depend on whether its tag is "zzzPeople". Toggles go to an
 * ImageAdapter.ImageActionListener with the entry's path, file and tag. The context comes from
 * whichever parent last created a holder, and bindHeader relies on it for colors. ignoredChecked
 * holds the select-all state of the "zzzPeople" section until setIgnoredChecked changes it.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;

import java.util.ArrayList;

import sectionedrecyclerview.SectionedAdapter;

public abstract class BaseAdapterImage extends SectionedAdapter {

    /**
     * Assigned in both create methods from the parent's context. bindHeader reads it to resolve
     * colors.
     */
    Context context;
    ArrayList<ImageModel> images;
    /**
     * Shown on the select-all box of the "zzzPeople" header only. It is changed through
     * setIgnoredChecked.
     */
    boolean ignoredChecked;
    ImageAdapter.ImageActionListener listener;

    BaseAdapterImage(ArrayList<ImageModel> images, ImageAdapter.ImageActionListener viewListener) {
        this.images = images;
        this.listener = viewListener;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
        // Refreshes through the section adapter's notifyDataChanged, whereas setIgnoredChecked
        // uses the RecyclerView's notifyDataSetChanged.
        notifyDataChanged();
    }

    public MovieViewHolder createMovieViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Image rows use the same item layout as the image trash list.
        return new MovieViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_recyclerview, viewGroup, false));
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_recycler, viewGroup, false));
    }

    @CallSuper
    public void bindHeader(final HeaderViewHolder holder, int i) {

        // The listener below reports this bind-time index, not any later position of the holder.
        final int position = i;
        final ImageModel image = images.get(i);
        // Detached so that the setChecked calls below do not reach the listener left over from the
        // row this holder showed before.
        holder.selectAllBox.setOnCheckedChangeListener(null);

        // Forced visible on every bind.
        holder.headerContainer.setVisibility(View.VISIBLE);


        // A "zzzPeople" tag, matched in any case, marks the ignored section. It gets the
        // right-hand background color, white text and the title "Ignored list". Other tags are
        // shown as black text on white.
        if (!image.getTag().equalsIgnoreCase("zzzPeople")) {
            holder.title.setText(image.getTag());
            holder.headerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.headerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bgColorRight));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.title.setText("Ignored list");
        }


        // Here the checked state is also chosen by tag, where the video base uses tag value. Tags
        // other than "zzzPeople" always show a checked box; that section shows ignoredChecked.
        if (!image.getTag().equalsIgnoreCase("zzzPeople")) {
            holder.selectAllText.setVisibility(View.VISIBLE);
            holder.selectAllBox.setVisibility(View.VISIBLE);

            holder.selectAllBox.setChecked(true);

        } else {
            holder.selectAllBox.setChecked(ignoredChecked);
            holder.selectAllText.setVisibility(View.VISIBLE);
            holder.selectAllBox.setVisibility(View.VISIBLE);
        }
        holder.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Path, file and tag are read from images when the box is toggled, at the index
                // captured during binding.
                listener.onImageIgnoreChanged(isChecked, position, images.get(position).getPath()
                        , images.get(position).getFile(), images.get(position).getTag());
            }
        });


    }

    @Override
    @CallSuper
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHeader((HeaderViewHolder) viewHolder, i);
    }

    // header row
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        return createHeaderViewHolder(viewGroup, i);
    }

    // image row
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return createMovieViewHolder(viewGroup, i);
    }

    /**
     * Stores the flag and redraws all rows so the ignored header rebinds with it.
     */
    public void setIgnoredChecked(boolean ignoredChecked) {
        this.ignoredChecked = ignoredChecked;
        notifyDataSetChanged();
    }

    @Override  // RecyclerView.Adapter
    public long getItemId(int i) {
        // Each row id is the model id of the entry at index i.
        return images.get(i).getId();
    }

    @Override  // SectionedAdapter
    public int getItemCountWithoutHeaders() {
        // Counts image entries only; headers are excluded.
        return images.size();
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImages)
        ImageView ivImage;

        @BindView(R.id.cbImageCheck)
        CheckBox cbImageCheck;

        @BindView(R.id.tvBlurreText)
        TextView tvBlurreText;

        @BindView(R.id.tvBlurreValue)
        TextView tvBlurreValue;

        @BindView(R.id.llMainImage)
        LinearLayout llMainImage;

        MovieViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

    /**
     * Looks up its views with findViewById, so the header layout must contain all four ids, or
     * bindHeader fails on the missing view.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView selectAllText;
        CheckBox selectAllBox;
        LinearLayout headerContainer;

        HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvItemRvHeader);
            selectAllText = view.findViewById(R.id.tvSelectAll);
            selectAllBox = view.findViewById(R.id.cbSelectAll);
            headerContainer = view.findViewById(R.id.llHeaderMainImage);
        }
    }
}
