/*
 * Lists enhancement mode names as radio-button rows and checks the one whose index matches the
 * stored "def_filter" preference, which defaults to 0. A tap only reports the row position to
 * EnhanceModeAdapterListener. The adapter saves nothing itself, so the checked row changes only
 * after that preference is updated and the rows are bound again.
 */
package com.lorronia.texttranslator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.storage.AppPref;

import java.util.List;

public class EnhanceModeAdapter extends RecyclerView.Adapter<EnhanceModeAdapter.MyViewHolder> {

    private Context context;
    private EnhanceModeAdapterListener listener;
    private List<String> enhanceModeList;

    public EnhanceModeAdapter(Context context, EnhanceModeAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<String> getEnhanceFilter() {
        return enhanceModeList;
    }

    /**
     * Stores the caller's list without notifying. It must be set before the RecyclerView asks for
     * the item count, which reads the list's size.
     */
    public void addAll(List<String> enhanceModeList) {
        this.enhanceModeList = enhanceModeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_pdf_page_size_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.cbPdfPageSize.setChecked(false);
        holder.tvPageSizeTitle.setText(enhanceModeList.get(position));
        // The preference is read on every bind, and each row is set checked or unchecked
        // explicitly, because recycled radio buttons keep their old state.
        if(AppPref.getInstance(context).getValue("def_filter",0)==position) holder.cbPdfPageSize.setChecked(true);
        else holder.cbPdfPageSize.setChecked(false);

    }

    @Override
    public int getItemCount() {
        return enhanceModeList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatRadioButton cbPdfPageSize;
        AppCompatTextView tvPageSizeTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            cbPdfPageSize = itemView.findViewById(R.id.cbPdfPageSize);
            tvPageSizeTitle = itemView.findViewById(R.id.tvPageSizeTitle);
            // The position is read at click time, so the reported index follows the row's current
            // place in the list.
            itemView.setOnClickListener(v -> listener.onEnhanceListOnClick(getAdapterPosition()));
        }
    }

    public interface EnhanceModeAdapterListener {
        void onEnhanceListOnClick(int position);
    }
}
