/*
 * Displays ImageModel entries as rows, each with a Glide-loaded picture, the entry's name and a
 * checkbox. It forwards checkbox toggles and picture taps to an ImageTrashListener along with the
 * row position, path and file. The adapter holds the list by reference and reads it on every count
 * and bind. setImages swaps the list and redraws all rows.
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
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class AdapterImageTrash extends RecyclerView.Adapter<AdapterImageTrash.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied. Changes made to it by its owner appear only after a notify
     * call, such as the one in setImages.
     */
    ArrayList<ImageModel> images;
    ImageTrashListener listener;
    String type;

    public AdapterImageTrash(Context context, ArrayList<ImageModel> images, ImageTrashListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_main_recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterImageTrash.ViewHolder holder, int position) {
        // Glide loads the picture from the model's path string off the main thread and places it
        // in the row's image view.
        Glide.with(context).load(images.get(position).getPath()).into(holder.ivImage);
        holder.tvBlurreValue.setText(images.get(position).getName());
        // The old listener is detached before the checked state is restored. A recycled holder
        // still carries the listener from its previous row, and setChecked would otherwise fire it
        // and report a toggle for that earlier position.
        holder.cbImageCheck.setOnCheckedChangeListener(null);
        if (images.get(position).isChecked()) {

            holder.cbImageCheck.setChecked(true);
        } else {
            holder.cbImageCheck.setChecked(false);
        }
        // position is captured at bind time, so the callback reports the index the row had when
        // bound. Path and file are read from the list only when the box is toggled.
        holder.cbImageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onImageChecked(isChecked, position, images.get(position).getPath()
                        , images.get(position).getFile(), type);
            }
        });
        // Only taps on the picture reach onImageClicked, not taps elsewhere in the row.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onImageClicked(position, images.get(position).getPath()
                        , images.get(position).getFile(), type);

            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Replaces the list reference and redraws every row; the previous list is no longer read.
     */
    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Callbacks supplied by the host. Each one receives the row position together with that
     * entry's path and file.
     */
    public interface ImageTrashListener {
        void onImageClicked(int position, String path, File file, String type);

        void onImageChecked(boolean isChecked, int position, String path, File file, String type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImages)
        ImageView ivImage;

        @BindView(R.id.cbImageCheck)
        CheckBox cbImageCheck;

        @BindView(R.id.tvBlurreText)
        TextView tvBlurreText;

        @BindView(R.id.tvBlurreValue)
        TextView tvBlurreValue;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
