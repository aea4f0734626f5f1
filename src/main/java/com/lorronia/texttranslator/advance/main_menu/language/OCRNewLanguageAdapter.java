/*
 * Backs a RecyclerView list of OCR languages that can be narrowed by a text query and tapped to
 * pick one. addAll takes the caller's list, and sortLanguages reorders it in place into
 * downloading, then installed, then other languages, each group alphabetical by display text, and
 * shows all of it. The filter builds a subset from that full list and swaps it in as the shown
 * list. Binding, item count, clicks and the downloading flags all work on the shown list. Each
 * row's flipper shows child 0, 1 or 2 for available, downloading or installed, unless only names
 * are requested.
 */
package com.lorronia.texttranslator.advance.main_menu.language;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OCRNewLanguageAdapter extends RecyclerView.Adapter<OCRNewLanguageAdapter.MyViewHolder> implements Filterable {

    private OCRNewLanguageAdapterListener listener;
    /**
     * Full list as passed to addAll. sortLanguages reorders this same list object, so the caller's
     * list changes too.
     */
    private List<OcrLanguage> ocrLanguageList = new ArrayList<>();
    /**
     * Rows currently shown: either the full list itself or a filtered copy. Every position used by
     * binding and clicks indexes into this list.
     */
    private List<OcrLanguage> ocrLanguagesFilter = new ArrayList<>();
    /**
     * When true, binding hides the status flipper, so rows show only the language name.
     */
    private boolean mShowOnlyLanguageNames;

    /**
     * Uses String.compareTo on display text, so ordering is case-sensitive and uppercase letters
     * sort before lowercase ones.
     */
    private static Comparator<OcrLanguage> mLanguageComparator = (first, second) -> first.getDisplayText().compareTo(second.getDisplayText());

    public OCRNewLanguageAdapter(boolean showOcrLanguageNames, OCRNewLanguageAdapterListener listener) {
        this.listener = listener;
        this.mShowOnlyLanguageNames = showOcrLanguageNames;

    }

    public List<OcrLanguage> getOcrLanguagesFilter() {
        return ocrLanguagesFilter;
    }

    public void addAll(List<OcrLanguage> ocrLanguages) {
        this.ocrLanguageList = ocrLanguages;
        sortLanguages();
    }

    /**
     * Only rows in the shown list are reset, so under an active filter the hidden rows keep their
     * flag. No redraw is requested here.
     */
    void clearAllDownloading(){
        for (OcrLanguage language: ocrLanguagesFilter) {
            language.setDownloading(false);
        }
    }

    /**
     * Marks only the first shown row whose display text matches, ignoring case. It neither
     * re-sorts nor redraws; sortLanguages is what moves downloading rows to the top.
     */
    void setDownloading(String displayText) {
        for (OcrLanguage language: ocrLanguagesFilter) {
            if (language.getDisplayText().equalsIgnoreCase(displayText)) {
                language.setDownloading(true);
                break;
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ViewFlipper mFlipper;
        AppCompatTextView mTextViewLanguage;

        MyViewHolder(View view) {
            super(view);
            mFlipper = view.findViewById(R.id.viewFlipper);
            mTextViewLanguage = view.findViewById(R.id.textView_language);
            // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or rebound.
            // The resulting out-of-bounds exception from get is caught and logged instead of
            // crashing.
            view.setOnClickListener(view1 -> {
                try {
                    listener.onOcrLanguageSelected(ocrLanguagesFilter.get(getAdapterPosition()));
                } catch (Exception e) {
                    Log.e("Message", ">>>>>"+ e);
                }

            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_ocr_language, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OcrLanguage ocrLanguage = ocrLanguagesFilter.get(position);

        // Installed is checked before downloading, so a row with both flags shows child 2.
        // INVISIBLE keeps the flipper's space in the layout.
        if (mShowOnlyLanguageNames) {
            holder.mFlipper.setVisibility(View.INVISIBLE);
        } else if (ocrLanguage.isInstalled()) {
            holder.mFlipper.setDisplayedChild(2);
        } else if (ocrLanguage.isDownloading()) {
            holder.mFlipper.setDisplayedChild(1);
        } else {
            holder.mFlipper.setDisplayedChild(0);
        }

        holder.mTextViewLanguage.setText(ocrLanguage.getDisplayText());
    }

    @Override
    public int getItemCount() {
        return ocrLanguagesFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<OcrLanguage> languages;
                // Runs off the main thread, so the shown list changes only in publishResults. An
                // empty query shows the full list itself, not a copy. Otherwise the rows whose
                // display text contains the query, ignoring case, are kept in their sorted order.
                if (charString.isEmpty()) {
                    languages = ocrLanguageList;
                } else {
                    List<OcrLanguage> filteredList = new ArrayList<>();
                    for (OcrLanguage row : ocrLanguageList) {

                        // case-insensitive match on the display name
                        if (row.getDisplayText().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    languages = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = languages;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list and redraws every row. For an empty query this is the
                // full list object itself.
                ocrLanguagesFilter = (ArrayList<OcrLanguage>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OCRNewLanguageAdapterListener {
        void onOcrLanguageSelected(OcrLanguage ocrLanguage);
    }

    public void sortLanguages() {
        List<OcrLanguage> installedLanguages = new ArrayList<>();
        List<OcrLanguage> languages = new ArrayList<>();
        List<OcrLanguage> downloadingLanguages = new ArrayList<>();

        // Downloading is tested first, so a language flagged both downloading and installed lands
        // in the downloading group.
        for (OcrLanguage language : ocrLanguageList) {
            if (language.isDownloading()) {
                downloadingLanguages.add(language);
            } else if (language.isInstalled()) {
                installedLanguages.add(language);
            } else {
                languages.add(language);
            }
        }

        Collections.sort(downloadingLanguages, mLanguageComparator);
        Collections.sort(installedLanguages, mLanguageComparator);
        Collections.sort(languages, mLanguageComparator);

        // Clearing and refilling keeps the same list object, so any holder of it sees the new
        // order. Example: [B installed, A, C downloading] becomes [C, B, A].
        ocrLanguageList.clear();
        ocrLanguageList.addAll(downloadingLanguages);
        ocrLanguageList.addAll(installedLanguages);
        ocrLanguageList.addAll(languages);
        // Points the shown list back at the full list, dropping any active filter.
        ocrLanguagesFilter = ocrLanguageList;
        notifyDataSetChanged();
    }

}
