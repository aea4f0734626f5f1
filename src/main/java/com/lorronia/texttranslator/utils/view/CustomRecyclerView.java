package com.lorronia.texttranslator.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;

/**
 * A RecyclerView that shows an empty view while its adapter holds no items. The adapter is only
 * counted when it reports a change (or when the empty view is set), never inside setAdapter, since
 * some adapters get their list after being attached. Without a layout manager from XML it uses a
 * vertical LinearLayoutManager.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
    }

    /**
     * The view shown instead of the items while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Puts the title into the empty view's tvEmptyTitle and hides its tvEmptyDescription.
     */
    public void setEmptyData(String title) {
        setEmptyData(title, null);
    }

    /**
     * Puts the title and the description into the empty view's tvEmptyTitle and
     * tvEmptyDescription; a null description hides that line.
     */
    public void setEmptyData(String title, String description) {
        if (emptyView == null) {
            return;
        }
        TextView tvTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        TextView tvDescription = emptyView.findViewById(R.id.tvEmptyDescription);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvDescription != null) {
            tvDescription.setText(description);
            tvDescription.setVisibility(description == null ? GONE : VISIBLE);
        }
    }

    private void checkIfEmpty() {
        Adapter adapter = getAdapter();
        if (emptyView != null && adapter != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
