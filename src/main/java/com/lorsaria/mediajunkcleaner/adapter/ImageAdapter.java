/*
 * Binds a list of ImageModel items into a sectioned RecyclerView. Consecutive items are grouped by
 * tag, and taps and checkbox changes go to an ImageActionListener. The base class supplies the
 * images list, context and listener, and calls isSectionEnd, onBindItemViewHolder and bindHeader.
 * This subclass decides where sections break, how rows and headers look, and that any row whose
 * tag is not "zzzPeople" is forced to checked on every bind.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapterImage {

    public ImageAdapter(ArrayList<ImageModel> images, ImageActionListener listener) {
        super(images, listener);
    }

    /**
     * A section ends where an item's tag differs from the next item's tag. For tags A, A, B,
     * position 1 returns true and position 0 returns false, so items sharing a tag must sit next
     * to each other in the list.
     */
    @Override
    public boolean isSectionEnd(int position) {
        ImageModel image = images.get(position);
        ImageModel nextImage = images.get(position + 1);
        return !image.getTag().equals(nextImage.getTag());
    }

    /**
     * The holder is cast to MovieViewHolder, so the base class must create that holder type for
     * item rows.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((MovieViewHolder) holder, position);
    }

    public void bindImageHolder(final MovieViewHolder holder, int position) {
        holder.llMainImage.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(images.get(position).getPath())
                .into(holder.ivImage);

        holder.tvBlurreText.setText(images.get(position).getName());
        // Removing the listener first stops a listener left on a recycled holder from firing when
        // setChecked below restores this item's state.
        holder.cbImageCheck.setOnCheckedChangeListener(null);
        holder.cbImageCheck.setVisibility(View.VISIBLE);
        // Images outside the ignored section are always checked.
        if (!images.get(position).getTag().equalsIgnoreCase("zzzPeople")) {
            images.get(position).setChecked(true);
        }
        // The box mirrors the model flag, which for every tag other than "zzzPeople" was just set
        // to true.
        holder.cbImageCheck.setChecked(images.get(position).isChecked());
        holder.cbImageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is read by the bound position when the event fires, so the listener
                // gets whatever item sits at that index at that moment.
                listener.onImageCheckChanged(isChecked, position, images.get(position).getPath(), images.get(position).getFile(), images.get(position).getTag());
            }
        });

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClicked(position, images.get(position).getPath(), images.get(position).getFile(), images.get(position).getTag());
            }
        });
    }


    /**
     * Headers for the "zzzPeople" tag get the right-side background colour, white title and
     * select-all text, and the title "Ignored list" instead of the raw tag. Every other header
     * shows its tag as the title.
     */
    @Override
    public void bindHeader(HeaderViewHolder headerViewHolder, int position) {
        super.bindHeader(headerViewHolder, position);

        ImageModel image = images.get(position);
        if (!image.getTag().equalsIgnoreCase("zzzPeople")) {
            headerViewHolder.title.setText(image.getTag());
        } else {
            headerViewHolder.headerContainer.setBackgroundColor(ContextCompat.getColor(context,R.color.bgColorRight));
            headerViewHolder.title.setTextColor(ContextCompat.getColor(context,R.color.white));
            headerViewHolder.selectAllText.setTextColor(ContextCompat.getColor(context,R.color.white));
            headerViewHolder.title.setText("Ignored list");
        }
    }

    /**
     * Item ids come from the model id, so each model in the list needs a distinct id.
     */
    @Override
    public long getItemId(int position) {
        return images.get(position).getId();
    }


    /**
     * The field is assigned before notifying, and then the base class receives the same list.
     */
    @Override
    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
        notifyDataChanged();
        super.setImages(images);
    }

    /**
     * Each callback gets the position plus the model's path, file and tag, all read when the event
     * happens.
     */
    public interface ImageActionListener {
        void onImageClicked(int position, String imagePath, File file, String tag);

        void onImageCheckChanged(boolean isChecked, int position, String imagePath, File file, String tag);

        void onImageIgnoreChanged(boolean isChecked, int position, String imagePath, File file, String tag);
    }

}
