/*
 * Shows translator language names in a RecyclerView inside a bottom sheet. Tapping a row closes
 * the sheet and passes the language, its row and the adapter's type string to the listener. addAll
 * must supply the list before the RecyclerView asks for items, and setPosition picks which
 * language is drawn in black.
 */
package com.lorronia.texttranslator.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.TranslatorLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.MyViewHolder> {
    private LanguageAdapterListener listener;
    private List<TranslatorLanguage> languageList;
    private String type;
    private Context context;
    private BottomSheetDialog dialog;
    /**
     * Holds a language id, not a row index; -1 highlights nothing unless some language has id -1.
     */
    private int selectedPos = -1;

    public LanguageSelectionAdapter(LanguageAdapterListener listener, String type, Context context, BottomSheetDialog dialog) {
        this.listener = listener;
        this.type = type;
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter, so the caller must
     * refresh the view.
     */
    public void addAll(ArrayList<TranslatorLanguage> languageList) {
        this.languageList = languageList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_spinner_language, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.text1.setText(languageList.get(position).getName());
        // Matches on id, so setPosition(3) blackens the language whose getId() is 3, whatever row
        // it sits in.
        if (selectedPos == languageList.get(position).getId())
            holder.text1.setTextColor(Color.BLACK);
        else
            holder.text1.setTextColor(context.getResources().getColor(R.color.new_toolbar_text));

        // The click handler captures the row index from this bind, and the sheet is dismissed
        // before the listener runs.
        holder.text1.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onLanguageListOnClick(languageList.get(position), position,type);
        });
    }

    @Override
    public int getItemCount() {
        // Fails with a NullPointerException if addAll was never called.
        return languageList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView text1;

        MyViewHolder(View itemView) {
            super(itemView);

            text1 = itemView.findViewById(R.id.text1);
        }
    }

    public interface LanguageAdapterListener {
        void onLanguageListOnClick(TranslatorLanguage language, int pos,String type);
    }

    /**
     * The value is compared with language ids during binding; already bound rows keep their colour
     * until rebound.
     */
    public void setPosition(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
