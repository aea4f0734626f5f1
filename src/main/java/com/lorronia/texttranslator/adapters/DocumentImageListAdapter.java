/*
 * Shows a document's page images as a selectable list and hands clicks, missing files and option
 * display to a subclass through three abstract methods. Selection is a list of row positions
 * stored as strings that index lstImages directly. A long-press starts selection mode, later taps
 * toggle rows, and the mode ends when the last row is deselected or clearSelection runs. The image
 * list is the caller's own object, not a copy, so removals here change it for the caller too.
 */
package com.lorronia.texttranslator.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentImageListAdapter
        extends RecyclerView.Adapter<DocumentImageListAdapter.ImageFilterViewHolder> {

    private Context context;
    /**
     * Held by reference from updateAdapterList; clearAdapterList and removals change the caller's
     * list in place.
     */
    private List<ImageModel> lstImages = new ArrayList<>();
    private boolean isSelectionStart = false;
    /**
     * Selected positions as strings, so remove(String) drops the matching value instead of
     * removing by index.
     */
    private List<String> lstSelectedImages = new ArrayList<>();

    protected DocumentImageListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ImageFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_documents, parent, false);
        return new ImageFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageFilterViewHolder holder, final int position) {
        final ImageModel imageModel = lstImages.get(position);
        holder.tvDocImageName.setText(imageModel.getName());
        // A thumbnail is loaded cropped only when the path is set and the file exists; otherwise
        // the placeholder is fitted inside the view.
        if (!TextUtils.isEmpty(lstImages.get(position).getImagePath())) {
            File file = new File(lstImages.get(position).getImagePath());
            if (file.exists()) {
                holder.ivDocImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                StaticUtils.loadImageWithGlide(context, holder.ivDocImage,
                        imageModel.getImagePath(), 0);
            } else {
                holder.ivDocImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                StaticUtils.loadImageWithGlide(context, holder.ivDocImage, null, R.drawable.ic_placeholder);
            }
        } else {
            holder.ivDocImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            StaticUtils.loadImageWithGlide(context, holder.ivDocImage, null, R.drawable.ic_placeholder);
        }
        if (lstSelectedImages.contains(String.valueOf(position))) {
            holder.ivSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedView.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // In selection mode a tap toggles the row, with no protection rule. displayOptions
            // gets true while anything is still selected.
            if (isSelectionStart) {
                if (lstSelectedImages.contains(String.valueOf(position))) {
                    lstSelectedImages.remove(String.valueOf(position));
                    holder.ivSelectedView.setVisibility(View.INVISIBLE);
                    if (lstSelectedImages.size() == 0)
                        isSelectionStart = false;
                } else {
                    lstSelectedImages.add(String.valueOf(position));
                    holder.ivSelectedView.setVisibility(View.VISIBLE);
                }
                if (lstSelectedImages.size() > 0)
                    displayOptions(true);
                else
                    displayOptions(false);
            } else {
                // Outside selection mode the subclass is asked to open the image only when its
                // path is set and the file exists; otherwise it gets onClickFileMissing.
                String path = lstImages.get(position).getImagePath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        onClickListener(position);
                    } else {
                        onClickFileMissing();
                    }
                } else {
                    onClickFileMissing();
                }
            }
        });
        // A long-press starts selection with this row; while selection is active a long-press is
        // consumed and does nothing.
        holder.itemView.setOnLongClickListener(v -> {
            if (!isSelectionStart) {
                isSelectionStart = true;
                lstSelectedImages.add(String.valueOf(position));
                holder.ivSelectedView.setVisibility(View.VISIBLE);
                displayOptions(true);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return lstImages.size();
    }

    /**
     * Replaces the list reference and redraws, but leaves the selection positions as they are.
     */
    public void updateAdapterList(List<ImageModel> lstImages) {
        this.lstImages = lstImages;
        notifyDataSetChanged();
    }

    public void clearAdapterList() {
        lstImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Paths of the selected images, in selection order.
     */
    public List<String> getSelectedDocsImagePath() {
        List<String> lstImagesPath = new ArrayList<>();

        for (String position : lstSelectedImages) {
            lstImagesPath.add(lstImages.get(Integer.parseInt(position)).getImagePath());
        }
        return lstImagesPath;
    }

    /**
     * Returns null instead of a partial array if any lookup throws, for example when a stored
     * position is past the end of the list.
     */
    public String[] getSelectedImagesId() {
        String[] ids = new String[lstSelectedImages.size()];
        try {
            for (int i = 0; i < lstSelectedImages.size(); i++)
                ids[i] = String.valueOf(lstImages.get(Integer.parseInt(lstSelectedImages.get(i)))
                        .getId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ids;
    }

    /**
     * Returns true only when every image was selected. Otherwise images are removed by object from
     * the shared list, so the caller's list drops them too. If a lookup throws, the list and the
     * selection entries stay as they were, though selection mode still ends.
     */
    public boolean removeSelectedImagesFromList() {
        if (lstSelectedImages.size() == lstImages.size()) {
            lstImages.clear();
            lstSelectedImages.clear();
            updateAdapterList(lstImages);
            notifyDataSetChanged();
            isSelectionStart = false;
            return true;
        } else {
            try {
                // The copy is trimmed by object so that every lookup uses the original positions;
                // removing from lstImages inside the loop would shift later indexes.
                List<ImageModel> lstModel = new ArrayList<>(lstImages);
                for (String position : lstSelectedImages) {
                    lstModel.remove(lstImages.get(Integer.parseInt(position)));
                }
                lstSelectedImages.clear();
                // retainAll edits the shared list in place instead of swapping the reference.
                lstImages.retainAll(lstModel);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelectionStart = false;
            return false;
        }
    }

    /**
     * Ends selection mode and redraws so every tick is hidden.
     */
    public void clearSelection() {
        lstSelectedImages.clear();
        isSelectionStart=false;
        notifyDataSetChanged();
    }

    public static class ImageFilterViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvDocImageName;
        RoundedImageView ivDocImage;
        RoundedImageView ivSelectedView;

        public ImageFilterViewHolder(View itemView) {
            super(itemView);
            tvDocImageName = itemView.findViewById(R.id.tvDocImagename);
            ivDocImage = itemView.findViewById(R.id.ivDocImage);
            ivSelectedView = itemView.findViewById(R.id.ivSelectedView);
        }
    }

    /**
     * Called with the tapped position only when that image's file exists.
     */
    public abstract void onClickListener(int position);

    public abstract void onClickFileMissing();

    /**
     * Receives true while at least one image is selected and false once the selection is empty.
     */
    public abstract void displayOptions(boolean shouldDisplay);
}
