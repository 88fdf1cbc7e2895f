/*
 * Displays VideoModel entries as rows, each with a Glide thumbnail loaded from the video path, the
 * name and a checkbox. It reports checkbox toggles and thumbnail taps to a VideoTrashListener. A
 * type string given at construction is passed with every callback. When that string is "junk",
 * thumbnail taps are not forwarded.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideoTrash extends RecyclerView.Adapter<AdapterVideoTrash.ViewHolder> {
    Context context;
    VideoTrashListener listener;
    private ArrayList<VideoModel> videos;
    /**
     * Set once in the constructor and never null-checked. It must not be null, because the
     * thumbnail click calls equalsIgnoreCase on it.
     */
    private String type;


    public AdapterVideoTrash(Context context, ArrayList<VideoModel> videos, String type, VideoTrashListener listener) {
        this.videos = videos;
        this.context = context;
        this.type = type;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_video_view, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide loads a preview from the video's path string into the thumbnail view, off the main
        // thread.
        Glide.with(context).load(videos.get(position).getPath()).into(holder.ivVideoThumbnil);
        holder.tvVideoName.setText(videos.get(position).getName());
        // Detaching first keeps setChecked on a recycled holder from firing the previous row's
        // listener with that row's stale position.
        holder.cbCheckedVideo.setOnCheckedChangeListener(null);
        if (videos.get(position).isChecked()) {

            holder.cbCheckedVideo.setChecked(true);
        } else {
            holder.cbCheckedVideo.setChecked(false);
        }
        holder.cbCheckedVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // position is captured at bind time. Path and file are looked up in the current
                // list when the box is toggled.
                listener.onVideoChecked(isChecked, position, videos.get(position).getPath(), videos.get(position).getFile(), type);
            }
        });
        holder.ivVideoThumbnil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are forwarded only when type is not "junk" in any letter case, so "Junk"
                // blocks them as well. Checkbox toggles are reported whatever the type.
                if (!type.equalsIgnoreCase("junk"))
                    listener.onVideoClicked(position, videos.get(position).getPath(), videos.get(position).getFile(), type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setVideos(ArrayList<VideoModel> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public interface VideoTrashListener {
        void onVideoClicked(int position, String path, File file, String type);

        void onVideoChecked(boolean isChecked, int position, String path, File file, String type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivVideoThumbnil)
        ImageView ivVideoThumbnil;

        @BindView(R.id.cbCheckedVideo)
        CheckBox cbCheckedVideo;

        @BindView(R.id.tvVideoName)
        TextView tvVideoName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
