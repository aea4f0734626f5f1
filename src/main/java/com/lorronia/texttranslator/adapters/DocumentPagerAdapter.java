/*
 * Pages through a document's images at full size, one PhotoView page per ImageModel. Each file is
 * loaded with Glide, and the page's progress bar is hidden once the load succeeds or fails. The
 * list is the caller's object; remove and rename change it in place and redraw every page. Lookups
 * outside the list are caught and reported as null or false instead of throwing.
 */
package com.lorronia.texttranslator.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class DocumentPagerAdapter extends RecyclerView.Adapter<DocumentPagerAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    List<ImageModel> lstImages;

    public DocumentPagerAdapter(Context context, List<ImageModel> imagesList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.lstImages = imagesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_document_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String imagePath = lstImages.get(position).getImagePath();
        // A null path shows a toast and clears the picture and progress a recycled page kept.
        if (imagePath == null) {
            StaticUtils.showToastForShortTime(context, context.getString(R.string.image_does_not_exist), true);
            Glide.with(context).clear(holder.mImageView);
            holder.mProgressBar.setVisibility(View.GONE);
            return;
        }
        File imgFile = new File(imagePath);
        try {
            // Both callbacks return false, so Glide still delivers the result to the view itself;
            // they only hide the progress bar.
            Glide.with(context).load(imgFile).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable>
                        target, boolean isFirstResource) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource
                        dataSource, boolean isFirstResource) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.mImageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return lstImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private PhotoView mImageView;
        private ProgressBar mProgressBar;

        ViewHolder(View v) {
            super(v);
            mImageView = v.findViewById(R.id.imageViewOCR);
            mProgressBar = v.findViewById(R.id.pbProgress);
        }
    }

    public List<ImageModel> getAdapterList() {
        return lstImages;
    }

    /**
     * Returns null when the position is outside the list.
     */
    public ImageModel getSelectedImageModel(int position) {
        try {
            return lstImages.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false if the position is out of range. On success all pages rebind, since the
     * positions after the removed one shift down.
     */
    public boolean removeSelectedImageModel(int position) {
        try {
            lstImages.remove(position);
            notifyDataSetChanged();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Renames the model in place and redraws; a position out of range is logged and ignored.
     */
    public void renameSelectedImageModel(int position, String name) {
        try {
            lstImages.get(position).setName(name);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
