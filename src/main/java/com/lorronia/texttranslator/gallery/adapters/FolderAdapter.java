/*
 * Shows one row per album in a RecyclerView, with a thumbnail of the entry's file, the album name
 * and a selected or unselected marker taken from the model's isSelected flag. A tap on a row other
 * than the one in selectedPos records that row and reports its position through
 * GalleryClicks.directoryItemClickListener. The adapter never changes the model flags itself, so
 * the marker changes only after the caller updates the models and the rows are bound again, for
 * example through updatePos.
 */
package com.lorronia.texttranslator.gallery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.gallery.interfaces.GalleryClicks;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    /**
     * -1 means no row has been chosen yet, so the first tap on any row, row 0 included, is
     * reported.
     */
    private int selectedPos = -1;
    private ArrayList<AllImageModel> lstAllImageVideo;
    private Context context;
    private GalleryClicks galleryClicks;

    public FolderAdapter(ArrayList<AllImageModel> lstAllImageVideo, Context context, GalleryClicks galleryClicks) {
        this.lstAllImageVideo = lstAllImageVideo;
        this.context = context;
        this.galleryClicks = galleryClicks;
    }

    @NonNull
    @Override
    public FolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery_directory_view, null);
        return new FolderAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderAdapter.ViewHolder holder, int position) {

        // The listener reports the position this holder had when it was bound.
        final int pos = position;
        final AllImageModel models = lstAllImageVideo.get(pos);
        StaticUtils.loadFileWithGlide(context, holder.ivGalleryPlaceholder, models.getFile().getAbsoluteFile());
        holder.tvImageName.setText(models.getAlbumName());

        if (models.isSelected()) {
            holder.ivSelection.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_folder_selected));
        } else {
            holder.ivSelection.setImageDrawable(context.getResources().getDrawable(R.drawable.drawable_folder_unselected));
        }

        holder.llMain.setOnClickListener(view -> {

            // Taps on the current row are ignored: with selectedPos 2, tapping row 2 does nothing,
            // while tapping row 3 stores 3 and calls back with 3.
            if (selectedPos != pos) {
                selectedPos = pos;
                galleryClicks.directoryItemClickListener(pos);
            }
        });
    }

    /**
     * Sets the chosen row from outside and rebinds every row so all markers follow the current
     * model flags; passing -1 clears the choice.
     */
    public void updatePos(int position) {
        this.selectedPos = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lstAllImageVideo.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llMain;
        AppCompatImageView ivGalleryPlaceholder, ivSelection;
        AppCompatTextView tvImageName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            ivGalleryPlaceholder = itemView.findViewById(R.id.ivGalleryPlaceholder);
            tvImageName = itemView.findViewById(R.id.tvImageName);
            ivSelection = itemView.findViewById(R.id.ivSelection);
        }
    }
}
