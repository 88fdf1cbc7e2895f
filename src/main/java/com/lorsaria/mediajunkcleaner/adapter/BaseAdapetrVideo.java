/*
 * Base for sectioned video lists. It inflates header rows and video rows from two layouts, and it
 * binds each header's title, colors and select-all checkbox from the VideoModel at the header's
 * index. It does not bind video rows itself. Select-all toggles go to a
 * VideoAdapter.VideoActionListener with that entry's path, file and tag value. The context is
 * captured when any holder is created. The flag set through setIgnoredChecked is read back each
 * time a header is bound.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;

import java.util.ArrayList;

import sectionedrecyclerview.SectionedAdapter;

/**
 * Base Video Adapter
 */

public abstract class BaseAdapetrVideo extends SectionedAdapter {

    /**
     * Checked state shown on the select-all box of headers whose tag value is "ignored". It
     * changes only through setIgnoredChecked.
     */
    boolean ignoredChecked;
    /**
     * Taken from the parent when a holder is created. bindHeader needs it to resolve colors, so it
     * is set before any header is bound.
     */
    Context context;
    ArrayList<VideoModel> videos;
    VideoAdapter.VideoActionListener listener;

    BaseAdapetrVideo(ArrayList<VideoModel> videos, VideoAdapter.VideoActionListener viewListener) {
        this.videos = videos;
        this.listener = viewListener;
    }

    public void setVideos(ArrayList<VideoModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public MovieViewHolder createMovieViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new MovieViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_view, viewGroup, false));
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_recycler, viewGroup, false));
    }

    @CallSuper
    public void bindHeader(HeaderViewHolder holder, int i) {
        // i is used directly as an index into videos, so the header takes its text and tags from
        // the entry at that index.
        final VideoModel movie = videos.get(i);
        holder.title.setText(movie.getTagValue());
        // Detached before setChecked below, so restoring a recycled header's state does not report
        // a toggle for its previous entry.
        holder.selectAllBox.setOnCheckedChangeListener(null);

        // A tag of "zzzPeople", in any letter case, gets the right-hand background color, white
        // text and the fixed title "Ignored list". Any other tag is shown as the title in black on
        // white.
        if (!movie.getTag().equalsIgnoreCase("zzzPeople")) {
            holder.title.setText(movie.getTag());
            holder.headerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.headerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bgColorRight));
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.title.setText("Ignored list");
        }

        // Both branches show the text and the box. Only the checked state differs: the box is
        // checked unless the tag value is "ignored", in which case it shows ignoredChecked.
        if (!movie.getTagValue().equalsIgnoreCase("ignored")) {
            holder.selectAllText.setVisibility(View.VISIBLE);
            holder.selectAllBox.setVisibility(View.VISIBLE);

            holder.selectAllBox.setChecked(true);
        } else {
            holder.selectAllText.setVisibility(View.VISIBLE);
            holder.selectAllBox.setVisibility(View.VISIBLE);
            holder.selectAllBox.setChecked(ignoredChecked);
        }

        // Index i is fixed at bind time. The listener receives that entry's path, file and tag
        // value, not its tag.
        holder.selectAllBox.setOnCheckedChangeListener((compoundButton, isChecked) -> listener.onVideoIgnoreChanged(isChecked, i, videos.get(i).getPath()
                , videos.get(i).getFile(), videos.get(i).getTagValue()));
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

    // video row
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return createMovieViewHolder(viewGroup, i);
    }

    /**
     * Stores the flag, then redraws all rows so headers rebind and show the new state.
     */
    public void setIgnoredChecked(boolean ignoredChecked) {
        this.ignoredChecked = ignoredChecked;
        notifyDataSetChanged();
    }

    @Override  // RecyclerView.Adapter
    public long getItemId(int i) {
        // Row ids are the model id of the entry at index i.
        return videos.get(i).getId();
    }

    @Override  // SectionedAdapter
    public int getItemCountWithoutHeaders() {
        // Counts only entries in videos; this count excludes header rows.
        return videos.size();
    }

    /**
     * Its three views are bound through ButterKnife by id from the video row layout.
     */
    static class MovieViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivVideoThumbnil)
        ImageView ivVideoThumbnil;

        @BindView(R.id.cbCheckedVideo)
        CheckBox cbCheckedVideo;

        @BindView(R.id.tvVideoName)
        TextView tvVideoName;

        MovieViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Finds its four views by id. The header layout must contain every id, or findViewById returns
     * null and bindHeader fails when it uses that view.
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
