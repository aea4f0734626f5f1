/*
 * Shows the selected images in a RecyclerView, each loaded by path through Glide with a
 * placeholder and paired with a delete icon. Tapping delete reports the row's position to
 * GalleryClicks.setOnRemoveItemClick. The adapter does not change the list itself, so removing the
 * item and calling updateAdapter are left to the caller.
 */
package com.lorronia.texttranslator.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.gallery.interfaces.GalleryClicks;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> {

    /**
     * This is the caller's list; the adapter only reads from it.
     */
    private ArrayList<AllImageModel> lstSelectedImage;
    private Context context;
    private GalleryClicks galleryClicks;

    public SelectedAdapter(ArrayList<AllImageModel> lstSelectedImage, Context context, GalleryClicks galleryClicks) {
        this.lstSelectedImage = lstSelectedImage;
        this.context = context;
        this.galleryClicks = galleryClicks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root view gets no parent layout params at
        // inflation time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedAdapter.ViewHolder holder, int position) {

        final AllImageModel models = lstSelectedImage.get(position);
        Glide.with(context).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_picture_placeholder))
                .load(models.getImagePath())
                .into(holder.ivGalleryPlaceholder);

        // The position is captured at bind time; after a removal, updateAdapter rebinds all rows,
        // so each delete icon reports its current position again.
        holder.ivDelete.setOnClickListener(view -> galleryClicks.setOnRemoveItemClick(position));
    }

    @Override
    public int getItemCount() {
        return lstSelectedImage.size();
    }

    public void updateAdapter(ArrayList<AllImageModel> lstSelectedImage) {
        // Replaces the list reference and calls notifyDataSetChanged, which rebinds every row, so
        // shifted positions after a removal are corrected.
        this.lstSelectedImage = lstSelectedImage;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivGalleryPlaceholder, ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivGalleryPlaceholder = itemView.findViewById(R.id.ivGalleryPlaceholder);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }
}
