package com.lorronia.texttranslator.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.gallery.interfaces.GalleryClicks;

import java.util.ArrayList;

/**
 * Shows images loaded by path through Glide with a placeholder. Selected images also show the
 * number returned by getSelectionCount. A tap reports the position and the model id to
 * GalleryClicks.setOnImageItemClickListener. The caller owns the selection state and refreshes the
 * adapter, either fully through updateAdapter or one row through updateAdapterForPos.
 */
public class GalleryDataAdapter extends RecyclerView.Adapter<GalleryDataAdapter.ViewHolder> {

    private ArrayList<AllImageModel> lstAllImageVideo;
    private Context context;
    private GalleryClicks galleryClicks;

    public GalleryDataAdapter(ArrayList<AllImageModel> lstAllImageVideo, Context context, GalleryClicks galleryClicks) {
        this.lstAllImageVideo = lstAllImageVideo;
        this.context = context;
        this.galleryClicks = galleryClicks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving RecyclerView to attach the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final AllImageModel model = lstAllImageVideo.get(position);

        // A null entry binds nothing, so the holder keeps whatever content and listener it had
        // before.
        if (model != null) {

            if (model.isSelected()) {
                holder.tvSelectionCount.setVisibility(View.VISIBLE);
                holder.tvSelectionCount.setText(String.valueOf(model.getSelectionCount()));
            } else {
                // GONE hides the count when a holder that last showed a selected image is reused
                // for an unselected one.
                holder.tvSelectionCount.setVisibility(View.GONE);
            }

            // The placeholder shows until Glide finishes loading the image path.
            Glide.with(context).setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_picture_placeholder)).load(model.getImagePath()).into(holder.ivGalleryPlaceholder);

            // The id is passed along with the position so the caller can identify the image
            // itself, not only the row.
            holder.llMain.setOnClickListener(view -> galleryClicks.setOnImageItemClickListener(position, model.getId()));
        }
    }

    public void updateAdapter(ArrayList<AllImageModel> lstAllImageVideo) {

        // Replaces the list reference and rebinds every row.
        this.lstAllImageVideo = lstAllImageVideo;
        notifyDataSetChanged();
    }

    public void updateAdapterForPos(int position) {

        // Rebinds a single row, for example after one image's selection changed.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return lstAllImageVideo.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivGalleryPlaceholder;
        RelativeLayout llMain;
        AppCompatTextView tvSelectionCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivGalleryPlaceholder = itemView.findViewById(R.id.ivGalleryPlaceholder);
            llMain = itemView.findViewById(R.id.llMain);
            tvSelectionCount = itemView.findViewById(R.id.tvSelectionCount);
        }
    }
}
