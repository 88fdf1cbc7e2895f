/*
 * Binds VideoModel items into a sectioned RecyclerView and passes thumbnail taps and checkbox
 * changes to a VideoActionListener. The base class supplies the videos list, context and listener,
 * and calls these overrides. Each model has two tag fields. getTagValue drives section breaks,
 * header styling and forced checking of "Junklist" items. getTag is the row label and the tag
 * passed to the listener.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapetrVideo {

    public VideoAdapter(ArrayList<VideoModel> videos, VideoActionListener listener) {
        super(videos, listener);
    }

    /**
     * Compares getTagValue of this item and the next one. For tag values "Junklist", "Junklist",
     * "ignored", position 1 returns true and position 0 returns false.
     */
    @Override
    public boolean isSectionEnd(int position) {
        VideoModel video = videos.get(position);
        VideoModel nextVideo = videos.get(position + 1);
        return !video.getTagValue().equals(nextVideo.getTagValue());
    }

    /**
     * The holder is cast to MovieViewHolder, so the base class must create that holder type for
     * item rows.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((MovieViewHolder) holder, position);
    }

    public void bindVideoHolder(final MovieViewHolder holder, final int position) {
        Glide.with(context)
                .load(videos.get(position).getPath())
                .into(holder.ivVideoThumbnil);

        holder.tvVideoName.setText(videos.get(position).getTag());

        // Removing the listener first keeps a recycled holder's old listener from firing when the
        // state is restored below.
        holder.cbCheckedVideo.setOnCheckedChangeListener(null);
        // Videos in the junk list are always checked.
        if (videos.get(position).getTagValue().equalsIgnoreCase("Junklist")) {
            holder.cbCheckedVideo.setVisibility(View.VISIBLE);
            videos.get(position).setChecked(true);
        } else {
            // Both branches make the box visible. The only difference is that junk-list items are
            // forced to checked.
            holder.cbCheckedVideo.setVisibility(View.VISIBLE);
        }

        // Non-junk items keep whatever check state their model already holds.
        if (videos.get(position).isChecked()) {
            holder.cbCheckedVideo.setChecked(true);
        } else {
            holder.cbCheckedVideo.setChecked(false);
        }

        holder.cbCheckedVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is read by position when the box changes, and the tag sent is getTag,
                // not getTagValue.
                listener.onVideoCheckChanged(isChecked, position, videos.get(position).getPath(), videos.get(position).getFile(), videos.get(position).getTag());
            }
        });

        holder.ivVideoThumbnil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClicked(position, videos.get(position).getPath(), videos.get(position).getFile(), videos.get(position).getTag());
            }
        });
    }

    /**
     * A header whose tag value is "ignored", in any letter case, gets the right-side background
     * and white title and select-all text. Every header, ignored or not, shows the tag value as
     * its title.
     */
    @Override
    public void bindHeader(HeaderViewHolder headerViewHolder, int position) {
        super.bindHeader(headerViewHolder, position);

        VideoModel video = videos.get(position);
        if (video.getTagValue().equalsIgnoreCase("ignored")) {
            headerViewHolder.headerContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bgColorRight));
            headerViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.white));
            headerViewHolder.selectAllText.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        headerViewHolder.title.setText(video.getTagValue());
    }

    /**
     * Item ids come from the model id, so each model needs a distinct id.
     */
    @Override
    public long getItemId(int position) {
        return videos.get(position).getId();
    }


    /**
     * The field is assigned before notifying, and then the base class receives the same list.
     */
    @Override
    public void setVideos(ArrayList<VideoModel> movies) {
        videos = movies;
        notifyDataChanged();
        super.setVideos(movies);
    }

    /**
     * Callback arguments carry the position plus the model's path, file and getTag value.
     */
    public interface VideoActionListener {
        void onVideoClicked(int position, String videoPath, File file, String tag);

        void onVideoCheckChanged(boolean isChecked, int position, String videoPath, File file, String tag);

        void onVideoIgnoreChanged(boolean isChecked, int position, String videoPath, File file, String tag);
    }

}
