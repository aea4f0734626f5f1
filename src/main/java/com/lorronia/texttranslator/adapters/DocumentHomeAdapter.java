/*
 * Backs the documents home list: it binds each DocumentModel to a row showing its title, a
 * thumbnail or lock icon, and its creation date, and it runs a long-press multi-select mode whose
 * state is a list of row positions. Two lists are kept: a master list, and the list currently
 * shown, which the title filter replaces. Every selected position indexes the shown list, so the
 * selection has to be dropped when that list is replaced, as updateAdapterList does. Selection
 * changes reach DocumentItemClickListener through displayOptions, and empty filter results through
 * onEmptyList. When built for picking a target document, taps only report the document and
 * long-presses start nothing.
 */
package com.lorronia.texttranslator.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentHomeAdapter extends RecyclerView.Adapter<DocumentHomeAdapter.DocumentViewHolder>
        implements Filterable {

    /**
     * Rows currently shown: either the filter's result or the very same list object as
     * lstDocumentModel. Every selected position indexes this list.
     */
    private List<DocumentModel> lstSearchDocModel = new ArrayList<>();
    /**
     * Master list the filter searches; updateAdapterList fills it with a copy of the caller's
     * items.
     */
    private List<DocumentModel> lstDocumentModel = new ArrayList<>();
    /**
     * Selected rows as decimal strings such as "3", so remove(String) drops the matching value
     * rather than removing by index.
     */
    private List<String> lstSelectedPositions = new ArrayList<>();
    private Context context;
    /**
     * True while multi-select is active; a long-press sets it, and it is cleared when the last row
     * is deselected or when clearSelection runs.
     */
    private boolean isSelectionStart = false;
    private DocumentItemClickListener documentItemClickListener;
    /**
     * Only changes how the date is labelled; the same item layout is inflated either way.
     */
    private boolean isLinearLayout = true;
    private ValueFilter valueFilter;
    /**
     * When true the adapter acts as a picker: taps report the document and long-presses start no
     * selection.
     */
    private boolean isFromTargetDoc;

    public DocumentHomeAdapter(Context context, boolean isFromTargetDoc,
                               DocumentItemClickListener documentItemClickListener) {
        this.context = context;
        this.isFromTargetDoc = isFromTargetDoc;
        this.documentItemClickListener = documentItemClickListener;
    }

    public boolean isLinearLayout() {
        return isLinearLayout;
    }

    public void setLinearLayout(boolean linearLayout) {
        isLinearLayout = linearLayout;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_documents, parent,
                false);
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, final int position) {
        final DocumentModel documentModel = lstSearchDocModel.get(position);

        holder.tvName.setText(documentModel.getDocTitle());
        // Protected documents show only the lock icon and never load a thumbnail.
        if (documentModel.isProtected()) {
            holder.ivDocHomeGridLocked.setVisibility(View.VISIBLE);
            holder.ivDocHomeGrid.setVisibility(View.GONE);
        } else {
            holder.ivDocHomeGridLocked.setVisibility(View.GONE);
            holder.ivDocHomeGrid.setVisibility(View.VISIBLE);
            // A thumbnail is loaded cropped only when its path is set and the file exists;
            // otherwise the document placeholder is fitted inside the view.
            if (!TextUtils.isEmpty(documentModel.getThumbnailPath())) {
                File file = new File(documentModel.getThumbnailPath());
                if (file.exists()) {
                    holder.ivDocHomeGrid.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    StaticUtils.loadImageWithGlide(context, holder.ivDocHomeGrid, documentModel.getThumbnailPath(), 0);
                } else {
                    holder.ivDocHomeGrid.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    StaticUtils.loadImageWithGlide(context, holder.ivDocHomeGrid, null, R.drawable.ic_placeholder_doc);
                }
            } else {
                holder.ivDocHomeGrid.setScaleType(ImageView.ScaleType.FIT_CENTER);
                StaticUtils.loadImageWithGlide(context, holder.ivDocHomeGrid, null, R.drawable.ic_placeholder_doc);
            }
        }
        String date = TimeUtils.getDate(documentModel.getCreatedTime(), "dd MMM yyyy");
        // List mode prefixes the formatted day-month-year date with the created-date label; grid
        // mode shows the date alone.
        if (isLinearLayout) {
            holder.tvDateCreated.setText(context.getString(R.string.date_created_title).concat(date));
        } else {
            holder.tvDateCreated.setText(date);
        }
        holder.documentId = position;
        // The tick is set on every bind because recycled views keep the visibility of the row they
        // showed before.
        if (lstSelectedPositions.contains(String.valueOf(position))) {
            holder.ivSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectedView.setVisibility(View.INVISIBLE);
        }
        holder.ivDocHomeGrid.mutateBackground(false);
        holder.itemView.setOnClickListener(v -> {
            if (isFromTargetDoc) {
                documentItemClickListener.onDocumentClick(documentModel);
                return;
            }
            // The selection stays all-locked or all-unlocked. Tapping a selected row removes it,
            // and a new row is added only if its protection matches the rows already selected. For
            // example, with locked row 0 selected, tapping unlocked row 2 changes nothing.
            if (isSelectionStart) {
                if (lstSelectedPositions.contains(String.valueOf(position))) {
                    lstSelectedPositions.remove(String.valueOf(position));
                    holder.ivSelectedView.setVisibility(View.INVISIBLE);
                    if (lstSelectedPositions.size() == 0) {
                        isSelectionStart = false;
                    }
                } else if (isAllLocked()) {
                    if (documentModel.isProtected()) {
                        lstSelectedPositions.add(String.valueOf(position));
                        holder.ivSelectedView.setVisibility(View.VISIBLE);
                    }
                } else if (!documentModel.isProtected()) {
                    lstSelectedPositions.add(String.valueOf(position));
                    holder.ivSelectedView.setVisibility(View.VISIBLE);
                }
                // The listener learns whether to show options, whether exactly one row is
                // selected, and whether all selected rows are locked. Two rows give (true, false,
                // ...), and deselecting the last row gives (false, false, true), since isAllLocked
                // is true for an empty selection.
                if (lstSelectedPositions.size() == 1) {
                    documentItemClickListener.displayOptions(true, true, isAllLocked());
                } else if (lstSelectedPositions.size() > 0) {
                    documentItemClickListener.displayOptions(true, false, isAllLocked());
                } else {
                    documentItemClickListener.displayOptions(false, false, isAllLocked());
                }
            } else {
                documentItemClickListener.onDocumentClick(documentModel);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (isFromTargetDoc) {
                return true;
            }
            // A long-press outside selection mode starts it with this row, whatever its
            // protection, and that row then decides which rows later taps may add. During
            // selection a long-press is consumed and changes nothing.
            if (!isSelectionStart) {
                isSelectionStart = true;
                lstSelectedPositions.add(String.valueOf(position));
                holder.ivSelectedView.setVisibility(View.VISIBLE);
                documentItemClickListener.displayOptions(true, true, isAllLocked());
            }
            return true;

        });
    }

    @Override
    public int getItemCount() {
        return lstSearchDocModel.size();
    }

    /**
     * Shows the caller's list object directly while the master list receives a copy of its items.
     * It then drops the selection, because old positions no longer match the new rows.
     */
    public void updateAdapterList(List<DocumentModel> lstDocumentModel) {
        this.lstDocumentModel.clear();
        this.lstSearchDocModel.clear();

        this.lstSearchDocModel = lstDocumentModel;
        this.lstDocumentModel.addAll(lstDocumentModel);
        clearSelection();
    }

    /**
     * Inserts at the top of the master list and makes the master the shown list as well, so any
     * active filter result is replaced.
     */
    public void addNewDocument(DocumentModel documentModel) {
        lstDocumentModel.add(0, documentModel);
        lstSearchDocModel = lstDocumentModel;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        lstSelectedPositions.clear();
        isSelectionStart = false;
        notifyDataSetChanged();
    }

    /**
     * True when the shown list is shorter than the master list, meaning a filter is hiding rows.
     */
    public boolean shouldDisplaySearchView() {
        return (lstSearchDocModel.size() < lstDocumentModel.size());
    }

    /**
     * Maps each selected position through the shown list to that document's access id as a string,
     * in selection order.
     */
    public String[] getSelectedDocsId() {
        String[] ids = new String[lstSelectedPositions.size()];

        for (int i = 0; i < lstSelectedPositions.size(); i++)
            ids[i] = String.valueOf(lstSearchDocModel.get(Integer.parseInt(lstSelectedPositions.get(i))).getDocAccessid());
        return ids;
    }

    /**
     * Returns true only when the selection count equals the master list size; in that case
     * everything is emptied. Otherwise it rebuilds the master from a copy that leaves out every
     * document whose access id was selected, and returns false.
     */
    public boolean deleteSelectedDocFromListAndFile() {
        if (lstSelectedPositions.size() == lstDocumentModel.size()) {
            lstDocumentModel.clear();
            lstSearchDocModel.clear();
            lstSelectedPositions.clear();
            updateAdapterList(lstDocumentModel);
            notifyDataSetChanged();
            isSelectionStart = false;
            return true;
        } else {
            List<DocumentModel> lstModel = new ArrayList<>(lstDocumentModel);
            // Access ids are read before the selection is cleared, since they are looked up by
            // selected position.
            List<Integer> selectedDocAccessId = getSelectedDocsAccessIds();
            for (DocumentModel docModel : lstDocumentModel) {
                for (Integer accessId : selectedDocAccessId) {
                    if (docModel.getDocAccessid() == accessId) {
                        lstModel.remove(docModel);
                    }
                }
            }
            lstSelectedPositions.clear();
            // updateAdapterList also clears the selection and redraws the rows.
            updateAdapterList(lstModel);
            isSelectionStart = false;
            return false;
        }

    }

    /**
     * Sets the flag on each selected document object in the shown list; the selection itself is
     * kept.
     */
    public void setProtectionStatus(boolean isProtected) {
        for (String position : lstSelectedPositions) {
            DocumentModel documentModel = lstSearchDocModel.get(Integer.parseInt(position));
            documentModel.setProtected(isProtected);
        }
        notifyDataSetChanged();
    }

    /**
     * Same position-to-document lookup as getSelectedDocsId, but returns the ids as integers.
     */
    public List<Integer> getSelectedDocsAccessIds() {
        List<Integer> lstDocAccessId = new ArrayList<>();
        for (String position : lstSelectedPositions) {
            DocumentModel documentModel = lstSearchDocModel.get(Integer.parseInt(position));
            lstDocAccessId.add(documentModel.getDocAccessid());
        }
        return lstDocAccessId;
    }

    /**
     * Returns the live selection list, so callers see later changes, and any edit they make
     * changes the adapter's selection.
     */
    public List<String> getSelectedPositions() {
        return lstSelectedPositions;
    }

    public List<DocumentModel> getAdapterList() {
        return lstSearchDocModel;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and reused after that.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Caches the item's views; documentId holds the position it was last bound to.
     */
    static class DocumentViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvName;
        AppCompatTextView tvDateCreated;

        AppCompatImageView ivSelectedView;

        RoundedImageView ivDocHomeGrid;

        AppCompatImageView ivDocHomeGridLocked;

        int documentId;

        DocumentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivDocHomeGrid = itemView.findViewById(R.id.ivDocHomeGrid);
            ivDocHomeGridLocked = itemView.findViewById(R.id.ivDocHomeGridLocked);
            ivSelectedView = itemView.findViewById(R.id.ivSelectedView);
            tvDateCreated = itemView.findViewById(R.id.tvDateCreated);
        }
    }

    /**
     * Filters the master list by document title. Android runs performFiltering off the main thread
     * and publishResults on it.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on the trimmed query, so " inv "
            // matches "Invoice copy". A null or empty query returns the master list object itself,
            // which makes the shown and master lists the same object.
            if (constraint != null && constraint.length() > 0) {
                List<DocumentModel> filterList = new ArrayList<>();
                for (int i = 0; i < lstDocumentModel.size(); i++) {
                    if ((lstDocumentModel.get(i).getDocTitle().toLowerCase())
                            .contains(constraint.toString().trim().toLowerCase())) {
                        filterList.add(lstDocumentModel.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = lstDocumentModel.size();
                results.values = lstDocumentModel;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            lstSearchDocModel = (List<DocumentModel>) results.values;
            // Tells the listener whether the filter left no rows, so it can switch to its empty
            // view.
            if (lstSearchDocModel.size() == 0)
                documentItemClickListener.onEmptyList(true);
            else
                documentItemClickListener.onEmptyList(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks to the hosting screen for document taps, selection option state and empty filter
     * results.
     */
    public interface DocumentItemClickListener {
        void onDocumentClick(DocumentModel documentModel);

        void displayOptions(boolean shouldDisplay, boolean isSingleType, boolean isLockedOrUnlocked);

        void onEmptyList(Boolean shouldShowEmptyView);
    }

    /**
     * True when every selected document is protected, and also when nothing is selected.
     */
    public boolean isAllLocked() {
        for (String id : lstSelectedPositions) {
            DocumentModel documentModel = lstSearchDocModel.get(Integer.parseInt(id));
            if (!documentModel.isProtected()) {
                return false;
            }
        }
        return true;
    }
    /**
     * True when at least one selected document is protected.
     */
    public boolean isSingleDocLock() {
        for (String id : lstSelectedPositions) {
            DocumentModel documentModel = lstSearchDocModel.get(Integer.parseInt(id));
            if (documentModel.isProtected()) {
                return true;
            }
        }
        return false;
    }
}
